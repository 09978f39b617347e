/*
 * Drives the missions screens end to end under Robolectric. Each test starts a fresh MainActivity
 * through ProgramStarter and seeds owned skins through InventoryService and completed mission ids
 * through MissionDao. It then taps list and grid rows inside the fragment container, advancing the
 * clock after each tap so the next fragment is laid out. Results are read back from
 * CardInventoryDao, MissionDao and the inventory as well as from the views. A reward always takes
 * the same order: claim with get_reward_button, settle, then touch the ExplodeView pack.
 */
package com.solvenix.jackpotclicker.missions;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.missions.dao.CardInventoryDao;
import com.solvenix.jackpotclicker.missions.dao.MissionDao;
import com.solvenix.jackpotclicker.missions.view.ExplodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Missions (extra menu → Missions): levels, a level's weapon missions, a mission's skins, and the
 * reward pack that reveals a player card (CollectionFragment with its ExplodeView).
 */
@RunWith(RobolectricTestRunner.class)
public class MissionsScreenTest {

    /** The extra menu's tiles: rank, stats, upgrades, fridge, flappy doge, cards, missions. */
    private static final int MISSIONS_TILE = 6;

    private MainActivity activity;
    private InventoryService inventoryService;

    @Before
    public void start() {
        // A new activity per test means the inventory and mission tables start empty, so counts
        // such as exactly one card hold.
        activity = ProgramStarter.startMain();
        inventoryService = activity.getAppManager().getInventoryService();
    }

    @Test
    public void completingAMissionSpendsItsSkinAndRevealsABronzeCard() {
        // Level 0, mission 0 is the M249; the catalogue has one M249 skin (76).
        int m249 = inventoryService.addToInventory(activity.getAppManager().getItemDao().findByKey("76"), false, 2);
        ProgramStarter.openMenuTile(activity, activity::onClickSpecial, MISSIONS_TILE, 100);

        AdapterView<?> levels = view(R.id.listview);
        // Without the KIFI code six levels are listed; the KIFI test sees a seventh.
        assertEquals(6, levels.getAdapter().getCount());
        tap(levels, 0);
        AdapterView<?> missions = view(R.id.gridview);
        assertEquals(11, missions.getAdapter().getCount());
        tap(missions, 0);
        // One matching skin is owned out of one needed, so the reward button can be used.
        assertEquals("Skins:1/1", text(R.id.mission_info));

        view(R.id.get_reward_button).performClick();
        // The 100 ms settle lets CollectionFragment put the pack into its explode panel before
        // touchPack looks for it.
        settle();
        touchPack();

        // A fresh DAO reads what was stored, not what the screen holds in memory.
        List<InventoryCard> cards = new CardInventoryDao(activity).getInventoryList();
        assertEquals(1, cards.size());
        CardType type = cards.get(0).card.cardType;
        // Either bronze type is accepted, and the failure message names the type actually drawn.
        assertTrue(type.toString(), type == CardType.NONRARE_BRONZE || type == CardType.RARE_BRONZE);
        assertEquals(Collections.singleton(0), new MissionDao(activity).getMissions());
        assertFalse(inventoryIds().contains(m249));

        // Six seconds of clock let the reveal finish, after which the buttons panel is shown.
        ProgramStarter.advance(6000);
        assertEquals(View.VISIBLE, view(R.id.buttons_panel).getVisibility());
        // The revealed card shows its background, photo, position, club and flag.
        ViewGroup card = (ViewGroup) this.<ViewGroup>view(R.id.explode_panel).getChildAt(0);
        int pictures = 0;
        for (int i = 0; i < card.getChildCount(); i++) {
            if (card.getChildAt(i) instanceof ImageView) {
                ImageView picture = (ImageView) card.getChildAt(i);
                // Both the drawable alpha (255) and the view alpha (1) are checked, so a picture
                // still fading in fails the test.
                assertEquals(255, picture.getImageAlpha());
                assertEquals(1f, picture.getAlpha(), 0f);
                pictures++;
            }
        }
        assertEquals(5, pictures);
    }

    @Test
    public void lockedLevelsAndCompletedMissionsDoNotOpen() {
        // Only mission 0 is completed; onClickMissions is called with a null view, as the menu
        // tile is skipped.
        new MissionDao(activity).insertMission(0);
        activity.onClickMissions(null);
        settle();
        AdapterView<?> levels = view(R.id.listview);

        // Level 1 opens after 9 completed missions.
        tap(levels, 1);
        // One completion is below the nine that level 1 needs, so the tap is refused and the level
        // list stays on screen.
        assertEquals(View.VISIBLE, levels.getVisibility());

        tap(levels, 0);
        tap(view(R.id.gridview), 0);
        // Mission 0 is already completed, so tapping it leaves the mission grid's fragment in
        // place instead of opening its skins.
        assertTrue(activity.currentFragment instanceof MissionFragment);
    }

