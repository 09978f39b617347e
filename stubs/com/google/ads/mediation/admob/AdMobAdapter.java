// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (play-services-ads), which is not served
// here. The app only names the class, as the key of the network extras in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
