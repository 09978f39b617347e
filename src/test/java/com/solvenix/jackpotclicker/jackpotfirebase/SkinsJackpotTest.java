/*
 * Plays the skins jackpot end to end from a started MainActivity, stepping by hand through each
 * activity it starts with next, into a FirebaseActivity joined to the first room. start waits for
 * the player id, seeds two skins into the inventory and enters the room. bet opens the item
 * selector, picks one position and adds it. The tests check the pot counters, a rival bet written
 * straight into the database, the winner and inventory after a round, the selector leaving out a
 * skin already bet, and a round called off with one player.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.ItemDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jackpot with skins: CASINO_MENU grid → Jackpot skins tile → FirebaseActivity, which has no
 * Firebase user yet and goes through SignInActivityAnonymous → room list → room "#1" (1-1000 SC)
 * → add items → item selector. The room keeper stand-in answers the lobby and ends each round
 * 60 s after its first bet. A second player is another client's bet written to <room>/t30.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinsJackpotTest {

    /**
     * This is the index of the skins-jackpot tile in the casino grid.
     */
    private static final int JACKPOT_SKINS_TILE = 0;
    /**
     * This is the uid of the other bettor, whose bet is written straight into the database.
     */
    private static final String OTHER_UID = "other-player";

    private MainActivity main;
    private InventoryService inventory;
    private FirebaseActivity jackpot;
    private int ak47;
    private int m4a4;

    @Before
    public void start() {
        main = ProgramStarter.startMain();
        // Sign-in finishes asynchronously, and the later steps need the player id.
        ProgramStarter.runUntil(() -> main.getStateService().getPlayerId() != null);
        inventory = main.getAppManager().getInventoryService();
        ItemDao items = main.getAppManager().getItemDao();
        // 80 SC and 70 SC: the selector lists the dearer one first.
        ak47 = inventory.addToInventory(items.findByKey("5"), false, 0);
        m4a4 = inventory.addToInventory(items.findByKey("13"), false, 0);
        enterFirstRoom();
    }

    @Test
    public void aBetReachesThePotAndTheRoundsWinnerGetsThePotsSkins() {
        bet(0);
        // One skin is in a pot that holds up to 50.
        assertEquals("1/50", text(R.id.skins_count));
        // One item worth 80 SC, the AK-47.
        assertEquals(main.getString(R.string.you_have_items_jackpot, 1, 80), text(R.id.my_items));
        assertEquals(main.getString(R.string.total, 80), text(R.id.total_sc));

        // A sticker of quality 1 is worth 0 SC, so the seeded draw can only pick this player.
        JackpotSkin other = new JackpotSkin(OTHER_UID, 1501);
        other.setQ(1);
        other.setName("Cat");
        // Writing under 1/<child> as another uid adds a second player's bet to room "1".
        FirebaseDatabase.getInstance().getReference("1/" + FirebaseActivity.SKINS_TRANSACTION_CHILD).push().setValue(other);
        // Lets the database listener deliver the new bet to the screen.
        ProgramStarter.idle();
        assertEquals("2/50", text(R.id.skins_count));
        assertEquals(main.getString(R.string.players_count, 2), text(R.id.players_count));

        // This covers the 60 s until the round ends, then the time until the winner shows.
        ProgramStarter.advance(60000 + 7500);

        assertEquals(main.getString(R.string.winner, main.getStateService().getDisplayPlayerName()), text(R.id.who_won));
        assertEquals(View.VISIBLE, jackpot.findViewById(R.id.jackpot_view_won_skins).getVisibility());
        List<InventoryItem> owned = inventory.getInventoryList();
        // Three items: the AK-47 that was bet is back, the M4A4 was kept, and the won sticker is
        // added.
        assertEquals(3, owned.size());
        assertNotNull(inventory.loadItem(ak47));
        assertNotNull(inventory.loadItem(m4a4));
        boolean gotSticker = false;
        for (InventoryItem item : owned) {
            // An item with code 1501 and quality 1 is the sticker from the other bet.
            gotSticker |= "1501".equals(item.item.code) && item.quality == 1;
        }
        assertTrue(gotSticker);
    }

    @Test
    public void aSkinAlreadyInThePotIsNotOfferedAgain() {
        bet(0);

        jackpot.findViewById(R.id.add_items).performClick();
        GridView selector = jackpot.findViewById(R.id.gridview_selection);
        // Only the M4A4 is left to offer.
        assertEquals(1, selector.getAdapter().getCount());
        View offered = selector.getAdapter().getView(0, null, selector);
        // The M4A4's 70 SC, as the selector shows it.
        assertEquals("70SC", ((TextView) offered.findViewById(R.id.price_info)).getText().toString());
    }

    @Test
    public void aRoundWithOnePlayerIsCalledOffAndTheBetIsKept() {
        bet(0);
        // One second past the round's 60 s.
        ProgramStarter.advance(60000 + 1000);

        assertEquals(main.getString(R.string.not_enough_players), ShadowToast.getTextOfLatestToast());
        // The AK-47 that was bet is back, so the inventory still holds two items.
        assertEquals(2, inventory.getInventoryList().size());
        assertNotNull(inventory.loadItem(ak47));
        assertEquals(View.VISIBLE, jackpot.findViewById(R.id.add_items).getVisibility());
        // The pot is emptied for the next round.
        assertEquals("0/50", text(R.id.skins_count));
    }

    private void enterFirstRoom() {
        ProgramStarter.openMenuTile(main, main::onClickCasino, JACKPOT_SKINS_TILE, 0);

        // With no Firebase user, FirebaseActivity asks for the sign-in activity and finishes in
        // onCreate.
        Activity noUser = next(main);
        assertTrue(noUser instanceof FirebaseActivity && noUser.isFinishing());
        Activity signIn = next(noUser);
        assertTrue(signIn instanceof SignInActivityAnonymous);
        // The anonymous sign-in starts its next activity asynchronously, so the test waits for it.
        ProgramStarter.runUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        jackpot = (FirebaseActivity) next(signIn);
        ProgramStarter.idle();

        GridView rooms = jackpot.findViewById(R.id.rooms_gridview);
        // The list has three rooms, and position 0 is room "#1".
        assertEquals(3, rooms.getAdapter().getCount());
        // Clicks the join button in the first room's cell.
        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.room_join_button).performClick();
        // One second for the keeper's answer to the join.
        ProgramStarter.advance(1000);
        assertEquals(main.getString(R.string.joined_room, "1"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, jackpot.findViewById(R.id.add_items).getVisibility());
    }

    /**
     * Picks the selector's item at position and adds it with the layout's add button.
     */
    private void bet(int position) {
        jackpot.findViewById(R.id.add_items).performClick();
        GridView selector = jackpot.findViewById(R.id.gridview_selection);
        // The index is passed as both position and id.
        selector.performItemClick(selector.getAdapter().getView(position, null, selector), position, position);
        // The add button is passed as the view, as its click handler would receive it.
        jackpot.addSelectedSkins(jackpot.findViewById(R.id.add_skins));
        ProgramStarter.idle();
    }

    /**
     * Starts the activity that from asked for last; one that finishes in onCreate goes no further.
     */
    private static Activity next(Activity from) {
        // This is the last activity that from asked to start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<Activity> controller = ProgramStarter.build(intent).create();
        // An activity already finishing after create is taken no further through its lifecycle.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    private String text(int id) {
        return ((TextView) jackpot.findViewById(id)).getText().toString();
    }
}
