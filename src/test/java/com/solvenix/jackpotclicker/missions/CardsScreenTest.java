/*
 * Checks the cards collection screen against cards written straight into CardInventoryDao before
 * the screen opens: the grid order, the card dialog shown on a tap, the empty hint and the
 * five-card threshold for the buttons panel. openCards goes through the extra menu tile, so
 * opening it again after inserting cards shows the new contents. showsText searches a dialog's
 * whole view tree for a label. A separate test fills a single card through CardGridFiller to check
 * its favourite mark.
 */
package com.solvenix.jackpotclicker.missions;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.missions.dao.CardInventoryDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The cards collection (extra menu → Cards): the owned player cards, best first, a tap shows the
 * card, and from five cards on the squad builder and card contract buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsScreenTest {

    /** The extra menu's tiles: rank, stats, upgrades, fridge, flappy doge, cards. */
    private static final int CARDS_TILE = 5;

    private MainActivity activity;
    private CardInventoryDao cardInventory;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        // Cards are written straight into the card inventory, without buying packs.
        cardInventory = new CardInventoryDao(activity);
    }

    @Test
    public void cardsAreListedBestFirstAndATapShowsTheCard() {
        // byali 87, NEO 88, pashaBiceps 86, Snax 92, TaZ 89.
        for (int cardId : new int[]{112, 1646, 1793, 2324, 5324}) {
            cardInventory.insertInventory(cardId);
        }
        openCards();

        // Snax (92) must come first and pashaBiceps (86) last, so the grid is ordered by rating
        // from high to low, not by insertion order or id.
        AdapterView<?> grid = view(R.id.gridview);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Snax", nameAt(grid, 0));
        assertEquals("pashaBiceps", nameAt(grid, 4));
        assertEquals(View.VISIBLE, view(R.id.buttons_panel).getVisibility());

        // The click goes to position 0, the best card, and the dialog is then the latest one the
        // shadow recorded.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's whole decor view is searched, so the label is found wherever its layout
        // places it.
        assertTrue(showsText(dialog.getWindow().getDecorView(), "Snax"));
    }

    @Test
    public void noCardsShowTheHintAndFourCardsNoButtons() {
        // With an empty inventory the grid is hidden and the hint takes its place.
        openCards();
        assertEquals(View.VISIBLE, view(R.id.no_cards_info).getVisibility());
        assertEquals(View.GONE, view(R.id.gridview).getVisibility());

        for (int cardId : new int[]{112, 1646, 1793, 2324}) {
            cardInventory.insertInventory(cardId);
        }
        // Reopened so the screen reads the four new cards; being one short of five, the buttons
        // panel stays hidden.
        openCards();
        assertEquals(4, this.<AdapterView<?>>view(R.id.gridview).getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.buttons_panel).getVisibility());
    }

    @Test
    public void aFilledCardShowsAndHidesItsFavouriteMark() {
        openCards();
        FrameLayout container = new FrameLayout(activity);
        // Fills card 112 at 200 by 180 into a FrameLayout of its own, so only that card's views
        // are counted.
        CardGridFiller filler = CardGridFiller.showInView(activity.currentFragment, container, CardDao.findById(112), 200, 180);
        ViewGroup card = (ViewGroup) container.getChildAt(0);
        // The baseline count of visible direct children, taken before the mark is touched.
        int shown = visibleChildren(card);

        // Showing the mark for index 0 adds one visible child, and hiding it returns to the
        // baseline.
        filler.showHideFavorite(0, true);
        assertEquals(shown + 1, visibleChildren(card));
        filler.showHideFavorite(0, false);
        assertEquals(shown, visibleChildren(card));
    }

    private void openCards() {
        // The 100 ms lets the fragment load after the tile click.
        ProgramStarter.openMenuTile(activity, activity::onClickSpecial, CARDS_TILE, 100);
    }

    private static String nameAt(AdapterView<?> grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.player_name)).getText().toString();
    }

    /**
     * Depth-first search of the tree for a TextView whose text matches exactly; any other view is
     * searched only when it is a ViewGroup.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts only direct children, not deeper descendants.
     */
    private static int visibleChildren(ViewGroup group) {
        int visible = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            visible += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    private static void settle() {
        ProgramStarter.advance(100);
    }

    /** Looks in the fragment container, as the screens do; the main screen has ids of its own. */
    private <T extends View> T view(int id) {
        return activity.<View>findViewById(R.id.fragment_container).findViewById(id);
    }
}
