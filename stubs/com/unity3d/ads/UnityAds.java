// Plain stand-in for Unity Ads' full-screen and rewarded placements; no ad network is reachable
// here. It plays no video: show() reports the placement finished and completed, posted to the
// main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    private static IUnityAdsListener listener;

    /**
     * Keeps only the listener, ignoring the activity and game id. The listener is static, so a
     * later call replaces it.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null)
                    target.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
