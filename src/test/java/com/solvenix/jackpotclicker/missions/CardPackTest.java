/*
 * Buys a card pack through the cases menu and reveals it in CollectionFragment, then checks the
 * coin charge, the stored card and the screen left behind. Each test starts a fresh MainActivity.
 * openPack clicks the pack tile, touches the topmost view of the explode panel and runs the clock
 * long enough for the reveal to finish. The drawn card is read back from CardInventoryDao, and the
 * application's item inventory is checked apart from it.
 */
package com.solvenix.jackpotclicker.missions;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.missions.dao.CardInventoryDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Buying a player-card pack: MENU_CASES, "Open pack" (50 000 SC), then CollectionFragment, where
 * touching the pack draws and stores a card and plays its reveal.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPackTest {

    /**
     * Index of the "Open pack" tile among the cases menu tiles, for openMenuTile.
     */
    private static final int OPEN_PACK = 8;

    private MainActivity activity;
    private StateService state;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        state = activity.getStateService();
    }

    @Test
    public void buyingAPackCosts50000AndAddsTheRevealedCard() {
        // Adds the pack's full price, so the purchase goes through whatever the starting balance
        // is.
        activity.addCoins(50000);
        long coins = state.getCoins();

        openPack();

        assertEquals(coins - 50000, state.getCoins());
        // Exactly one card is stored, and it must not be a PRO card.
        List<InventoryCard> cards = new CardInventoryDao(activity).getInventoryList();
        assertEquals(1, cards.size());
        assertNotEquals(CardType.PRO, cards.get(0).card.cardType);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttons_panel).getVisibility());
        assertEquals(activity.getString(R.string.cases),
                ((TextView) activity.findViewById(R.id.goto_cards)).getText().toString());
    }

    @Test
    public void aPackBoughtAfterAProMissionIsAnOrdinaryPack() {
        // What a KIFI mission tile leaves behind (MissionFragment sets missionColor).
        activity.missionColor = Mission.MissionColor.PRO;
        activity.addCoins(50000);

        openPack();

        // The PRO colour left in missionColor must neither turn the pack into a PRO card nor put
        // anything into the item inventory.
        assertNotEquals(CardType.PRO, new CardInventoryDao(activity).getInventoryList().get(0).card.cardType);
        assertTrue(activity.getAppManager().getInventoryService().getInventoryList().isEmpty());
    }

    @Test
    public void aPackIsNotSoldWithoutEnoughCoins() {
        long coins = state.getCoins();
        // No coins are added here, so the test relies on a fresh start holding less than 50 000
        // SC.
        ProgramStarter.openMenuTile(activity, activity::onClickCases, OPEN_PACK, 0);

        assertEquals(activity.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(coins, state.getCoins());
        assertTrue(new CardInventoryDao(activity).getInventoryList().isEmpty());
    }

    private void openPack() {
        ProgramStarter.openMenuTile(activity, activity::onClickCases, OPEN_PACK, 0);
        assertTrue(activity.currentFragment instanceof CollectionFragment);

        ViewGroup panel = activity.findViewById(R.id.explode_panel);
        // The last child is drawn on top, so it is the pack that takes the touch.
        View pack = panel.getChildAt(panel.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at (10, 10) inside the view; the press alone is enough to
        // start the draw.
        pack.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 6000 ms lets the reveal run through before the asserts read the result.
        ProgramStarter.advance(6000);
    }
}
