/*
 * Tests the ranks screen through MainActivity and RankService. Mission progress is fed straight
 * into RankService.increaseCount, which bypasses the casino screens. The screen is then opened
 * with gotoRanks and a 100 ms settle, and rank_up is clicked. The rank index and the three
 * per-rank counters are read from StateService, the reward from the inventory, and the reward
 * dialog from ShadowDialog. Each test starts from rank 0 (Puppy) unless it sets the rank itself.
 */
package com.solvenix.jackpotclicker.ranks;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ranks screen (main screen's Ranks button): the three missions of the current rank and the
 * rank-up reward, a skin priced within the rank's range (ranks.json).
 */
@RunWith(RobolectricTestRunner.class)
public class RanksScreenTest {

    private MainActivity activity;
    private StateService stateService;
    private RankService rankService;
    private InventoryService inventoryService;

    @Before
    public void start() {
        // Each test gets a fresh activity, so the rank is 0 and all counters are 0 at the start.
        activity = ProgramStarter.startMain();
        stateService = activity.getStateService();
        rankService = activity.getAppManager().getRankService();
        inventoryService = activity.getAppManager().getInventoryService();
    }

    @Test
    public void rankUpGivesASkinInTheRankRangeAndShowsTheNextRank() {
        // Puppy: collect 1000 SC, open 5 cases, play 3 roulette games; reward 50-200 SC.
        completePuppyMissions();
        // Stored before the rank-up so the single added reward can be found at the end of the
        // list.
        int owned = inventoryService.getInventoryList().size();

        openRanks();
        assertEquals("Puppy", text(R.id.rank_str));
        activity.findViewById(R.id.rank_up).performClick();

        // Rank 0 becomes 1, and the three counters are reset so the next rank's missions start
        // from zero.
        assertEquals(1, stateService.getRank());
        assertEquals(0, stateService.getRankCnt1() + stateService.getRankCnt2() + stateService.getRankCnt3());
        List<InventoryItem> items = inventoryService.getInventoryList();
        assertEquals(owned + 1, items.size());
        int price = items.get(items.size() - 1).getPrice();
        // The reward is taken as the last inventory entry, and its price must fall within Puppy's
        // 50 to 200 SC.
        assertTrue(price + " SC", price >= 50 && price <= 200);

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonContinue).performClick();
        // idle runs the posted work that closes the dialog and refreshes the screen to the next
        // rank.
        ProgramStarter.idle();
        assertFalse(dialog.isShowing());
        assertEquals("Silver Doge I", text(R.id.rank_str));
        // The new rank's counters are all 0, so rank_up is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.rank_up).getVisibility());
    }

    @Test
    public void sellingTheRankRewardPaysItsPriceAndTakesItBack() {
        completePuppyMissions();
        int owned = inventoryService.getInventoryList().size();
        long coins = stateService.getCoins();
        openRanks();
        activity.findViewById(R.id.rank_up).performClick();
        // The reward is expected at index owned, that is, appended after the items held before the
        // rank-up.
        int price = inventoryService.getInventoryList().get(owned).getPrice();

        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSell).performClick();

        // Selling pays exactly the reward's price, removes the item and leaves the rank at 1.
        assertEquals(coins + price, stateService.getCoins());
        assertEquals(owned, inventoryService.getInventoryList().size());
        assertEquals(1, stateService.getRank());
    }

    @Test
    public void missionsShowWhatIsLeftAndRankUpWaitsForAllThree() {
        // 1500 SC against a target of 1000 must show "0 left", not a negative remainder.
        rankService.increaseCount(Rank.MissionItem.SC, 1500, true);
        // 2 of 5 cases leaves 3.
        rankService.increaseCount(Rank.MissionItem.OPEN, 2, true);
        // Crash is no mission of Puppy, so it counts nowhere.
        rankService.increaseCount(Rank.MissionItem.CRASH, 5, true);

        openRanks();

        assertEquals("Collect 1000 SC (0 left)", text(R.id.rank_item1_txt));
        assertEquals("Open 5 cases (3 left)", text(R.id.rank_item2_txt));
        assertEquals("Play 3 roulette games (3 left)", text(R.id.rank_item3_txt));
        // Only two of the three missions are met, so rank_up stays hidden and the to_next_rank
        // panel shows.
        assertEquals(View.GONE, activity.findViewById(R.id.rank_up).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.to_next_rank).getVisibility());
    }

    @Test
    public void theLastRankHasNoMissionsAndCountsNothing() {
        // The last rank's index is the rank count minus one.
        stateService.setRank(rankService.getRankCount() - 1);
        rankService.increaseCount(Rank.MissionItem.SC, 10, true);

        openRanks();

        assertEquals("Doge Legend", text(R.id.rank_str));
        assertEquals(View.GONE, activity.findViewById(R.id.rank_item1_txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rank_up).getVisibility());
        // With no missions on that rank, the SC increase is not stored in counter 1.
        assertEquals(0, stateService.getRankCnt1());
    }

    private void completePuppyMissions() {
        // Exactly the three Puppy targets, so rank_up becomes visible.
        rankService.increaseCount(Rank.MissionItem.SC, 1000, true);
        rankService.increaseCount(Rank.MissionItem.OPEN, 5, true);
        rankService.increaseCount(Rank.MissionItem.ROULETTE, 3, true);
    }

    /** The main screen's Ranks button; the screen fills itself after its first layout. */
    private void openRanks() {
        activity.gotoRanks(null);
        // The screen fills its texts only after its first layout, so the clock is advanced before
        // they are read.
        ProgramStarter.advance(100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
