/*
 * Checks the knives-and-gloves collection screen after three owned items are seeded. It reads the
 * grid's cells for the knives and then for the gloves, the summary line, and the item dialog. One
 * GridView shows both lists and choose_gloves switches it, so counts and positions are read before
 * and after the switch. cell builds a fresh cell from the adapter, and positionOf finds a cell by
 * its full name.
 */
package com.solvenix.jackpotclicker.knives;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The knives and gloves collection: every knife (or glove) of the catalogue, owned ones with the
 * best quality held as stars.
 */
@RunWith(RobolectricTestRunner.class)
public class KnivesScreenTest {

    @Test
    public void theCollectionCountsOwnedKnivesAndGlovesByTheirBestQuality() {
        MainActivity activity = ProgramStarter.startMain();
        InventoryService inventoryService = activity.getAppManager().getInventoryService();
        // Bowie Knife Moon held twice (DogeTrak field-tested and battle-scarred): 3 stars and
        // DogeTrak; Sport Gloves Doge Fur factory new: 5 stars.
        inventoryService.addToInventory(ProgramStarter.item(activity, "1301"), true, 2);
        // The two Bowie copies have quality 2 (StatTrak) and 4, and 2 is the better of them.
        inventoryService.addToInventory(ProgramStarter.item(activity, "1301"), false, 4);
        inventoryService.addToInventory(ProgramStarter.item(activity, "1201"), false, 0);

        activity.onClickKnives(null);
        ProgramStarter.idle();
        GridView grid = activity.findViewById(R.id.gridview);
        // This is the number of knives in the grid, read before it switches to gloves.
        int knives = grid.getCount();
        View bowie = cell(grid, positionOf(grid, ProgramStarter.item(activity, "1301").getFullName(activity)));
        // The tile shows quality 2, the better of 2 and 4.
        assertEquals(activity.getString(Item.getQualityNameShort(2)), text(bowie.findViewById(R.id.quality_short)));
        // One owned copy is StatTrak, so the icon shows.
        assertEquals(View.VISIBLE, bowie.findViewById(R.id.stattrakIcon).getVisibility());
        // The same grid now lists gloves.
        activity.findViewById(R.id.choose_gloves).performClick();
        int gloves = grid.getCount();
        int sportGlovesAt = positionOf(grid, ProgramStarter.item(activity, "1201").getFullName(activity));
        View sportGloves = cell(grid, sportGlovesAt);

        // 2 owned of all knives and gloves, 3 + 5 = 8 stars out of five per item, and 1 owned
        // knife out of the knife count.
        assertEquals(activity.getString(R.string.you_have_x_knives_stars, 2, knives + gloves, 3 + 5,
                (knives + gloves) * 5, 1, knives), text(activity.findViewById(R.id.knives_info)));
        assertEquals(activity.getString(Item.getQualityNameShort(0)), text(sportGloves.findViewById(R.id.quality_short)));
        // Clicking a tile opens that item's dialog.
        grid.performItemClick(sportGloves, sportGlovesAt, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ProgramStarter.item(activity, "1201").getFullName(activity), text(dialog.findViewById(R.id.item_name)));
    }

    private static View cell(GridView grid, int position) {
        // A null convertView makes the adapter build a new cell.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static int positionOf(GridView grid, String name) {
        // A linear search on the name field, which fails the test if no cell matches.
        for (int position = 0; position < grid.getCount(); position++) {
            if (name.equals(text(cell(grid, position).findViewById(R.id.name)))) {
                return position;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
