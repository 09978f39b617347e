// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd (play-services-ads), which is not
// served here. MobileAds.getRewardedVideoAdInstance gives the working one.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean isLoaded();

    void loadAd(String adUnitId, AdRequest request);

    void show();
}
