package com.solvenix.jackpotclicker.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

/**
 * Base of the game activities: gives them the application, the activity helpers and the ad setup.
 */
public class AdvertisementActivity extends AppCompatActivity {

    protected OpenPackApplication application;
    protected ActivityUtils activityUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (OpenPackApplication) getApplication();
        activityUtils = new ActivityUtils(this);
    }

    /**
     * Called after setContentView. SplashActivity starts the ads SDK, but an activity the system
     * recreates after the process was killed starts without the splash, so the SDK is started here
     * as well before the activity loads its ads. Does nothing while ads are off.
     */
    protected void setupAdv() {
        if (!MainActivity.ADS_ENABLED) {
            return;
        }
        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }
}
