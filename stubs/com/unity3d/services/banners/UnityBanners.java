// Plain stand-in for Unity Ads' banners; no ad network is reachable here, so a loaded banner is a
// placeholder bar with the word "Ad", handed to the listener posted to the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    /**
     * Works without UnityAds.initialize here. The listener is read when the call is made, so one
     * set afterwards misses this load.
     */
    public static void loadBanner(final Activity activity, final String placementId) {
        final IUnityBannerListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextView banner = new TextView(activity);
                banner.setText("Ad");
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.DKGRAY);
                banner.setPadding(0, 24, 0, 24);
                if (target != null)
                    target.onUnityBannerLoaded(placementId, banner);
            }
        });
    }
}
