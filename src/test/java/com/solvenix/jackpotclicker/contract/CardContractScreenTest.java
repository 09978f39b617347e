/*
 * Drives the card contract screen, where five cards are moved into a strip and a contract turns
 * them into one new card. Setup inserts five known cards into the card inventory and opens the
 * contract through the Cards tile. Cards are moved by real touch events, because TwoWayGridView
 * tells taps from drags by touch. Signing needs a stroke on the drawing view before the second
 * proceed button works. The tests check the range shown, the single resulting card, and that
 * taking a card back, clearing or cancelling never consumes any cards.
 */
package com.solvenix.jackpotclicker.contract;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.missions.CardType;
import com.solvenix.jackpotclicker.missions.CardsFragment;
import com.solvenix.jackpotclicker.missions.InventoryCard;
import com.solvenix.jackpotclicker.missions.dao.CardInventoryDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The card contract (Cards → card contract): five cards go into the strip, the contract is signed
 * and they become one card whose overall lies in the range shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CardContractScreenTest {

    /** The extra menu's tiles: rank, stats, upgrades, fridge, flappy doge, cards. */
    private static final int CARDS_TILE = 5;

    private MainActivity activity;
    /**
     * Reads the same card table the screen uses, so inserts and counts here match what the screen
     * shows.
     */
    private CardInventoryDao cardInventory;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        cardInventory = new CardInventoryDao(activity);
        // byali 87, NEO 88, pashaBiceps 86, Snax 92, TaZ 89: average 89, best card overall 92.
        for (int cardId : new int[]{112, 1646, 1793, 2324, 5324}) {
            cardInventory.insertInventory(cardId);
        }
        // The contract is opened only after the cards are inserted, so the screen lists all five.
        openCardContract();
    }

    @Test
    public void signingFiveCardsGivesOneCardInTheShownRangeAndReturnsToTheCards() {
        for (int i = 0; i < 5; i++) {
            // Tapping position 0 five times moves five cards, because each tap takes the first
            // remaining card into the strip.
            tapItem(view(R.id.gridview), 0);
        }
        assertEquals("5/5 Selected for exchange. Overall: 89 - 92", text(R.id.pack_info2));
        view(R.id.proceed_contract).performClick();
        assertEquals(View.VISIBLE, view(R.id.contractPanel).getVisibility());
        // The sign button stays disabled until something is drawn on the signature view.
        assertFalse(view(R.id.proceed_contract2).isEnabled());

        // A single touch-down on the drawing view is enough to enable signing.
        touch(view(R.id.drawingView), 50, 50, MotionEvent.ACTION_DOWN);
        view(R.id.proceed_contract2).performClick();

        List<InventoryCard> cards = cardInventory.getInventoryList();
        // The five cards are consumed and exactly one new card is left.
        assertEquals(1, cards.size());
        int overall = cards.get(0).card.overall;
        assertTrue(overall + "", overall >= 89 && overall <= 92);
        assertNotEquals(CardType.PRO, cards.get(0).card.cardType);

        // Continuing from the result dialog goes back to the cards screen, which now lists only
        // the new card.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonContinue).performClick();
        settle();
        assertTrue(activity.currentFragment instanceof CardsFragment);
        assertEquals(1, this.<AdapterView<?>>view(R.id.gridview).getAdapter().getCount());
    }

    @Test
    public void takingACardBackOrClearingBlocksTheContractAndCancelKeepsTheStrip() {
        for (int i = 0; i < 5; i++) {
            tapItem(view(R.id.gridview), 0);
        }
        // Tapping a card in the strip returns it to the source grid, leaving four in the strip, so
        // the contract cannot proceed.
        tapItem(view(R.id.gridview2), 1);
        assertFalse(view(R.id.proceed_contract).isEnabled());
        assertEquals("1 " + activity.getString(R.string.eligible_for_exchange), text(R.id.pack_info));

        tapItem(view(R.id.gridview), 0);
        view(R.id.proceed_contract).performClick();
        // Cancel goes back to the source panel and keeps the five cards in the strip, so proceed
        // is enabled again.
        view(R.id.cancel_button).performClick();
        assertEquals(View.VISIBLE, view(R.id.sourcePanel).getVisibility());
        assertTrue(view(R.id.proceed_contract).isEnabled());

        view(R.id.clear_items_button).performClick();
        assertEquals("0/5 " + activity.getString(R.string.selected_for_exchange), text(R.id.pack_info2));
        assertFalse(view(R.id.proceed_contract).isEnabled());
        // Clearing only empties the strip; all five cards stay in the inventory.
        assertEquals(5, cardInventory.getInventoryList().size());
    }

    private void openCardContract() {
        // Opens the extra menu's cards tile with a 100 ms settle, then the card contract button
        // inside the cards screen.
        ProgramStarter.openMenuTile(activity, activity::onClickSpecial, CARDS_TILE, 100);
        view(R.id.card_contract).performClick();
        settle();
    }

    /** A finger tap on the item's view, as TwoWayGridView tells taps from drags. */
    private static void tapItem(TwoWayGridView grid, int position) {
        // Finds the child whose centre maps back to the wanted position, subtracting the grid's
        // scroll, then sends a down and an up at that point.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            int x = (child.getLeft() + child.getRight()) / 2 - grid.getScrollX();
            int y = (child.getTop() + child.getBottom()) / 2 - grid.getScrollY();
            if (grid.pointToPosition(x, y) == position) {
                touch(grid, x, y, MotionEvent.ACTION_DOWN);
                touch(grid, x, y, MotionEvent.ACTION_UP);
                settle();
                return;
            }
        }
        // Fails if no child on screen shows that position, for example when it is scrolled out of
        // view.
        throw new AssertionError("no view for item " + position);
    }

    private static void touch(View view, float x, float y, int action) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant, with no meta keys; the event is
        // recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void settle() {
        ProgramStarter.advance(100);
    }

    /** Looks in the fragment container, as the screens do; the main screen has ids of its own. */
    private <T extends View> T view(int id) {
        return activity.<View>findViewById(R.id.fragment_container).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