    @Test
    public void fromLevelThreeABattleScarredSkinDoesNotCount() {
        // Level 3 opens after 25 completed missions; its mission 0 is again the M249.
        MissionDao missionDao = new MissionDao(activity);
        // Ids 0 to 24 give exactly 25 completions, the threshold for level 3.
        for (int missionId = 0; missionId < 25; missionId++) {
            missionDao.insertMission(missionId);
        }
        // The same M249 skin as in the first test, but with the last argument set to 4.
        inventoryService.addToInventory(activity.getAppManager().getItemDao().findByKey("76"), false, 4);
        activity.onClickMissions(null);
        settle();
        tap(view(R.id.listview), 3);
        tap(view(R.id.gridview), 0);

        assertEquals("Skins:0/1", text(R.id.mission_info));
        assertEquals("Minimum quality: Well worn", text(R.id.minimum_quality_text));
        // With 0 of 1 matching skins the reward buttons stay hidden.
        assertEquals(View.GONE, view(R.id.buttons_panel).getVisibility());
    }

    @Test
    public void theKifiMissionTakesItsListedSkinsAndGivesTheProCardAndThePin() {
        // The KIFI level shows once the code is used and opens after all 66 other missions.
        activity.getStateService().useCode("KIFI");
        MissionDao missionDao = new MissionDao(activity);
        // Ids 0 to 65 give the 66 completions that the KIFI level needs.
        for (int missionId = 0; missionId < 66; missionId++) {
            missionDao.insertMission(missionId);
        }
        // Nine skins are added, one for each code the KIFI mission lists, which gives the 9/9
        // checked below.
        for (String code : new String[]{"11504", "166666", "203304", "69", "24", "5", "13", "76", "91005"}) {
            inventoryService.addToInventory(activity.getAppManager().getItemDao().findByKey(code), false, 0);
        }
        activity.onClickMissions(null);
        settle();
        AdapterView<?> levels = view(R.id.listview);
        // The code adds a seventh level at index 6.
        assertEquals(7, levels.getAdapter().getCount());
        tap(levels, 6);
        tap(view(R.id.gridview), 0);
        assertEquals("Skins:9/9", text(R.id.mission_info));

        view(R.id.get_reward_button).performClick();
        settle();
        touchPack();

        List<InventoryCard> cards = new CardInventoryDao(activity).getInventoryList();
        assertEquals(CardType.PRO, cards.get(0).card.cardType);
        List<InventoryItem> items = inventoryService.getInventoryList();
        // All nine listed skins are taken, so the only item left is the one the reward adds, code
        // 281234.
        assertEquals(1, items.size());
        assertEquals("281234", items.get(0).item.code);
        assertEquals(activity.getString(R.string.kifi_pin), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the pack that CollectionFragment puts into its explode panel. */
    private void touchPack() {
        ViewGroup panel = view(R.id.explode_panel);
        // The last ExplodeView child wins. If there is none, pack stays null and the test fails on
        // the touch below.
        View pack = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof ExplodeView) {
                pack = panel.getChildAt(i);
            }
        }
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at the centre of the pack, and that alone is what the test
        // relies on to open it. The event comes from MotionEvent's pool, so it is recycled after
        // dispatch.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pack.getWidth() / 2f, pack.getHeight() / 2f, 0);
        pack.dispatchTouchEvent(down);
        down.recycle();
    }

    private HashSet<Integer> inventoryIds() {
        HashSet<Integer> ids = new HashSet<>();
        for (InventoryItem item : inventoryService.getInventoryList()) {
            ids.add(item.id);
        }
        return ids;
    }

    private static void tap(AdapterView<?> list, int position) {
        // AdapterView children exist only for visible rows, so the position is shifted by the
        // first visible position to get the row's view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        settle();
    }

    private static void settle() {
        // 100 ms of clock is enough for a fragment switch or a row click to take effect in these
        // tests.
        ProgramStarter.advance(100);
    }

    /** Looks in the fragment container, as the screens do; the main screen has ids of its own. */
    private <T extends View> T view(int id) {
        // The screens reuse ids such as gridview that the main screen also has, so the lookup
        // starts at the fragment container.
        return activity.<View>findViewById(R.id.fragment_container).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
