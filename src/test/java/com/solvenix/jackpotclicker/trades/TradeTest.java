/*
 * Robolectric tests of a skin trade between two players, each a MainActivity. Setup gives player a
 * two skins and has a open tile 1 of the inventory menu and pick the first dialog entry. It then
 * checks that b sees the invitation, has b accept, and checks that both screens end on
 * TradeFragment. Each test proposes skins through propose and then checks the toasts, the trade
 * views, the rows left in the inventory and the visible dialogs. ProgramStarter.idle runs after
 * each action, before its effects are asserted.
 */
package com.solvenix.jackpotclicker.trades;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.inventory.InventoryFragment;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.jackpot.PlayGamesScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Trading skins with a friend: two MainActivity instances are two players in one Play Games
 * room. Both share one application, so one inventory database holds both players' skins.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    /**
     * The inviting player; its app manager supplies the inventory service and item DAO used
     * throughout.
     */
    private MainActivity a;
    /**
     * The invited player, who accepts in setup.
     */
    private MainActivity b;
    private InventoryService inventory;
    /**
     * Row id from addToInventory, later passed to loadItem to read the skin's guid.
     */
    private int akId;
    private int awpId;

    @Before
    public void twoPlayersInATradeRoom() {
        a = ProgramStarter.startMain();
        ProgramStarter.idle();
        b = PlayGamesScreens.startSecondPlayer();
        inventory = a.getAppManager().getInventoryService();
        // Per the row "5 q2 true [1501]" read back after the accepted trade, the boolean is
        // StatTrak and 2 is the quality.
        akId = inventory.addToInventory(item("5"), true, 2);
        inventory.addSticker(akId, item("1501"), 0);
        awpId = inventory.addToInventory(item("1001"), false, 0);

        ProgramStarter.openMenuTile(a, a::onClickInventory, 1, 0);
        // The inventory menu tile shows a list dialog; clicking its first entry goes on to the
        // Play Games screens.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, PlayGamesScreens.answer(a));
        // The waiting room stays open until b joins; it is closed together with b's screen once b
        // accepts.
        PlayGamesScreens.Screen waitingRoom = PlayGamesScreens.open(a);

        assertEquals(name(a) + " wants to trade", text(b, R.id.incoming_invitation_text));
        b.onClickAcceptInvitation(null);
        PlayGamesScreens.close(waitingRoom, PlayGamesScreens.open(b));
        assertTrue(a.currentFragment instanceof TradeFragment);
        assertTrue(b.currentFragment instanceof TradeFragment);
    }

    @Test
    public void acceptedTradeHandsEachSkinOverWithItsQualityStatTrakAndStickers() {
        // Guids are read before the trade so the loop below can show that neither original row is
        // left.
        String akGuid = inventory.loadItem(akId).guid;
        String awpGuid = inventory.loadItem(awpId).guid;
        propose(a, "AK-47");
        propose(b, "AWP");
        // After both proposals, a sees b's offer: b's name, its total in SC and a count in
        // parentheses, compared with "0 SC (0)" after a rejection.
        assertEquals(name(b) + " 4000 SC (1)", text(a, R.id.skin_info_2));

        a.acceptTradeProposal(null);
        b.acceptTradeProposal(null);
        ProgramStarter.idle();

        // each side removed its own skin and stored the one it received as a new row
        List<String> received = new ArrayList<>();
        for (InventoryItem i : inventory.getInventoryList()) {
            // Each row left has a new guid, so a received skin is stored as a new row.
            assertTrue(!i.guid.equals(akGuid) && !i.guid.equals(awpGuid));
            received.add(i.item.code + " q" + i.quality + " " + i.stattrak + " " + codes(i.getStickers()));
        }
        // Sorting makes the check independent of row order.
        Collections.sort(received);
        // The AWP arrives as quality 0, not StatTrak, with no stickers. The AK keeps quality 2,
        // StatTrak and sticker 1501.
        assertEquals("[1001 q0 false [], 5 q2 true [1501]]", received.toString());
        // Both players see the closing message, so two dialogs show it.
        assertEquals(2, shownMessages("The trade is done"));
    }

    @Test
    public void rejectedProposalKeepsTheSkinsAndLetsTheOtherPlayerProposeAgain() {
        propose(a, "AK-47");
        propose(b, "AWP");

        // b turns down the offer it sees from a.
        b.rejectTradeProposal(null);
        ProgramStarter.idle();

        assertEquals("Proposal has been rejected", ShadowToast.getTextOfLatestToast());
        // a's view of b's offer resets to zero, and a's send button is visible again.
        assertEquals(name(b) + " 0 SC (0)", text(a, R.id.skin_info_2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.send_proposal).getVisibility());
        // Both skins are still stored.
        assertEquals(2, inventory.getInventoryList().size());
        assertEquals(0, shownMessages("The trade is done"));
    }

    @Test
    public void otherPlayerLeavingEndsTheTrade() {
        propose(a, "AK-47");

        // b leaving the trade screen ends the trade for a, who returns to the inventory.
        b.onBackPressed();
        ProgramStarter.idle();

        assertEquals("Player disconnected", ShadowToast.getTextOfLatestToast());
        assertTrue(a.currentFragment instanceof InventoryFragment);
        assertEquals(2, inventory.getInventoryList().size());
    }

    /**
     * Clicks every grid cell whose name starts with the prefix, so a prefix that matches several
     * skins selects all of them. The selection is then added and sent.
     */
    private void propose(MainActivity player, String name) {
        player.addSkins(null);
        GridView grid = player.findViewById(R.id.gridview_selection);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.name)).getText().toString().startsWith(name)) {
                grid.performItemClick(cell, i, 0);
            }
        }
        player.addSelectedSkins(null);
        player.sendTradeProposal(null);
        ProgramStarter.idle();
    }

    private static int shownMessages(String message) {
        int count = 0;
        // The shown dialogs include dialogs that were dismissed since, hence the isShowing test.
        // Dialogs without a message view give null and are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Reduces stickers to their codes for a compact string comparison.
     */
    private static List<String> codes(List<Item> items) {
        List<String> codes = new ArrayList<>();
        for (Item item : items) {
            codes.add(item.code);
        }
        return codes;
    }

    private static String name(MainActivity player) {
        return player.getPlayer().getDisplayName();
    }

    /**
     * Looks up items through a's DAO; b shares the same application.
     */
    private Item item(String code) {
        return a.getAppManager().getItemDao().findByKey(code);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
