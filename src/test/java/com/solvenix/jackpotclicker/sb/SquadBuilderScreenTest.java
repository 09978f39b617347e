package com.solvenix.jackpotclicker.sb;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The squad builder (Cards → squad builder): five slots filled through the cards picker, the
 * chemistry links drawn between them, and the squad summary.
 */
@RunWith(RobolectricTestRunner.class)
public class SquadBuilderScreenTest {

    /** The extra menu's tiles: rank, stats, upgrades, fridge, flappy doge, cards. */
    private static final int CARDS_TILE = 5;
    private static final int[] SLOTS = {R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_5};

    private MainActivity activity;
    /** Inventory ids of Snax 92, TaZ 89, NEO 88, byali 87, pashaBiceps 86: all virtus, all pl. */
    private List<Integer> bestFirst = new ArrayList<>();

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        CardInventoryDao cardInventory = new CardInventoryDao(activity);
        for (int cardId : new int[]{2324, 5324, 1646, 112, 1793}) {
            bestFirst.add(cardInventory.insertInventory(cardId));
        }
        ProgramStarter.openMenuTile(activity, activity::onClickSpecial, CARDS_TILE, 100);
        view(R.id.squad_builder).performClick();
        settle();
    }

    @Test
    public void fillingTheFiveSlotsLinksTheCardsAndSumsUpTheSquad() {
        for (int slot = 0; slot < 5; slot++) {
            view(SLOTS[slot]).performClick();
            settle();
            // The picker leaves out the players already in the squad.
            AdapterView<?> picker = view(R.id.gridview);
            assertEquals(5 - slot, picker.getAdapter().getCount());
            picker.performItemClick(picker.getChildAt(0), 0, 0);
            settle();
        }

        assertEquals(bestFirst, activity.getStateService().getMySquad(""));
        assertEquals("100", text(R.id.chem_rating));
        assertEquals("89", text(R.id.overall_rating));
        // Same club and nation on each of the six links.
        assertEquals(Arrays.asList(Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN),
                linkColours());

        view(R.id.icon_leaderboard).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("189", ((TextView) summary.findViewById(R.id.total_rating_num)).getText().toString());
    }

    @Test
    public void tappingTwoCardsSwapsThemAndTheCrossEmptiesASlot() {
        activity.getStateService().setMySquad("", bestFirst);
        activity.gotoSquadBuilder();
        settle();
        assertEquals(View.VISIBLE, view(R.id.icon_leaderboard).getVisibility());

        view(R.id.card_1).performClick();
        view(R.id.card_2).performClick();
        assertEquals(Arrays.asList(bestFirst.get(1), bestFirst.get(0), bestFirst.get(2), bestFirst.get(3), bestFirst.get(4)),
                activity.getStateService().getMySquad(""));

        view(R.id.card_3).performClick();
        view(R.id.remove_button).performClick();
        settle();
        assertEquals(0, (int) activity.getStateService().getMySquad("").get(2));
        assertEquals(View.GONE, view(R.id.icon_leaderboard).getVisibility());
        assertEquals(Arrays.asList(Color.GREEN, Color.RED, Color.RED, Color.RED, Color.RED, Color.GREEN), linkColours());
    }

    /** The colours of the lines the links view draws. */
    private List<Integer> linkColours() {
        final List<Integer> colours = new ArrayList<>();
        view(R.id.links_view).draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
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
