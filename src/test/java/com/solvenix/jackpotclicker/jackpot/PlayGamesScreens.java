package com.solvenix.jackpotclicker.jackpot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.StandInGamesActivity;
import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.app.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests of the jobs played in Play Games' real-time rooms: each MainActivity is one
 * player (one device), and the Play Games screens it opens are run as Android would run them.
 */
public final class PlayGamesScreens {

    private PlayGamesScreens() {
    }

    /** A second device: a MainActivity signed in with its own Play Games account. */
    public static MainActivity startSecondPlayer() {
        Context context = RuntimeEnvironment.getApplication();
        // the install's local account lives in these preferences; a new one is a new player
        context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE)
                .edit().clear().commit();
        // what the first device started is no concern of the second's start-up
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity activity = ProgramStarter.startMain();
        ProgramStarter.idle();
        return activity;
    }

    /**
     * Starts the Play Games screen that the caller has just opened. Open each screen right after
     * the action that opens it: Robolectric records started activities without their caller.
     */
    public static Screen open(Activity caller) {
        ProgramStarter.idle();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no screen was opened", started);
        assertEquals(StandInGamesActivity.class.getName(), started.intent.getComponent().getClassName());
        return new Screen(caller, started, ProgramStarter.build(started.intent).setup().get());
    }

    /** Opens the caller's screen, waits until it is done and hands its result back. */
    public static int answer(Activity caller) {
        return close(open(caller))[0];
    }

    /**
     * Waits until all the screens are done, then hands each result back to its caller before any
     * of the callers' follow-ups runs, as when both devices' screens close at the same time.
     */
    public static int[] close(Screen... screens) {
        ProgramStarter.runUntil(() -> {
            for (Screen screen : screens) {
                if (!screen.screen.isFinishing()) {
                    return false;
                }
            }
            return true;
        });
        int[] resultCodes = new int[screens.length];
        for (int i = 0; i < screens.length; i++) {
            Screen s = screens[i];
            resultCodes[i] = shadowOf(s.screen).getResultCode();
            Intent data = shadowOf(s.screen).getResultIntent();
            shadowOf(s.caller).receiveResult(s.started.intent, resultCodes[i], data);
        }
        ProgramStarter.idle();
        return resultCodes;
    }

    public static final class Screen {
        private final Activity caller;
        private final ShadowActivity.IntentForResult started;
        private final Activity screen;

        private Screen(Activity caller, ShadowActivity.IntentForResult started, Activity screen) {
            this.caller = caller;
            this.started = started;
            this.screen = screen;
        }

        /** The user backs out of the screen: it ends with RESULT_CANCELED. */
        public void cancel() {
            screen.finish();
        }
    }
}
