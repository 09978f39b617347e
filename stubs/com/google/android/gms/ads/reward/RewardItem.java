// Stand-in for com.google.android.gms.ads.reward.RewardItem (play-services-ads), which is not served
// here. The app takes it in onRewarded and reads nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
