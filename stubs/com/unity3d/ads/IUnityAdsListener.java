// Plain stand-in for Unity Ads' listener; no ad network is reachable here.
package com.unity3d.ads;

/**
 * Only the finish callback exists here, while the library's listener also declares ready, start
 * and error callbacks.
 */
public interface IUnityAdsListener {
    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);
}
