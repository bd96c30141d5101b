// Stand-in for Google Mobile Ads (an ad service, not served here): no ad ever loads.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /**
     * Always false, while the SDK's turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void loadAd(String adUnitId, AdRequest request) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }
}
