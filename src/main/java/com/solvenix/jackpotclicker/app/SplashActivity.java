/*
 * Splash screen that initialises the Mobile Ads SDK and waits for its layout to be laid out. It
 * then builds the `AppManager` on a background `AsyncTask`, and once that finishes it opens
 * `MainActivity` and closes itself. The remaining private methods are simulation and seeding
 * routines: they run jackpot, crash and roulette draws many times and log counts to the "smok" log
 * tag, or add items to the inventory.
 */
package com.solvenix.jackpotclicker.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.crash.Crash;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.jackpot.Jackpot;
import com.solvenix.jackpotclicker.roulette.Roulette;
import com.solvenix.jackpotclicker.utils.ActivityUtils;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SplashActivity extends Activity {
    private AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(this,
                getString(R.string.admob_app_id));

        final View splashView = this.findViewById(R.id.main);
        // The listener removes itself on its first callback, so the loading task starts exactly
        // once, after the splash view has been laid out.
        splashView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ActivityUtils.removeGlobalLayoutListener(splashView, this);
                new StartApp().execute();
            }
        });
    }

    /**
     * Runs 100000 jackpots, each with a freshly seeded `Random` and the same arguments, and counts
     * how often each win index comes up. An index above 3 would overflow the four buckets. The
     * logged ratio is buckets 1 to 3 combined divided by bucket 0.
     */
    private void testJackpot() {
        int roolets[] = new int[4];

        for (int i = 0; i < 100000; i++) {
            Random random = new Random();
            int seed = random.nextInt() + random.nextInt();

            Jackpot jackpot = new Jackpot(new Random(seed), new ArrayList<>(Arrays.asList(400, 100)), 34);
            int winIndex = jackpot.getWinIndex();
            roolets[winIndex]++;
        }
        Log.i("smok","Winners: "+roolets[0]+" , "+roolets[1]+" ,"+roolets[2]+", "+roolets[3]+
                " win:"+(roolets[1]+roolets[2]+roolets[3])/(float)roolets[0]);

    }

    /**
     * Building the manager parses every asset file, so it runs in `doInBackground`;
     * `onPostExecute` runs back on the main thread, where starting an activity is allowed.
     */
    private class StartApp extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            OpenPackApplication globalState = (OpenPackApplication) SplashActivity.this.getApplicationContext();
            appManager = globalState.getAppManager();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * `j` counts every item-and-condition slot of non-special items, priced or not, so only every
     * 53rd slot is a candidate, and it is added only if its price is non-zero. For example, slot 0
     * may be added, and the next candidate is slot 53. Each added item gets a true flag with a
     * one-in-twelve chance.
     */
    private void genereateRandomWeapons() {
        int j = 0;

        Random generator = new Random();
        for (Item item : appManager.getItemDao().getList()) {
            if (!item.isSpecialItem()) {
                for (int i = 0; i < 5; i++) {
                    if (InventoryItem.getPrice(i, item, false) != 0) {

                        if (j % 53 == 0) {
                            appManager.getInventoryService().addToInventory(item, generator.nextInt(12) == 0, i);
                        }
                    }
                    j++;
                }
            }
        }
    }

    /**
     * Adds every non-special item once for each of its five conditions that has a non-zero price,
     * always with the flag set to true.
     */
    private void genereateAllWeapons() {
        for (Item item : appManager.getItemDao().getList()) {
            if (!item.isSpecialItem()) {
                for (int i = 0; i < 5; i++) {
                    if (InventoryItem.getPrice(i, item, false) != 0) {
                        appManager.getInventoryService().addToInventory(item, true, i);
                    }
                }
            }

        }
    }

    /**
     * Draws 100000 crash values from one shared `Random` and counts values of 101 or more as won
     * and the rest as lost.
     */
    private void testCrash() {

        int won = 0;
        int lose = 0;

        Random random = new Random();
        Crash crash = new Crash(random);
        for (int i = 0; i < 100000; i++) {
            double probe = crash.nextCrash();
            if (probe >= 101) {
                won++;
            } else {
                lose++;

            }

        }

        Log.i("smok", "won " + won);
        Log.i("smok", "lose " + lose);
    }

    /**
     * Spins the roulette a million times with fixed arguments, tallying the three colours and the
     * fifteen numbers. A winning number outside 0–14 would overflow the list. The last value
     * logged is integer division, so (c1 + c2) / 14 drops any remainder.
     */
    private void testRoulette() {
        int colours[] = new int[3];
        List<Integer> numbers = new ArrayList<>();

        for (int i = 0; i < 15; i++) {
            numbers.add(0);
        }
        Roulette roulette = new Roulette();

        for (int i = 0; i < 1000000; i++) {
            roulette.go(1000, 150,  100, 0, 0);
            int winNumber = roulette.getWinnerNumber();
            colours[roulette.getWinColor()]++;
            numbers.set(winNumber, numbers.get(winNumber) + 1);
        }
        Log.i("smok", "Colours" + colours[0] + " , " + colours[1] + " ," + colours[2] + ", " +
                (colours[1] + colours[2]) / 14);

        Log.i("smok", "Numbers" + numbers.toString());
    }
}
