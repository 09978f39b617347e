/*
 * Builds a three-skin custom case with weights 3, 1 and 0 and checks DrawGenerator against it
 * using seeded Random instances, so each run draws the same sequence. One test counts 8000
 * generated image indexes per skin; the other runs drawCase and checks every draw item and image
 * index against the case's skins.
 */
package com.solvenix.jackpotclicker.draw;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.customcases.OpenCustomCaseFragment;
import com.solvenix.jackpotclicker.items.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * How custom (and drake) cases draw: skins weighted by their odds through RandomCollection, and
 * only the case's own skins.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawGeneratorTest {

    private MainActivity activity;
    private Case customCase;
    private List<Item> items;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        // AK-47 weight 3, AWP weight 1, a knife weight 0.
        Map<Integer, Integer> skins = new LinkedHashMap<>();
        skins.put(5, 3);
        skins.put(1001, 1);
        skins.put(1301, 0);
        customCase = OpenCustomCaseFragment.createCustomCase(skins, "1234567", activity.getAppManager(), activity);
        // A drawn index is a position in this list, so the assertions hold only if customSkins
        // keeps the insertion order of the LinkedHashMap above: counts[0] is weight 3, counts[1]
        // weight 1, counts[2] weight 0.
        items = new ArrayList<>(customCase.customSkins.keySet());
    }

    @Test
    public void skinsAreDrawnInProportionToTheirWeightAndWeightZeroNever() {
        DrawGenerator drawGenerator = new DrawGenerator(activity.getAppManager().getItemDao().getList(), new Random(3));

        int[] counts = new int[3];
        for (int index : drawGenerator.generateImageIndexes(items, 8000, new Random(3), customCase)) {
            counts[index]++;
        }

        assertEquals(0, counts[2]);
        // Weights 3 to 1 put about 6000 of 8000 draws on index 0 and 2000 on index 1, a ratio near
        // 3; the 2.7 to 3.3 band absorbs the spread of the seeded sequence.
        double ratio = (double) counts[0] / counts[1];
        assertTrue("ratio " + ratio, ratio > 2.7 && ratio < 3.3);
    }

    @Test
    public void aCustomCaseGivesOnlyItsOwnSkins() {
        DrawGenerator drawGenerator = new DrawGenerator(activity.getAppManager().getItemDao().getList(), new Random(5));

        drawGenerator.drawCase(items, customCase, 5, false, false);

        for (DrawItem drawItem : drawGenerator.getDrawItems()) {
            assertTrue(drawItem.item.name, drawItem.item == items.get(0) || drawItem.item == items.get(1));
        }
        for (int[] row : drawGenerator.getImageIndexes()) {
            for (int index : row) {
                // Index 2, the weight-zero skin, is excluded as well, so drawCase must never pick
                // it.
                assertTrue(index == 0 || index == 1);
            }
        }
    }
}
