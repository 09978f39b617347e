/*
 * Robolectric tests of custom cases against a MyApiServer that setUp starts, keyed by
 * "cases.api.root" and CustomCaseDataStorageDao, and that tearDown stops. Tests create cases
 * through the selection and edit screens or directly through
 * CustomCaseDataStorageDao.sendToServer. They list and refresh them on the my-cases screen, open
 * one by typing its number on the keypad, and delete one with a long press. Local state is checked
 * through CustomCaseDbDao, and the server's state through refreshes. Because replies arrive
 * asynchronously, each step waits with ProgramStarter.runUntil on a visible condition.
 */
package com.solvenix.jackpotclicker.customcases;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.owncases.standin.MyApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Custom cases against the myApi stand-in: create one from owned skins, list and refresh my
 * cases, open a case by its number, delete one.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCasesTest {

    /**
     * Kept so tearDown can stop the same server instance it started.
     */
    private MyApiServer server;
    private MainActivity main;
    private StateService state;
    private InventoryService inventory;

    @Before
    public void setUp() throws Exception {
        server = ProgramStarter.startMyApi("cases.api.root", CustomCaseDataStorageDao.class);
        main = ProgramStarter.startMain();
        state = main.getStateService();
        // Waits until the state service holds a player id, because the flows below depend on it
        // being set.
        ProgramStarter.runUntil(() -> state.getPlayerId() != null);
        inventory = main.getAppManager().getInventoryService();
    }

    @After
    public void tearDown() throws Exception {
        ProgramStarter.stopMyApi(server, "cases.api.root", CustomCaseDataStorageDao.class);
    }

    @Test
    public void aCaseMadeFromOwnedSkinsIsListedOpenedByItsNumberAndDeleted() {
        // Ten different skins, pricedSkin(0) to pricedSkin(9), each at quality 0.
        for (int i = 0; i < 10; i++) {
            inventory.addToInventory(pricedSkin(i), false, 0);
        }

        // create: Cases > Create Case, ten skins, weights as they come, send
        caseTile("Create_Case");
        // The reference is kept so its chosenItems can be compared with what the server stored.
        CustomCaseSelectionFragment selection = (CustomCaseSelectionFragment) main.currentFragment;
        GridView skins = grid(R.id.gridview_selection);
        for (int i = 0; i < 10; i++) {
            skins.performItemClick(null, i, 0);
        }
        main.findViewById(R.id.add_skins).performClick();
        ProgramStarter.idle();
        assertTrue(main.currentFragment instanceof CustomCaseEditFragment);
        // Sending is asynchronous, so the test waits for the switch to the my-cases fragment that
        // follows the server's reply.
        main.findViewById(R.id.send_to_server_button).performClick();
        ProgramStarter.runUntil(() -> main.currentFragment instanceof CustomCasesFragment);
        ProgramStarter.idle();
        // A null number lists every case in the local database.
        List<CustomCase> mine = new CustomCaseDbDao(main).getCustomCases(null);
        assertEquals(1, mine.size());
        int number = mine.get(0).caseNumber;
        assertEquals(main.getString(R.string.your_new_case_number, String.valueOf(number)), ShadowToast.getTextOfLatestToast());
        // Each chosen skin's id maps to weight 2, the value the edit screen had when nothing was
        // changed.
        assertEquals(weightsOf(selection.chosenItems, 2), mine.get(0).skins);
        assertEquals(1, grid(R.id.gridview).getAdapter().getCount());

        // list: the server's list replaces the local one
        new CustomCaseDbDao(main).removeAllCases();
        refreshMyCases();
        assertEquals(1, grid(R.id.gridview).getAdapter().getCount());
        assertEquals(weightsOf(selection.chosenItems, 2), new CustomCaseDbDao(main).getCustomCases(number).get(0).skins);

        // open by number: Cases > Custom Case, the number on the keypad, then one draw
        caseTile("Custom_Case");
        openCaseNumber(number);
        ProgramStarter.runUntil(() -> main.currentFragment instanceof DrawFragment);
        Case opened = main.getCustomCase();
        assertEquals("Case #" + number, opened.name);
        assertEquals(10, opened.customSkins.size());
        // Credits the case price first, so the draw is affordable whatever the balance was, and
        // then records the balance the draw should reduce.
        state.addCoins(opened.price);
        long coins = state.getCoins();
        ProgramStarter.idle();
        main.draw(null);
        assertEquals(coins - opened.price, state.getCoins());
        // The ten skins used to build the case are still owned, so one draw brings the inventory
        // to 11.
        assertEquals(11, inventory.getInventoryList().size());
        main.onClickMyCases(null);
        ProgramStarter.idle();
        refreshMyCases();
        // The open was counted on the server, and the refresh brings that count of 1 into the
        // local record.
        assertEquals(1, new CustomCaseDbDao(main).getCustomCases(number).get(0).opens);

        // delete: long press, yes
        GridView cases = grid(R.id.gridview);
        // The long-click listener is called directly for position 0 with a null view, and the
        // confirm dialog's positive button deletes the case.
        cases.getOnItemLongClickListener().onItemLongClick(cases, null, 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is asynchronous, so the test waits for the empty grid before checking the
        // database and the server.
        ProgramStarter.runUntil(() -> cases.getAdapter().getCount() == 0);
        assertTrue(new CustomCaseDbDao(main).getCustomCases(null).isEmpty());
        refreshMyCases();
        assertEquals(0, grid(R.id.gridview).getAdapter().getCount());
    }

    @Test
    public void fewerThanTenSkinsMakeNoCase() {
        for (int i = 0; i < 9; i++) {
            inventory.addToInventory(pricedSkin(i), false, 0);
        }
        caseTile("Create_Case");
        GridView skins = grid(R.id.gridview_selection);
        for (int i = 0; i < 9; i++) {
            skins.performItemClick(null, i, 0);
        }
        main.findViewById(R.id.add_skins).performClick();
        ProgramStarter.idle();

        // Nine picks are refused with the min_10_items toast, formatted with 10, and the selection
        // screen stays open.
        assertEquals(main.getString(R.string.min_10_items, 10), ShadowToast.getTextOfLatestToast());
        assertTrue(main.currentFragment instanceof CustomCaseSelectionFragment);
    }

    @Test
    public void anUnknownCaseNumberIsNotFound() {
        caseTile("Custom_Case");
        // Keys 4, 11 and 12 type "40" and press open, following openCaseNumber's mapping where 11
        // is the digit 0 and 12 is open.
        main.findViewById(R.id.pos_4).performClick();
        main.findViewById(R.id.pos_11).performClick();
        main.findViewById(R.id.pos_12).performClick();
        ProgramStarter.runUntil(() -> main.getString(R.string.case_not_found, "40").equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(main.currentFragment instanceof OpenCustomCaseFragment);
        // A number that is not found leaves the activity with no custom case set.
        assertNull(main.getCustomCase());
    }

    @Test
    public void aCaseOpenedTenTimesCannotBeDeleted() {
        // Builds the case directly through the DAO with weight 1 for each of ten skins, without
        // going through the screens.
        Map<Integer, Integer> skins = new HashMap<>();
        for (int i = 0; i < 10; i++) {
            skins.put(pricedSkin(i).getItemId(), 1);
        }
        CustomCaseDataStorageDao dao = new CustomCaseDataStorageDao(main, state);
        // A one-element array lets the callback lambda store the returned case number.
        Long[] number = new Long[1];
        dao.sendToServer(skins, created -> number[0] = created);
        ProgramStarter.runUntil(() -> number[0] != null);
        for (int i = 0; i < 10; i++) {
            // Ten open marks are sent for the same case, so the server's count reaches 10.
            dao.markOpenCase(number[0]);
        }
        main.onClickMyCases(null);
        ProgramStarter.idle();
        // the open marks go out before the list request (AsyncTasks run one at a time)
        refreshMyCases();
        assertEquals(10, new CustomCaseDbDao(main).getCustomCases(null).get(0).opens);
        Dialog before = ShadowDialog.getLatestDialog();

        GridView cases = grid(R.id.gridview);
        // The long press returns false and opens no new dialog, and the case is still in the local
        // database.
        assertFalse(cases.getOnItemLongClickListener().onItemLongClick(cases, null, 0, 0));
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(1, new CustomCaseDbDao(main).getCustomCases(null).size());
    }

    @Test
    public void aCaseWithASkinThisBuildDoesNotKnowFreesTheKeypad() {
        // Nine known skins plus id 999999, which the test expects no item in the list to have.
        Map<Integer, Integer> skins = weightsOf(Arrays.asList(pricedSkin(0), pricedSkin(1), pricedSkin(2),
                pricedSkin(3), pricedSkin(4), pricedSkin(5), pricedSkin(6), pricedSkin(7), pricedSkin(8)), 1);
        skins.put(999999, 1);
        Long[] number = new Long[1];
        new CustomCaseDataStorageDao(main, state).sendToServer(skins, created -> number[0] = created);
        ProgramStarter.runUntil(() -> number[0] != null);

        caseTile("Custom_Case");
        openCaseNumber(number[0]);
        // Opening that case ends with the unknown_skin_upgrade toast, the progress bar gone, and
        // the keypad screen still showing.
        ProgramStarter.runUntil(() -> main.getString(R.string.unknown_skin_upgrade).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(main.currentFragment instanceof OpenCustomCaseFragment);
    }

    // ---- helpers

    /** The n-th ordinary skin (not special, can be StatTrak) with a factory-new price. */
    private Item pricedSkin(int n) {
        for (Item item : main.getAppManager().getItemDao().getList()) {
            // Short-circuit order matters: n-- runs only for skins that pass the three checks, so
            // it counts matches. For example, n = 2 returns the third skin that is not special,
            // can be StatTrak and has a quality-0 non-StatTrak price above 10.
            if (!item.isSpecialItem() && item.isStattrakable() && InventoryItem.getPrice(0, item, false) > 10 && n-- == 0) {
                return item;
            }
        }
        throw new AssertionError("no priced skin");
    }

    /** Cases menu, the "Cases" tile, then the case tile with that file name. */
    private void caseTile(String fileName) {
        // Category 0, tile 0 of the cases menu, after which the tile is picked by its index among
        // CASE-type entries.
        ProgramStarter.openMenuTile(main, main::onClickCases, 0, 0);
        int position = 0;
        // Counts only CASE-type cases before the one with the given file name; if no case matches,
        // the position becomes the total number of CASE entries.
        for (Case c : main.getAppManager().getCaseService().getCases()) {
            if (c.caseType == Case.CaseType.CASE) {
                if (fileName.equals(c.fileName)) {
                    break;
                }
                position++;
            }
        }
        ProgramStarter.clickTile(main, position);
    }

    /** The case number on the keypad, then its open key. */
    private void openCaseNumber(long number) {
        for (char digit : String.valueOf(number).toCharArray()) {
            // Maps the digit characters '1' to '9' to keys 1 to 9 and '0' to key 11; for example,
            // 40 presses pos_4 and then pos_11.
            int key = digit == '0' ? 11 : digit - '0';
            // The key's view id is resolved by name at run time from "pos_" plus the key number.
            main.findViewById(main.getResources().getIdentifier("pos_" + key, "id", main.getPackageName())).performClick();
        }
        main.findViewById(R.id.pos_12).performClick();
    }

    /** My cases' refresh button, until its progress bar hides. */
    private void refreshMyCases() {
        main.findViewById(R.id.cases_refresh).performClick();
        // Waits until the refresh's progress bar is no longer VISIBLE, which signals that the
        // server reply has been applied.
        ProgramStarter.runUntil(() -> main.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
    }

    private GridView grid(int id) {
        // The lookup is limited to the fragment container, so the id resolves inside the current
        // fragment.
        return (GridView) main.findViewById(R.id.fragment_container).findViewById(id);
    }

    private static Map<Integer, Integer> weightsOf(List<Item> items, int weight) {
        // Items with the same id collapse into one key, so the map can be smaller than the list.
        Map<Integer, Integer> weights = new HashMap<>();
        for (Item item : items) {
            weights.put(item.getItemId(), weight);
        }
        return weights;
    }
}
