/*
 * Drives the four sticker slots of an inventory item's detail dialog: showing sticker images,
 * tearing a sticker off and gluing a new one from the player's stickers. Static helpers fill,
 * frame and wire the slot ImageViews found by ID. The instance methods set up two modes that take
 * turns: a tear-down mode entered by tapping a filled slot, and an add mode entered through the
 * add button. refreshViewsState is the common reset: every accept or cancel ends in it, and it
 * restores button texts, slot images, listeners and visibility.
 */
package com.solvenix.jackpotclicker.stickers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.gridview.TwoWayAdapterView;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.inventory.InventoryFragment;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class StickersEditor {
    private InventoryFragment inventoryFragment;
    private InventoryService inventoryService;
    private MainActivity mainActivity;
    private ViewGroup scoreDialogView;
    private InventoryItem inventoryItem;

    /**
     * The service is looked up once from the activity's app manager and kept for all later flows.
     */
    public StickersEditor(ViewGroup scoreDialogView, InventoryItem inventoryItem, MainActivity mainActivity, InventoryFragment inventoryFragment) {
        this.scoreDialogView = scoreDialogView;
        this.inventoryItem = inventoryItem;
        this.mainActivity = mainActivity;
        this.inventoryService = mainActivity.getAppManager().getInventoryService();
        this.inventoryFragment = inventoryFragment;
    }


    /**
     * Only drops the drawables; unlike setStickerImage with a null sticker, it leaves each slot's
     * visibility as it was.
     */
    public static void clearStickers(ViewGroup scoreDialogView) {
        clearSticker(scoreDialogView, R.id.sticker1_image);
        clearSticker(scoreDialogView, R.id.sticker2_image);
        clearSticker(scoreDialogView, R.id.sticker3_image);
        clearSticker(scoreDialogView, R.id.sticker4_image);
    }

    public static void initStickers(ViewGroup scoreDialogView, InventoryItem inventoryItem, Activity mainActivity) {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        setStickerImage(scoreDialogView, inventoryItem.sticker1, activityUtils, R.id.sticker1_image);
        setStickerImage(scoreDialogView, inventoryItem.sticker2, activityUtils, R.id.sticker2_image);
        setStickerImage(scoreDialogView, inventoryItem.sticker3, activityUtils, R.id.sticker3_image);
        setStickerImage(scoreDialogView, inventoryItem.sticker4, activityUtils, R.id.sticker4_image);
    }

    public static void initStickers(ViewGroup scoreDialogView, Item sticker1, Item sticker2, Item sticker3, Item sticker4, Activity mainActivity) {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        setStickerImage(scoreDialogView, sticker1, activityUtils, R.id.sticker1_image);
        setStickerImage(scoreDialogView, sticker2, activityUtils, R.id.sticker2_image);
        setStickerImage(scoreDialogView, sticker3, activityUtils, R.id.sticker3_image);
        setStickerImage(scoreDialogView, sticker4, activityUtils, R.id.sticker4_image);
    }

    /**
     * Compares by identity: the one slot equal to focusSticker gets the frame background and the
     * rest get resource 0, which removes the background. Passing null unframes all four.
     */
    public static void setStickersFrame(ViewGroup scoreDialogView, View focusSticker) {
        ImageView sticker1ImageView = (ImageView) scoreDialogView.findViewById(R.id.sticker1_image);
        sticker1ImageView.setBackgroundResource(focusSticker == sticker1ImageView ? R.drawable.frame : 0);

        ImageView sticker2ImageView = (ImageView) scoreDialogView.findViewById(R.id.sticker2_image);
        sticker2ImageView.setBackgroundResource(focusSticker == sticker2ImageView ? R.drawable.frame : 0);

        ImageView sticker3ImageView = (ImageView) scoreDialogView.findViewById(R.id.sticker3_image);
        sticker3ImageView.setBackgroundResource(focusSticker == sticker3ImageView ? R.drawable.frame : 0);

        ImageView sticker4ImageView = (ImageView) scoreDialogView.findViewById(R.id.sticker4_image);
        sticker4ImageView.setBackgroundResource(focusSticker == sticker4ImageView ? R.drawable.frame : 0);
    }

    /**
     * Passing null removes the slot listeners; the add flow does this so slots cannot start a
     * tear-down while a sticker is being chosen.
     */
    public static void addOnClickToStickers(ViewGroup scoreDialogView, View.OnClickListener onClickListener) {
        addOnClickToSticker(scoreDialogView, R.id.sticker1_image, onClickListener);
        addOnClickToSticker(scoreDialogView, R.id.sticker2_image, onClickListener);
        addOnClickToSticker(scoreDialogView, R.id.sticker3_image, onClickListener);
        addOnClickToSticker(scoreDialogView, R.id.sticker4_image, onClickListener);
    }

    private static void addOnClickToSticker(ViewGroup scoreDialogView, int stickerId, View.OnClickListener onClickListener) {
        ImageView stickerImageView = (ImageView) scoreDialogView.findViewById(stickerId);
        stickerImageView.setOnClickListener(onClickListener);
    }

    public static void setStickerImage(ViewGroup scoreDialogView, Item sticker, ActivityUtils activityUtils, int stickerViewId) {
        ImageView stickerImageView = (ImageView) scoreDialogView
                .findViewById(stickerViewId);
        // An empty slot is hidden, so only filled slots can be tapped in tear-down mode.
        if (sticker != null) {
            stickerImageView.setImageDrawable(sticker
                    .getItemSmallImageFromAsset(activityUtils));
            stickerImageView.setVisibility(View.VISIBLE);
        } else {
            stickerImageView.setImageDrawable(null);
            stickerImageView.setVisibility(View.GONE);
        }
    }

    public static void clearSticker(ViewGroup scoreDialogView, int stickerViewId) {
        ImageView stickerImageView = (ImageView) scoreDialogView
                .findViewById(stickerViewId);
        stickerImageView.setImageDrawable(null);
    }

    /**
     * Must run once after construction; nothing in the dialog is filled or wired until then.
     */
    public void init() {
        refreshViewsState(scoreDialogView, inventoryItem);
    }


    private void addTearDownOnClickToStickers(final InventoryItem inventoryItem, final ViewGroup scoreDialogView) {

        ViewGroup.OnClickListener stickerClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Slot IDs map to indexes 0 to 3 for InventoryService.removeSticker. Because 3 is
                // the default, sticker4_image and any other ID go to the last slot.
                int stickerNumber = 3;
                switch (v.getId()) {
                    case R.id.sticker1_image:
                        stickerNumber = 0;
                        break;
                    case R.id.sticker2_image:
                        stickerNumber = 1;
                        break;
                    case R.id.sticker3_image:
                        stickerNumber = 2;
                        break;
                }
                final int finalStickerNumber = stickerNumber;

                View addSticker = scoreDialogView.findViewById(R.id.add_sticker_button);
                // The add button stays on screen as it was but loses its listener, so add mode
                // cannot start on top of tear-down mode; refreshViewsState wires it again.
                addSticker.setOnClickListener(null);

                setStickersFrame(scoreDialogView, v);

                View info = scoreDialogView.findViewById(R.id.remove_sticker_info);
                info.setVisibility(View.VISIBLE);

                View tearDownView = scoreDialogView.findViewById(R.id.tear_down_buttons);
                tearDownView.setVisibility(View.VISIBLE);

                final View cancelButton = scoreDialogView
                        .findViewById(R.id.cancelButton);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling changes nothing in the inventory: it hides the buttons, drops
                        // the frame and rebuilds the dialog.
                        hideStickersActionButtons(scoreDialogView);
                        v.setBackgroundResource(0);
                        refreshViewsState(scoreDialogView, inventoryItem);
                    }
                });

                // In tear-down mode the shared action button is shown and labelled Tear off; the
                // add flow relabels the same button Accept.
                Button tearDownAddButton = (Button) scoreDialogView
                        .findViewById(R.id.tearDownAddButton);
                tearDownAddButton.setVisibility(View.VISIBLE);
                tearDownAddButton.setText(R.string.tear_off);

                // The index is captured per tap, so the last tapped slot is the one removed.
                // Afterwards the grid and the dialog are refreshed from the changed item.
                tearDownAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inventoryService.removeSticker(inventoryItem, finalStickerNumber);
                        inventoryFragment.notifyGrid();
                        refreshViewsState(scoreDialogView, inventoryItem);
                    }
                });

            }

        };

        addOnClickToStickers(scoreDialogView, stickerClick);


    }

    private void hideStickersActionButtons(ViewGroup scoreDialogView) {
        View tearDownView = scoreDialogView.findViewById(R.id.tear_down_buttons);
        tearDownView.setVisibility(View.GONE);
    }

    private void showHideAddStickerButton(final InventoryItem inventoryItem, ViewGroup scoreDialogView) {
        View addSticker = scoreDialogView.findViewById(R.id.add_sticker_button);
        Item item = inventoryItem.item;
        // The button shows only for items that take stickers and hold fewer than four; once all
        // four slots are filled it is hidden.
        if (item.isStickerable() && inventoryItem.getStickerCount(inventoryItem) < 4) {
            addSticker.setVisibility(View.VISIBLE);
        } else {
            addSticker.setVisibility(View.GONE);
        }
    }

    private void initAddStickerButton(final InventoryItem inventoryItem, final ViewGroup scoreDialogView) {
        View addSticker = scoreDialogView.findViewById(R.id.add_sticker_button);

        showHideAddStickerButton(inventoryItem, scoreDialogView);

        // Set again on every refresh, replacing the listener that the tear-down flow cleared.
        addSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChooseStickerToAdd(scoreDialogView, inventoryItem);
            }
        });
    }

    private void onClickChooseStickerToAdd(final ViewGroup scoreDialogView, final InventoryItem inventoryItem) {
        addOnClickToStickers(scoreDialogView, null);

        scoreDialogView.findViewById(R.id.remove_sticker_info).setVisibility(View.GONE);
        scoreDialogView.findViewById(R.id.add_sticker_button).setVisibility(View.GONE);


        TextView stickersInfo = (TextView) scoreDialogView.findViewById(R.id.stickers_info);
        stickersInfo.setVisibility(View.VISIBLE);

        final TextView addButton = (TextView) scoreDialogView
                .findViewById(R.id.tearDownAddButton);
        final TextView cancelButton = (TextView) scoreDialogView
                .findViewById(R.id.cancelButton);
        // The shared action button reads Accept but does nothing until a sticker is picked from
        // the grid.
        addButton.setOnClickListener(null);
        addButton.setText(R.string.accept);

        final List<InventoryItem> items = inventoryService.getStickerList();

        // With no stickers to offer, the message waits one second, fades out over one second and
        // stays invisible because of fillAfter; the empty grid is still shown.
        if (items.isEmpty()) {
            AlphaAnimation notEnoughStickersAnim = new AlphaAnimation(1.0f, 0.0f);
            stickersInfo.setText(R.string.not_enough_stickers);
            notEnoughStickersAnim.setDuration(1000);
            notEnoughStickersAnim.setStartOffset(1000);
            notEnoughStickersAnim.setFillAfter(true);

            stickersInfo.setAnimation(notEnoughStickersAnim);

            notEnoughStickersAnim.start();
        }

        final TwoWayGridView gridView = ((TwoWayGridView) scoreDialogView
                .findViewById(R.id.stickers_view));
        gridView.setVisibility(View.VISIBLE);

        // The adapter and the click handler share the items list, so a clicked position indexes
        // the same sticker the grid showed.
        gridView.setAdapter(new StickersAdapter(items, mainActivity));
        gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View pairView,
                                    int position, long id) {
                scoreDialogView.findViewById(R.id.stickers_info).setVisibility(View.GONE);
                scoreDialogView.findViewById(R.id.tear_down_buttons).setVisibility(View.VISIBLE);

                final InventoryItem sticker = items.get(position);

                // Swapping in an empty adapter clears the grid, so only one sticker can be picked
                // per add.
                gridView.setAdapter(new StickersAdapter(
                        new ArrayList<InventoryItem>(),
                        mainActivity));

                addButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only here is the inventory changed: the sticker is glued, dropped from
                        // the fragment's list by id and the dialog rebuilt. The grid is then
                        // notified and the STICKERS mission count raised.
                        inventoryService.glueSticker(inventoryItem, sticker);
                        inventoryFragment.removeItemFromInventoryObjects(sticker.id);
                        refreshViewsState(scoreDialogView, inventoryItem);
                        inventoryFragment.notifyGrid();
                        mainActivity.getAppManager().getRankService().increaseCount(Rank.MissionItem.STICKERS);
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel discards the pick; the refresh reloads the slots from the item,
                        // which removes the preview image.
                        hideStickersActionButtons(scoreDialogView);
                        refreshViewsState(scoreDialogView, inventoryItem);
                    }
                });

                ActivityUtils activityUtils = new ActivityUtils(mainActivity);

                // This is a preview only: the chosen image goes into the first empty slot, in
                // order 1 to 4, and the item is not changed until accept.
                if (inventoryItem.sticker1 == null) {
                    setStickerImage(scoreDialogView, sticker.item, activityUtils, R.id.sticker1_image);
                } else if (inventoryItem.sticker2 == null) {
                    setStickerImage(scoreDialogView, sticker.item, activityUtils, R.id.sticker2_image);
                } else if (inventoryItem.sticker3 == null) {
                    setStickerImage(scoreDialogView, sticker.item, activityUtils, R.id.sticker3_image);
                } else if (inventoryItem.sticker4 == null) {
                    setStickerImage(scoreDialogView, sticker.item, activityUtils, R.id.sticker4_image);
                }

            }
        });
    }


    public void refreshViewsState(final ViewGroup scoreDialogView, final InventoryItem inventoryItem) {
        // Sell is hidden for items that are on sale or marked favorite; its label shows the price
        // as "(price SC)".
        int sellPrice = inventoryItem.getPrice();
        final Button sellButton = (Button) scoreDialogView
                .findViewById(R.id.buttonSell);
        sellButton.setVisibility(inventoryItem.onSale || inventoryItem.favorite ? View.GONE : View.VISIBLE);
        String sellText = mainActivity.getString(R.string.sell) + " (" + sellPrice + " SC)";
        sellButton.setText(sellText);

        final Button wearButton = (Button) scoreDialogView
                .findViewById(R.id.buttonEquip);
        // The click bonus is held in tenths and printed with one decimal: a bonus of 37 reads
        // "+3.7".
        int remainder = inventoryItem.getClickBonus() % 10;
        String wearText = mainActivity.getString(R.string.equip) + " (+"
                + inventoryItem.getClickBonus() / 10 + "." + remainder + ")";
        wearButton.setText(wearText);

        // Slots are reloaded from the item, the action buttons hidden and the add button re-armed.
        // The add-mode views are then hidden, tear-down listeners put back on the slots and all
        // frames cleared, which undoes whatever either mode changed.
        initStickers(scoreDialogView, inventoryItem, mainActivity);
        hideStickersActionButtons(scoreDialogView);

        initAddStickerButton(inventoryItem, scoreDialogView);

        scoreDialogView.findViewById(R.id.stickers_info).setVisibility(View.GONE);
        scoreDialogView.findViewById(R.id.remove_sticker_info).setVisibility(View.GONE);
        scoreDialogView.findViewById(R.id.stickers_view).setVisibility(View.GONE);

        addTearDownOnClickToStickers(inventoryItem, scoreDialogView);

        setStickersFrame(scoreDialogView, null);
    }


}
