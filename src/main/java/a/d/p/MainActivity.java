/*
 * Hosts the screens and plays the ads. On a fresh start it puts the Library in the content frame;
 * after recreation the restored fragment is kept instead. The options menu pushes a GridFragment
 * on top or opens the privacy dialog. A rewarded video's position and callback are held until the
 * ads listener reports the finish. They are then cleared, and the callback runs only for a
 * completed watch.
 */
package a.d.p;

import a.d.p.f.GridFragment;
import a.d.p.f.Library;
import a.d.p.f.PrivacyDialog;
import a.d.p.o.RewardInterface;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * The start: shows the Library, opens My works and the privacy policy from the options menu,
 * and plays the rewarded and full-screen ads.
 */
public class MainActivity extends AppCompatActivity implements IUnityAdsListener {
    /**
     * Points at the most recently created instance. Nothing shown clears it.
     */
    public static MainActivity mainActivity;
    /**
     * Placeholder id for the ads stand-ins; no real id.
     */
    public static final char[] GAME_ID = "0000000".toCharArray();

    private static final int MENU_MY_WORKS = 1;
    private static final int MENU_PRIVACY = 2;
    private static final String PLACEMENT_REWARD = "rewardedVideo";
    private static final String PLACEMENT_FULL = "video";

    /**
     * Only one pending reward is held, so a second showReward before the first finishes replaces
     * it.
     */
    private RewardInterface rewardCallback;
    private int rewardPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        UnityAds.initialize(this, new String(GAME_ID), this);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // Library itself, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new Library()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_MY_WORKS, Menu.NONE, "My works");
        menu.add(Menu.NONE, MENU_PRIVACY, Menu.NONE, "Privacy policy");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_MY_WORKS:
                GridFragment myWorks = new GridFragment();
                myWorks.canRemove();
                // The Library is hidden, not replaced, so that back shows its pages as they were.
                getSupportFragmentManager().beginTransaction()
                        .hide(getSupportFragmentManager().findFragmentById(android.R.id.content))
                        .add(android.R.id.content, myWorks).addToBackStack(null).commit();
                return true;
            case MENU_PRIVACY:
                // Uses the framework fragment manager, not the support one, so the dialog is found
                // by tag through getFragmentManager.
                new PrivacyDialog().show(getFragmentManager(), "privacy");
                return true;
        }
        // Any other item, such as the home button, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays a rewarded video; callback.reward(pos) runs only when it was watched to the end.
     */
    public void showReward(int pos, RewardInterface callback) {
        rewardPos = pos;
        rewardCallback = callback;
        UnityAds.show(this, PLACEMENT_REWARD);
    }

    public void showFullAds() {
        UnityAds.show(this, PLACEMENT_FULL);
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        if (PLACEMENT_REWARD.equals(placementId)) {
            // The callback is taken and cleared before it runs, so a second finish event for this
            // placement cannot reward twice. Full-screen video finishes are ignored.
            RewardInterface callback = rewardCallback;
            rewardCallback = null;
            // A skipped or failed video drops the callback without a reward.
            if (callback != null && result == UnityAds.FinishState.COMPLETED)
                callback.reward(rewardPos);
        }
    }
}
