/*
 * Drives the online match end to end through the UI: the setup fills player a's squad with five
 * inventory cards. Each test then walks a, and a second MainActivity b from PlayGamesScreens, from
 * the squad builder into MatchFragment and opens the Play Games waiting rooms. Closing the rooms
 * stands for the room connecting, and the order of closing decides which side receives the other's
 * squad first. ProgramStarter.advance then runs the match clock so scores, results and series
 * rewards can be compared across both sides.
 */
package com.solvenix.jackpotclicker.match;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.jackpot.PlayGamesScreens;
import com.solvenix.jackpotclicker.missions.Card;
import com.solvenix.jackpotclicker.missions.CardDao;
import com.solvenix.jackpotclicker.missions.dao.CardInventoryDao;
import com.solvenix.jackpotclicker.sb.SquadBuilderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The online match from the squad summary: two MainActivity instances are two players
 * auto-matched into one Play Games room. Both share one application, so one squad and one
 * series balance.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {

    /**
     * Player one, started in the setup; b is only assigned once a test has opened a's waiting
     * room, so it stays null in a test that never does.
     */
    private MainActivity a;
    private MainActivity b;

    @Before
    public void firstPlayerWithAFullSquad() {
        a = ProgramStarter.startMain();
        ProgramStarter.idle();
        // insertInventory returns the new inventory id, so the squad holds those ids rather than
        // the card ids of the first five catalogue cards.
        List<Integer> squad = new ArrayList<>();
        CardInventoryDao cards = new CardInventoryDao(a);
        for (Card card : CardDao.getCards().subList(0, 5)) {
            squad.add(cards.insertInventory(card.id));
        }
        // The empty first argument is passed as it stands; the squad is set here so every test
        // reaches the squad summary with five cards in it.
        a.getStateService().setMySquad("", squad);
    }

    @Test
    public void bothPlayersSeeTheSameMatchFromOppositeSides() {
        playMatch();

        // Each side names the other as its opponent, which shows that both activities joined the
        // same room.
        assertEquals("Opponent: " + name(b), text(a, R.id.team_name_view));
        assertEquals("Opponent: " + name(a), text(b, R.id.team_name_view));
        // An initial 7000 ms plus 31 steps of 600 ms, 25 600 ms in all, lets the match run to its
        // end on both sides.
        ProgramStarter.advance(7000 + 31 * 600);

        String[] scoreA = text(a, R.id.score_view).split(":");
        String[] scoreB = text(b, R.id.score_view).split(":");
        // Each side shows its own goals first, so a's score must be b's read backwards.
        assertEquals(scoreA[0], scoreB[1]);
        assertEquals(scoreA[1], scoreB[0]);
        // The XOR holds only when exactly one side has 16, so a 16:16 display or a match that
        // stopped short both fail.
        assertTrue(scoreA[0].equals("16") ^ scoreA[1].equals("16"));
        List<String> results = new ArrayList<>();
        results.add(text(a, R.id.lose_textview));
        results.add(text(b, R.id.lose_textview));
        // One winner and one loser, in either order, since which side wins depends on the match.
        assertTrue(results.contains("You win"));
        assertTrue(results.contains("Not this time, try again"));
    }

    @Test
    public void aSquadThatArrivesBeforeTheOwnSendStillGivesBothTheSameMatch() {
        playFromTheSquadSummary(a);
        PlayGamesScreens.Screen waitingRoomA = PlayGamesScreens.open(a);
        b = PlayGamesScreens.startSecondPlayer();
        playFromTheSquadSummary(b);
        PlayGamesScreens.Screen waitingRoomB = PlayGamesScreens.open(b);
        // b's waiting room closes first: a gets b's squad and starts before it sends its own
        PlayGamesScreens.close(waitingRoomB);
        PlayGamesScreens.close(waitingRoomA);

        // Unlike the first test, the mirror check runs after every 600 ms step, so the two sides
        // must agree round by round and not only at the end.
        ProgramStarter.advance(7000);
        for (int round = 0; round < 31; round++) {
            ProgramStarter.advance(600);
            String[] scoreA = text(a, R.id.score_view).split(":");
            assertEquals(scoreA[1] + ":" + scoreA[0], text(b, R.id.score_view));
        }
    }

    @Test
    public void thirdMatchOfASeriesWithTwoWinsGivesTheCaseAndTheRewardPack() {
        // Two wins already in the shared series balance make this match the third of the series.
        a.getStateService().increaseWinBalance();
        a.getStateService().increaseWinBalance();
        playMatch();
        ProgramStarter.advance(7000 + 31 * 600);

        // the side that counts its result first ends the shared series: 3 or 2 wins of 3
        int rewards = 0;
        for (MainActivity player : new MainActivity[]{a, b}) {
            if (player.findViewById(R.id.reward_button).getVisibility() == View.VISIBLE) {
                rewards++;
                assertEquals(View.VISIBLE, player.findViewById(R.id.case_reward).getVisibility());
            } else {
                assertEquals(View.VISIBLE, player.findViewById(R.id.play_3_matches).getVisibility());
            }
        }
        // Exactly one side shows the reward and the case; the other is told to play three matches.
        assertEquals(1, rewards);
        List<String> items = new ArrayList<>();
        // A single item is expected whichever side took the reward, because both players read the
        // same inventory service through the one application.
        for (InventoryItem item : a.getAppManager().getInventoryService().getInventoryList()) {
            items.add(item.item.code);
        }
        assertEquals("[270018]", items.toString());
    }

    @Test
    public void leavingTheWaitingRoomReturnsToTheSquadBuilder() {
        playFromTheSquadSummary(a);
        PlayGamesScreens.Screen waitingRoom = PlayGamesScreens.open(a);

        // Cancelling before the close marks the room as left; a close alone, as in playMatch,
        // stands for a connection and would start the match.
        waitingRoom.cancel();
        PlayGamesScreens.close(waitingRoom);

        assertTrue(a.currentFragment instanceof SquadBuilderFragment);
    }

    private void playMatch() {
        playFromTheSquadSummary(a);
        PlayGamesScreens.Screen waitingRoomA = PlayGamesScreens.open(a);
        b = PlayGamesScreens.startSecondPlayer();
        playFromTheSquadSummary(b);
        // both waiting rooms close when the room connects; each side then sends its squad
        PlayGamesScreens.close(waitingRoomA, PlayGamesScreens.open(b));
    }

    /**
     * Walks one player into the match: on the squad builder the leaderboard icon acts as the play
     * button, it opens the squad summary dialog, and that dialog's match button switches to
     * MatchFragment. The idle calls let the fragment transactions run before the views are looked
     * up.
     */
    private static void playFromTheSquadSummary(MainActivity player) {
        player.gotoSquadBuilder();
        ProgramStarter.idle();
        View play = player.findViewById(R.id.icon_leaderboard);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        summary.findViewById(R.id.match_button).performClick();
        ProgramStarter.idle();
        assertTrue(player.currentFragment instanceof MatchFragment);
    }

    private static String name(MainActivity player) {
        return player.getPlayer().getDisplayName();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
