/*
 * Plays the online jackpot with two MainActivity instances, a and b, inside one Robolectric
 * application. They share a single coin balance, so every coin check compares totals. The Play
 * Games screens each side starts are driven through PlayGamesScreens: open starts the screen the
 * caller just asked for, and close or bothReturn hands both results back together. quickGame
 * brings both players from the jackpot menu into one room, and assertPlaying checks that each sees
 * the other. The tests then bet, leave, invite, dismiss or cancel, and check scores, toasts,
 * visible screens and each side's winner dialog.
 */
package com.solvenix.jackpotclicker.jackpot;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jackpot for SC online and the invitation popup: two MainActivity instances
 * are two players in one Play Games room. Both share one application, so one coin balance.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineJackpotTest {

    private MainActivity a;
    private MainActivity b;

    @Before
    public void twoPlayersOnTheJackpotMenu() {
        a = ProgramStarter.startMain();
        // Lets a finish start-up before b is created, since b's start resets the local sign-in to
        // become another account.
        ProgramStarter.idle();
        b = PlayGamesScreens.startSecondPlayer();
    }

    @Test
    public void quickGameEndsWithTheSameWinnerOnBothSides() {
        // The balance is shared, so the total before the game should equal the total after it.
        long coins = a.getStateService().getCoins();
        quickGame();

        a.onClickAdd100(null);
        ProgramStarter.idle();
        // a's bet reaches b's screen as score1: the 10 already in plus 100.
        assertEquals("110", text(b, R.id.score1));
        // This covers the betting time plus the delay until the winner dialog.
        ProgramStarter.advance(15000 + 7000);

        List<String> winners = new ArrayList<>();
        List<String> results = new ArrayList<>();
        // Each player has its own winner dialog, and winDialog tells them apart by context.
        for (MainActivity player : new MainActivity[]{a, b}) {
            Dialog dialog = winDialog(player);
            winners.add(text(dialog, R.id.who_won));
            results.add(text(dialog, R.id.win_or_lost));
        }
        assertEquals(winners.get(0), winners.get(1));
        // a staked 110 and b staked 10, so the winner gains the other side's stake. Exactly one of
        // "won 10" (a won) and "won 110" (b won) appears, and likewise for the loss text.
        assertTrue(results.contains("You won 10 SC") ^ results.contains("You won 110 SC"));
        assertTrue(results.contains("You lost 110 SC") ^ results.contains("You lost 10 SC"));
        // the winner took the whole pot the two sides paid in
        assertEquals(coins, a.getStateService().getCoins());
    }

    @Test
    public void invitedPlayerAcceptsFromThePopupAndBothPlay() {
        a.gotoJackpotSC();
        a.onClickInvatePlayers(null);
        // -1 is Activity.RESULT_OK, so the invite screen finished with an answer.
        assertEquals(-1, PlayGamesScreens.answer(a));
        // This is the waiting room a opens after sending the invitation.
        PlayGamesScreens.Screen waitingRoom = PlayGamesScreens.open(a);

        assertEquals(View.VISIBLE, b.findViewById(R.id.invitation_popup).getVisibility());
        // The popup names the inviter by a's Play Games display name.
        assertEquals(name(a) + " is inviting you", text(b, R.id.incoming_invitation_text));
        b.onClickAcceptInvitation(null);
        // Opens b's waiting room and returns both rooms at once.
        bothReturn(waitingRoom, PlayGamesScreens.open(b));

        assertPlaying(a, b);
    }

    @Test
    public void dismissedInvitationIsAcceptedFromTheInbox() {
        a.gotoJackpotSC();
        a.onClickInvatePlayers(null);
        PlayGamesScreens.answer(a);
        PlayGamesScreens.Screen waitingRoom = PlayGamesScreens.open(a);

        // Dismissing only hides the popup, and the invitation is still accepted later from b's own
        // screen.
        b.onClickDismissInvitation(null);
        assertEquals(View.GONE, b.findViewById(R.id.invitation_popup).getVisibility());
        // The screen b started ends with RESULT_OK, accepting there, before b's waiting room
        // opens.
        assertEquals(-1, PlayGamesScreens.answer(b));
        bothReturn(waitingRoom, PlayGamesScreens.open(b));

        assertPlaying(a, b);
    }

    @Test
    public void invitationWithdrawnByTheInviterLeavesThePopup() {
        a.gotoJackpotSC();
        a.onClickInvatePlayers(null);
        PlayGamesScreens.answer(a);
        PlayGamesScreens.Screen waitingRoom = PlayGamesScreens.open(a);
        assertEquals(View.VISIBLE, b.findViewById(R.id.invitation_popup).getVisibility());

        // a backs out of its waiting room, which ends it with RESULT_CANCELED, and close then
        // delivers that result to a.
        waitingRoom.cancel();
        PlayGamesScreens.close(waitingRoom);

        assertEquals(View.GONE, b.findViewById(R.id.invitation_popup).getVisibility());
        // b holds no pending invitation afterwards.
        assertNull(b.getInvitation());
    }

    @Test
    public void opponentLeavingMidGameLeavesThePotToThePlayerWhoStays() {
        long coins = a.getStateService().getCoins();
        quickGame();
        // b bets, so its 110 is in the pot when it leaves.
        b.onClickAdd100(null);
        ProgramStarter.idle();

        // b leaves the game with the back key, which ends the round for a.
        b.onBackPressed();
        ProgramStarter.idle();

        // a takes b's 110 and returns to the main screen, and the shared balance is back where it
        // started.
        assertEquals("Opponent left - You won 110 SC", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.screen_main).getVisibility());
        assertEquals(coins, a.getStateService().getCoins());
    }

    @Test
    public void mediumRoomCapsTheBetAt50000() {
        // Adds enough for the capped bets to the shared balance.
        a.addCoins(100000);
        a.gotoJackpotSC();
        // The medium room is chosen before quickGame joins a room.
        a.onClickMediumRoom(null);
        quickGame();
        // Read after the room's entry is taken, so only the bets below count.
        long coins = a.getStateService().getCoins();

        // Five 10000 bets are tried. After four the score is 10 + 40000 = 40010, and a fifth would
        // reach 50010, past the limit, so it is refused.
        for (int i = 0; i < 5; i++) {
            a.onClickAdd10000(null);
        }

        assertEquals("Limit: 50000 SC per game", ShadowToast.getTextOfLatestToast());
        assertEquals("40010", text(a, R.id.score1));
        // Only the four accepted bets were charged.
        assertEquals(coins - 40000, a.getStateService().getCoins());
    }

    @Test
    public void quickGameNeedsTenCoins() {
        a.gotoJackpotSC();
        // Sets the shared balance to 5, below the 10 a quick game needs.
        a.addCoins(5 - (int) a.getStateService().getCoins());

        a.onClickQuickGame(null);
        ProgramStarter.idle();

        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        // No game starts and the player stays on the jackpot menu.
        assertEquals(View.VISIBLE, a.findViewById(R.id.screen_jackpot_menu).getVisibility());
    }

    private void quickGame() {
        // Both players must be on the jackpot menu first.
        a.gotoJackpotSC();
        b.gotoJackpotSC();
        a.onClickQuickGame(null);
        // Each screen is opened right after the click that started it, because started activities
        // are recorded without their caller.
        PlayGamesScreens.Screen waitingRoom = PlayGamesScreens.open(a);
        b.onClickQuickGame(null);
        bothReturn(waitingRoom, PlayGamesScreens.open(b));
        assertPlaying(a, b);
    }

    private static void bothReturn(PlayGamesScreens.Screen waitingRoomA, PlayGamesScreens.Screen waitingRoomB) {
        // Both waiting rooms must end with RESULT_OK (-1).
        assertArrayEquals(new int[]{-1, -1}, PlayGamesScreens.close(waitingRoomA, waitingRoomB));
    }

    private static void assertPlaying(MainActivity me, MainActivity opponent) {
        for (MainActivity player : new MainActivity[]{me, opponent}) {
            // other is the opponent of the player being checked.
            MainActivity other = player == me ? opponent : me;
            assertEquals(View.VISIBLE, player.findViewById(R.id.screen_game).getVisibility());
            String names = text(player, R.id.name1) + "," + text(player, R.id.name2);
            // Each side lists itself as "Me" and the other by display name, in either order.
            assertTrue(names, names.equals("Me," + name(other)) || names.equals(name(other) + ",Me"));
            // A two-player room hides the third player's panel.
            assertEquals(View.GONE, player.findViewById(R.id.player3_panel).getVisibility());
        }
    }

    private static String name(MainActivity player) {
        return player.getPlayer().getDisplayName();
    }

    private static Dialog winDialog(MainActivity player) {
        // Scans every shown dialog of both activities and returns the first whose who_won view has
        // this player as its context.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View who = dialog.findViewById(R.id.who_won);
            if (who != null && who.getContext() == player) {
                return dialog;
            }
        }
        throw new AssertionError("no winner dialog");
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
