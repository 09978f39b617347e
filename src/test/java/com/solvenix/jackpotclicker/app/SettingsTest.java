/*
 * Tests for the toolbar's sound and night-mode toggles and for the Play Games sign-in dialog. The
 * toggle tests flip a setting, start a fresh MainActivity to show the setting was kept, then flip
 * it back on the new activity. The sign-in test forces a signed-out state, opens the leaderboards
 * tile to bring up the connect dialog, and feeds the sign-in screen's result back into the
 * activity, first as a cancel and then as a real sign-in. The helpers read toolbar items, the
 * sound icon's resource id and the background colour.
 */
package com.solvenix.jackpotclicker.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Toolbar → sound on/off and night mode; signing in to Play Games when a screen needs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Index of the leaderboards tile in the extra menu opened by onClickSpecial.
     */
    private static final int LEADERBOARDS_TILE = 8;

    @Test
    public void soundOffIsKeptAndShownByTheIconUntilItIsTurnedOnAgain() {
        MainActivity main = ProgramStarter.startMain();
        StateService stateService = main.getStateService();
        assertTrue(stateService.isSoundOn());

        main.onOptionsItemSelected(toolbarItem(main, R.id.action_turn_on_off_sound));
        assertFalse(stateService.isSoundOn());
        // The icon is compared by the resource id it was created from, which the shadow records.
        assertEquals(android.R.drawable.ic_lock_silent_mode, icon(main));

        // A second activity is started to show the setting was kept; the first activity's
        // StateService then sees the change made through the restarted one.
        MainActivity restarted = ProgramStarter.startMain();
        assertEquals(android.R.drawable.ic_lock_silent_mode, icon(restarted));
        restarted.onOptionsItemSelected(toolbarItem(restarted, R.id.action_turn_on_off_sound));
        assertTrue(stateService.isSoundOn());
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(restarted));
    }

    @Test
    public void nightModeDarkensTheBackgroundAndIsKeptUntilDayMode() {
        MainActivity main = ProgramStarter.startMain();
        // The colour is read from resources rather than written as a number, so a palette change
        // does not break the test.
        int night = main.getColor(R.color.night_mode_color);

        main.onOptionsItemSelected(toolbarItem(main, R.id.action_night_mode));
        assertTrue(main.getStateService().isNightMode());
        assertEquals(night, background(main));
        // The menu title switches to the opposite mode, so in night mode it offers "day mode".
        assertEquals(main.getString(R.string.day_mode), toolbarItem(main, R.id.action_night_mode).getTitle().toString());

        MainActivity restarted = ProgramStarter.startMain();
        assertEquals(night, background(restarted));
        restarted.onOptionsItemSelected(toolbarItem(restarted, R.id.action_night_mode));
        assertFalse(restarted.getStateService().isNightMode());
        assertEquals(main.getColor(R.color.white), background(restarted));
        assertEquals(main.getString(R.string.night_mode), toolbarItem(restarted, R.id.action_night_mode).getTitle().toString());
    }

    /**
     * Signed out (the silent sign-in at start failed), a screen that needs Play Games asks to
     * connect; the sign-in screen signs in, and backing out of it leaves the player signed out.
     */
    @Test
    public void connectingFromTheSignInDialogSignsInAndBackingOutDoesNot() {
        MainActivity main = ProgramStarter.startMain();
        // Gives the start-up sign-in time to finish before onDisconnected forces the signed-out
        // state.
        ProgramStarter.advance(1000);
        main.onDisconnected();

        ProgramStarter.openMenuTile(main, main::onClickSpecial, LEADERBOARDS_TILE, 1000);
        Intent signIn = connect(main);
        // A cancelled result with no data must leave the player signed out and show the status
        // code in an error dialog.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        ProgramStarter.idle();
        assertEquals("12501: Sign-in was cancelled", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(main.isSignInToGoogleGame());

        ProgramStarter.openMenuTile(main, main::onClickSpecial, LEADERBOARDS_TILE, 1000);
        signIn = connect(main);
        // The sign-in screen is built and run, and its own result code and intent are passed back
        // as the activity result.
        Activity screen = ProgramStarter.build(signIn).setup().get();
        shadowOf(main).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ProgramStarter.idle();
        assertTrue(main.isSignInToGoogleGame());

        ProgramStarter.openMenuTile(main, main::onClickSpecial, LEADERBOARDS_TILE, 1000);
        // Once signed in, the tile opens the games screen directly with no dialog in between.
        assertEquals("com.google.android.gms.games.StandInGamesActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses Connect in the sign-in dialog; returns the sign-in screen's intent. */
    private static Intent connect(MainActivity main) {
        // Checks the dialog title and that nothing has started yet, so the sign-in screen can only
        // come from pressing Connect.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.sign_in_title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(shadowOf(main).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStarter.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static MenuItem toolbarItem(MainActivity main, int id) {
        return ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(id);
    }

    private static int icon(MainActivity main) {
        // The shadow of the icon drawable gives the resource id it was inflated from.
        return shadowOf(toolbarItem(main, R.id.action_turn_on_off_sound).getIcon()).getCreatedFromResId();
    }

    private static int background(MainActivity main) {
        // The background must be a ColorDrawable for this cast; both modes set a plain colour.
        return ((ColorDrawable) main.findViewById(R.id.app_background).getBackground()).getColor();
    }
}
