/*
 * Has one method, which hands back the position given when the video was requested.
 */
package a.d.p.o;

/**
 * Told when a rewarded video was watched to the end; pos is what the caller passed with it.
 */
public interface RewardInterface {
    void reward(int pos);
}
