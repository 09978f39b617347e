/*
 * Loads the shipped assets through a fresh AppManager before each test. The tests check that the
 * catalogues are not empty and that every case outside NO_POOL can be drawn from within a time
 * limit. They also check that every weapon mission of levels 0 to 5 finds skins. The draw helper
 * takes the same branch a case screen takes for the case's type, and it asserts on each result.
 */
package com.solvenix.jackpotclicker.app;

import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.draw.DrawGenerator;
import com.solvenix.jackpotclicker.draw.DrawItem;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.missions.Mission;
import com.solvenix.jackpotclicker.missions.MissionDetail;
import com.solvenix.jackpotclicker.missions.MissionDetailsFragment;
import com.solvenix.jackpotclicker.missions.MissionManager;
import com.solvenix.jackpotclicker.scratches.ScratchGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The shipped assets as AppManager loads them, and every case's pool drawn from as the case screens
 * draw (DrawFragment through DrawGenerator, drake cases from their own skins, scratch cards through
 * ScratchGame).
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /** Case tiles that open another screen and have no pool. */
    private static final List<String> NO_POOL = Arrays.asList("Create_Case", "My_Cases", "Custom_Case", "Drake_Contract");

    private AppManager appManager;

    @Before
    public void load() {
        // Each test builds its own manager from the Robolectric application, so loaded state does
        // not carry over between tests.
        appManager = new AppManager();
        appManager.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void initializeLoadsTheShippedAssets() {
        assertFalse(appManager.getItemDao().getList().isEmpty());
        assertFalse(appManager.getCaseService().getCases().isEmpty());
        assertFalse(appManager.getRankService().rankDao.getList().isEmpty());
        assertTrue(appManager.getFridgeDao().getCount() > 0);
        for (Case aCase : appManager.getCaseService().getCases()) {
            // Drake cases that have a pool must bring their own skins. The NO_POOL tiles only open
            // other screens and are skipped.
            if (aCase.isDrakeCase() && !NO_POOL.contains(aCase.fileName)) {
                assertFalse(aCase.name, aCase.customSkins.isEmpty());
            }
        }
    }

    @Test
    public void everyCasesPoolCanBeDrawnFrom() throws Exception {
        // A separate worker thread lets the test give up on a draw that never returns, which a
        // call on the test thread could not do.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            for (final Case aCase : appManager.getCaseService().getCases()) {
                if (NO_POOL.contains(aCase.fileName)) {
                    continue;
                }
                // A pool with no rollable rarity or no cheaper guaranteed item never returns.
                try {
                    // An assertion failing inside draw comes back from get wrapped in an
                    // ExecutionException, which the method rethrows, so the test still fails.
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            draw(aCase);
                            return null;
                        }
                    }).get(10, TimeUnit.SECONDS);
                } catch (TimeoutException e) {
                    // fail throws, so the loop stops at the first case that times out and names
                    // it.
                    fail(aCase.name + " cannot be drawn from");
                }
            }
        } finally {
            // shutdownNow interrupts the worker, which may still be inside a stuck draw, and stops
            // it from taking new tasks.
            executor.shutdownNow();
        }
    }

    @Test
    public void everyWeaponMissionListsASkin() {
        // Levels 0 through 5 inclusive make six levels. Each mission in each level must map to at
        // least one skin.
        for (int level = 0; level <= 5; level++) {
            for (Mission mission : MissionManager.getMissions(level).values()) {
                List<MissionDetail> skins = MissionDetailsFragment.getSkinsForMission(
                        appManager.getInventoryService(), appManager.getItemDao(), level, mission.missionId);
                assertFalse(mission.weaponName, skins.isEmpty());
            }
        }
    }

    private void draw(Case aCase) {
        // Seed 1 makes each case's draws the same on every run, so a failure repeats exactly.
        Random random = new Random(1);
        if (aCase.isScratch()) {
            ScratchGame scratchGame = new ScratchGame(appManager.getItemDao(), aCase);
            List<InventoryItem> card = scratchGame.draw(random);
            // A scratch card must hold nine items.
            assertEquals(aCase.name, 9, card.size());
            // The card's guaranteed item must cost less than the case itself.
            assertTrue(aCase.name, scratchGame.getGuarenteeItem().getPrice() < aCase.price);
            return;
        }
        // Custom cases draw from the keys of their own skin map. Others look up container items by
        // file name, and the assert below names the case whose lookup gives no list.
        List<Item> items = aCase.isCustom()
                ? new ArrayList<>(aCase.customSkins.keySet())
                : appManager.getItemService().getContainerItems(aCase.fileName);
        assertNotNull(aCase.name, items);
        // Twenty rounds each build a new generator but share one Random, so every round draws from
        // a different stretch of the seeded sequence.
        for (int i = 0; i < 20; i++) {
            DrawGenerator drawGenerator = new DrawGenerator(appManager.getItemDao().getList(), random);
            // A regular case also draws its forced knife first.
            drawGenerator.drawCase(items, aCase, 5, aCase.isCase(), aCase.isCase());
            for (DrawItem drawItem : drawGenerator.getDrawItems()) {
                assertNotNull(aCase.name, drawItem.item);
                // Every drawn item must have a positive price for its quality and StatTrak flag.
                assertTrue(aCase.name, InventoryItem.getPrice(drawItem.quality, drawItem.item, drawItem.stattrak) > 0);
            }
        }
    }
}
