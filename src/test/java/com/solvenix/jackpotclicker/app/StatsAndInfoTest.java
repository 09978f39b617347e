/*
 * Tests for the stats dialog, the leaderboard screen, the about and credits dialogs, and the share
 * handler. Each test starts MainActivity and works through a menu tile, a toolbar item or the next
 * started intent. The leaderboard test first redeems a code so that the balance changes, then
 * checks that the leaderboard screen shows that balance next to the signed-in player's name. The
 * share test calls the hidden item's handler directly and checks the chooser intent and the PNG
 * file it writes.
 */
package com.solvenix.jackpotclicker.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extra menu → stats and leaderboards; toolbar → about, credits and share.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsAndInfoTest {

    /**
     * Indices of tiles in the extra menu.
     */
    private static final int STATS_TILE = 1;
    private static final int LEADERBOARDS_TILE = 8;

    @Test
    public void statsShowTheCoinsAndTheCountsOfEachGame() {
        MainActivity main = ProgramStarter.startMain();
        StateService stateService = main.getStateService();

        ProgramStarter.openMenuTile(main, main::onClickSpecial, STATS_TILE, 1000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.action_stats), text(dialog, androidx.appcompat.R.id.alertTitle));
        String stats = text(dialog, android.R.id.message);
        // The stats text starts with the coins line and the jackpot line, contains the case count,
        // and ends with the minesweeper line; only these parts are fixed.
        assertTrue(stats, stats.startsWith("Coins: " + stateService.getCoins() + "\nJackpot: played "));
        assertTrue(stats, stats.contains("\nCases opened: " + stateService.getCaseCount() + "\n"));
        assertTrue(stats, stats.endsWith("\nMinesweeper: played " + stateService.getPlayedMinesweeper() + ", bet "
                + stateService.getMinesweeperBetMoney() + ", won " + stateService.getMinesweeperWinMoney()));
    }

    @Test
    public void theLeaderboardsShowTheBalanceSentWhenCoinsWereGained() {
        MainActivity main = ProgramStarter.startMain();
        // Waits a second so that the redeem item and sign-in are ready before the code is entered.
        ProgramStarter.advance(1000);
        main.onOptionsItemSelected(toolbarItem(main, R.id.action_redeem));
        Dialog redeem = ShadowDialog.getLatestDialog();
        ((EditText) redeem.findViewById(R.id.edit_text_field)).setText("SC2K");
        redeem.findViewById(R.id.ok_button).performClick();
        ProgramStarter.idle();

        ProgramStarter.openMenuTile(main, main::onClickSpecial, LEADERBOARDS_TILE, 1000);

        Intent leaderboards = shadowOf(main).getNextStartedActivity();
        // The leaderboards intent is built into an activity, and its content view's first child
        // holds the text.
        ViewGroup screen = ProgramStarter.build(leaderboards).setup().get().findViewById(android.R.id.content);
        String text = ((TextView) screen.getChildAt(0)).getText().toString();
        String player = GoogleSignIn.getLastSignedInAccount(main).getDisplayName();
        // Each leaderboard entry is the player's display name, two spaces, then the score on its
        // own line.
        assertTrue(text, text.contains(main.getString(R.string.leaderboard_leaderboard_sc) + "\n"
                + player + "  " + main.getStateService().getCoins() + "\n"));
    }

    @Test
    public void aboutAndCreditsShowTheirTexts() {
        MainActivity main = ProgramStarter.startMain();

        main.onOptionsItemSelected(toolbarItem(main, R.id.action_help));
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("About", text(about, androidx.appcompat.R.id.alertTitle));
        assertEquals("Jackpot Clicker\nClick the doge, collect coins, open cases and play.", text(about, android.R.id.message));

        main.onOptionsItemSelected(toolbarItem(main, R.id.action_credits));
        Dialog credits = ShadowDialog.getLatestDialog();
        assertEquals("Credits", text(credits, androidx.appcompat.R.id.alertTitle));
        assertEquals("Credits\nMade with placeholder art.", text(credits, android.R.id.message));
    }

    /**
     * Share is hidden from API 23 on, so only its handler is left: it offers a picture of the doge.
     */
    @Test
    public void shareOffersAPictureOfTheDogeToOtherApps() throws Exception {
        MainActivity main = ProgramStarter.startMain();
        // The item is hidden but still in the menu, so selecting it still runs its handler.
        assertFalse(toolbarItem(main, R.id.action_share).isVisible());

        main.onOptionsItemSelected(toolbarItem(main, R.id.action_share));

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent of type image/png whose stream extra is a content URI on
        // the app's file provider.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.solvenix.jackpotclicker.fileprovider/images/share.png", picture.toString());
        // The shared file in the cache directory must be a picture of the doge frame at that
        // view's exact size.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(main.getCacheDir(), "images/share.png").getPath());
        assertEquals(main.findViewById(R.id.image_doge_frame).getWidth(), bitmap.getWidth());
        assertEquals(main.findViewById(R.id.image_doge_frame).getHeight(), bitmap.getHeight());
    }

    private static android.view.MenuItem toolbarItem(MainActivity main, int id) {
        return ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(id);
    }

    /**
     * Reads a TextView inside the dialog by id, as for the alert title and message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
