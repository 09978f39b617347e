/*
 * Opens one screen at a time into MainActivity's fragment container and checks one value that
 * shows the screen was filled from the app's data. A setup method starts the activity and keeps
 * its inventory service, so tests can add skins by item key before opening the screen. After each
 * goto call, the settle helper advances the clock 100 ms so that the fragment has time to lay out.
 * The view and text helpers search only inside the fragment container. The sales test runs against
 * a local MyApiServer that is started and stopped within that test.
 */
package com.solvenix.jackpotclicker.app;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.jackpotfirebase.FirebaseActivity;
import com.solvenix.jackpotclicker.market.MarketEndPointDao;
import com.solvenix.jackpotclicker.match.MatchSquad;
import com.solvenix.owncases.standin.MyApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen listed here opens from MainActivity's goto method with its
 * layout and fills it. (The trade screen opens only inside a trade room: TradeTest. Ranks, missions, mission details, the card pack, cards, card contract, the
 * squad builder and the extra menu are opened by their own screen tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    /**
     * A new activity is started for each test by the setup method, so no state carries over
     * between tests.
     */
    private MainActivity activity;
    private InventoryService inventory;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        inventory = activity.getAppManager().getInventoryService();
    }

    @Test
    public void skinsInventory() {
        // Adds a skin looked up by its item key; the other two arguments are passed as false and 0
        // by every test in this file.
        inventory.addToInventory(item("5"), false, 0);
        activity.onClickInventory(null);
        settle();
        // The case and capsule tiles, then the skin.
        assertEquals(3, this.<AdapterView<?>>view(R.id.gridview).getAdapter().getCount());
    }

    @Test
    public void multiSell() {
        activity.gotoMultisell();
        settle();
        assertEquals(activity.getString(R.string.no_items), text(R.id.sell_text));
    }

    @Test
    public void caseOpening() {
        activity.setCase(activity.getAppManager().getCaseService().getCaseByFileName("Doge_Case"));
        activity.gotoDraw();
        settle();
        // The seventeen skins of weapon_list.json in Doge_Case.
        assertEquals(17, this.<AdapterView<?>>view(R.id.gridview).getAdapter().getCount());
    }

    @Test
    public void scratchCard() {
        activity.setCase(activity.getAppManager().getCaseService().getCaseByFileName("Doge_Scratch"));
        activity.gotoScratchContentFragment();
        settle();
        // The unlock button's label joins the scratch string with the card's price of 100 SC.
        assertEquals(activity.getString(R.string.scratch) + " (100 SC)", text(R.id.unlock_button));
    }

    @Test
    public void scratching() {
        activity.setCase(activity.getAppManager().getCaseService().getCaseByFileName("Doge_Scratch"));
        activity.gotoScratches();
        settle();
        // Nine hidden cells under the scratch layer, each naming its skin.
        int cells = 0;
        // Walks the fragment's direct children and counts only those holding a name view with
        // non-empty text, so the scratch layer and other empty children are not counted.
        View screen = activity.currentFragment.getView();
        for (int i = 0; i < ((android.view.ViewGroup) screen).getChildCount(); i++) {
            View name = ((android.view.ViewGroup) screen).getChildAt(i).findViewById(R.id.name);
            if (name != null && ((TextView) name).getText().length() > 0) {
                cells++;
            }
        }
        assertEquals(9, cells);
    }

    @Test
    public void skinsContract() {
        inventory.addToInventory(item("5"), false, 0);
        inventory.addToInventory(item("13"), false, 0);
        activity.gotoContract();
        settle();
        // Both added skins count toward the mil-spec rarity, so that counter reads 2.
        assertEquals("2", text(R.id.rarity_mil_spec));
    }

    @Test
    public void drakeContract() {
        activity.gotoDrakeContract();
        settle();
        // The contract starts with nothing in it, so its sum is 0 SC.
        assertEquals(activity.getText(R.string.sum) + " 0 SC", text(R.id.contract_sum));
    }

    @Test
    public void skinUpgrader() {
        inventory.addToInventory(item("1001"), false, 0);
        activity.onClickUpgrader(null);
        settle();
        assertEquals(activity.getString(R.string.choose_skin_to_upgrade), text(R.id.selection_info));
        assertEquals(1, this.<AdapterView<?>>view(R.id.gridview_selection).getAdapter().getCount());
    }

    @Test
    public void upgraderDraw() {
        inventory.addToInventory(item("5"), false, 0);
        // The upgrader screen reads this field when it opens, so the field must be set before
        // gotoUpgraderDraw.
        activity.upgraderItem = inventory.getInventoryList().get(0);
        activity.gotoUpgraderDraw();
        settle();
        assertEquals(activity.upgraderItem.getPrice() + " SC", text(R.id.old_skin_price));
    }

    @Test
    public void market() {
        activity.onClickMarket(null);
        settle();
        assertEquals(activity.getString(R.string.weapons), text(R.id.choose_type));
    }

    @Test
    public void mySales() throws Exception {
        // The market API root is pointed at a local server for this test only; the finally block
        // below restores it even if an assertion fails.
        MyApiServer server = ProgramStarter.startMyApi("market.api.root", MarketEndPointDao.class);
        try {
            // My sales need a player id, so the clock is run until StateService has one.
            ProgramStarter.runUntil(() -> activity.getStateService().getPlayerId() != null);
            activity.onClickMySales(null);
            settle();
            // Nothing on sale yet.
            ProgramStarter.runUntil(() -> !text(R.id.waiting_text_view).equals(activity.getString(R.string.waiting)));
            assertEquals(activity.getString(R.string.no_skins), text(R.id.waiting_text_view));
        } finally {
            ProgramStarter.stopMyApi(server, "market.api.root", MarketEndPointDao.class);
        }
    }

    @Test
    public void myCustomCases() {
        activity.onClickMyCases(null);
        settle();
        assertEquals(0, this.<AdapterView<?>>view(R.id.gridview).getAdapter().getCount());
    }

    @Test
    public void customCaseSkinSelection() {
        inventory.addToInventory(item("5"), false, 0);
        activity.gotoCustomCaseSelection();
        settle();
        assertEquals(1, this.<AdapterView<?>>view(R.id.gridview_selection).getAdapter().getCount());
    }

    @Test
    public void customCaseOdds() {
        // The edit screen lists one row per item in this field, so setting two items gives two
        // rows.
        activity.customCaseItems = Arrays.asList(item("5"), item("1001"));
        activity.gotoCustomCaseEdit();
        settle();
        assertEquals(2, this.<AdapterView<?>>view(R.id.listview).getAdapter().getCount());
    }

    @Test
    public void openCustomCaseByNumber() {
        activity.gotoOpenCustomCase();
        settle();
        // Each digit key appends its digit, so pressing 1 then 2 gives the code "12".
        view(R.id.pos_1).performClick();
        view(R.id.pos_2).performClick();
        assertEquals("12", text(R.id.case_code_view));
    }

    @Test
    public void matchWaitingRoom() {
        activity.matchSquad = new MatchSquad();
        // Five card ids form the squad; the waiting layout must be visible before any match
        // starts.
        activity.matchSquad.players = Arrays.asList(2324, 5324, 1646, 112, 1793);
        activity.gotoSimulation();
        settle();
        assertEquals(View.VISIBLE, view(R.id.waiting_layout).getVisibility());
    }

    @Test
    public void crash() {
        activity.gotoCrash();
        settle();
        // The crash bet field starts at 100.
        assertEquals("100", text(R.id.crash_bet));
    }

    @Test
    public void coinFlip() {
        activity.gotoCoinFlip();
        settle();
        // Clearing first makes the result independent of the default bet: 0 plus 10 gives "10".
        view(R.id.flipcoin_add_clear).performClick();
        view(R.id.flipcoin_add_10).performClick();
        assertEquals("10", text(R.id.flipcoin_bet));
    }

    @Test
    public void fridgeShop() {
        activity.gotoSpecial();
        settle();
        // A new player's fridge shop shows level 0.
        assertEquals(activity.getString(R.string.level_num, 0), text(R.id.fridge_level));
    }

    @Test
    public void fridge() {
        activity.gotoFridge();
        settle();
        assertEquals(View.VISIBLE, view(R.id.empty_fridge).getVisibility());
    }

    @Test
    public void knives() {
        activity.onClickKnives(null);
        settle();
        // The full text is passed as the failure message, and only the prefix is fixed because the
        // total count can vary.
        assertTrue(text(R.id.knives_info), text(R.id.knives_info).startsWith("Knives and gloves: 0/"));
    }

    @Test
    public void skinsJackpot() {
        ProgramStarter.runUntil(() -> activity.getStateService().getPlayerId() != null);
        activity.gotoJackpotWithSkins();
        // The jackpot activity first signs in to Firebase when it has no user yet.
        Activity current = activity;
        // Follows each started activity until it reaches a FirebaseActivity that is not finishing,
        // because the sign-in screen can come first and finish itself.
        while (!(current instanceof FirebaseActivity) || current.isFinishing()) {
            Activity from = current;
            ProgramStarter.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
            // Builds the next started activity and runs it through setup, so that it can start the
            // one after it.
            current = ProgramStarter.build(shadowOf(from).getNextStartedActivity()).setup().get();
        }
        ProgramStarter.idle();
        // The jackpot lobby lists three rooms.
        assertEquals(3, ((AdapterView<?>) current.findViewById(R.id.rooms_gridview)).getAdapter().getCount());
    }

    private Item item(String code) {
        // Looks up the Item for a key through the app's own ItemDao, so tests use the real item
        // data.
        return activity.getAppManager().getItemDao().findByKey(code);
    }

    private static void settle() {
        ProgramStarter.advance(100);
    }

    /** Looks in the fragment container, as the screens do; the main screen has ids of its own. */
    private <T extends View> T view(int id) {
        // Searching inside the fragment container avoids matching the main screen's own views that
        // use the same ids.
        return activity.<View>findViewById(R.id.fragment_container).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
