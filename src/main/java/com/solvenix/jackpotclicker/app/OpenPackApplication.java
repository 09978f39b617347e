/*
 * Application class that holds the process-wide `AppManager` and the Google Play Games client used
 * to submit leaderboard scores. The manager is built lazily under double-checked locking, and its
 * saved language is reapplied when the device configuration changes. MultiDex is installed while
 * the base context is attached.
 */
package com.solvenix.jackpotclicker.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class OpenPackApplication extends Application {

    /**
     * `volatile` makes the double-checked read in `getAppManager` safe: another thread sees either
     * null or a fully initialised manager.
     */
    private volatile AppManager appManager;

    private GoogleApiClient mGoogleApiClient;
    private boolean connectOnStart = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed during `attachBaseContext`, before code from secondary dex
        // files is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Load AsyncTask early on the main thread
        try {
            // Any failure to load the class is swallowed, so startup continues either way.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }

        super.onCreate();
    }

    public AppManager getAppManager() {
        if (appManager == null) {
            // Initialisation runs under the lock, so concurrent first callers wait instead of
            // parsing the assets twice. The field is assigned only after `initialize` returns.
            synchronized (this) {
                if (appManager == null) {
                    AppManager manager = new AppManager();
                    manager.initialize(getBaseContext());
                    appManager = manager;
                }
            }
        }
        return appManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // If nothing has requested the manager yet, this call triggers the full asset load.
        StateService stateService = getAppManager().getStateService();
        if (stateService != null) {
            String language = stateService.getLanguage();
            if (language != null) {
                stateService.setLocaleForApp(language);
            }
        }

    }

    public boolean getConnectOnStart() {
        return connectOnStart;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.mGoogleApiClient = googleApiClient;
    }

    public boolean isSignInToGoogleGame() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * Scores are dropped silently when no client is set or it is not connected.
     */
    public void submitScore(String leaderboardName, long score) {
        if (isSignInToGoogleGame())
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    leaderboardName, score);
    }

}
