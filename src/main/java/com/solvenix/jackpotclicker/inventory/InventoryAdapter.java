/*
 * Renders each InventoryObject of a list into a reusable cell for MainActivity. getView inflates a
 * new cell or reuses the one it is given, hides the rank lock overlay, then branches on the
 * object's inventoryType. Button tiles get a fixed asset image and label, and cases get their
 * image, name and a lock overlay when the player's rank is too low. Skins are drawn by
 * DrawFragment and StickersEditor helpers, and the trade-up contract gets a static tile. Because
 * cells are reused, each branch rewrites the child views it uses rather than relying on their
 * inflated state.
 */
package com.solvenix.jackpotclicker.inventory;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.stickers.StickersEditor;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class InventoryAdapter extends BaseAdapter {

    /**
     * Backing list read by getCount and getView; the adapter keeps the caller's reference rather
     * than its own copy.
     */
    private List<InventoryObject> items;
    private LayoutInflater inflater;
    /**
     * Cast from the Activity passed in, so construction fails with ClassCastException for any
     * other activity type; it supplies strings, resources and the rank and state services.
     */
    private MainActivity mainActivity;
    /**
     * When false, skin cells hide the price line instead of filling it.
     */
    private boolean showPrice;

    public InventoryAdapter(List<InventoryObject> items, Activity activity, LayoutInflater inflater, boolean showPrice) {
        this.items = items;
        this.mainActivity = (MainActivity) activity;
        this.inflater = inflater;
        this.showPrice = showPrice;
    }

    @Override
    public int getCount() {
        // One cell per inventory object, with button, contract and case entries counted alongside
        // skins.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter; position maps straight onto the items list
        // inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup viewGroup = null;

            // A null convertView means there is no cell to reuse, so a fresh one is inflated
            // without attaching it to parent; otherwise the given cell is rebound in place.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_elem_layout_inventory, parent, false);
                viewGroup = (ViewGroup) convertView;
            } else {
                viewGroup = (ViewGroup) convertView;
            }
            ImageView stattrakIcon = (ImageView) viewGroup.findViewById(R.id.stattrakIcon);
            ImageView item_image = (ImageView) viewGroup.findViewById(R.id.item_image);
            InventoryObject item = items.get(position);
            View card = viewGroup.findViewById(R.id.card);
            View case_backgroud = viewGroup.findViewById(R.id.case_backgroud);
            ImageView rank_image = (ImageView) viewGroup.findViewById(R.id.rank_image);

            // Created per call; used only to load PNG drawables from the assets folder.
            ActivityUtils activityUtils = new ActivityUtils(mainActivity);

            TextView nameTextView = ((TextView) viewGroup.findViewById(R.id.name));
            // The badge and lock card are cleared first because a reused cell may still show them
            // from a locked case, and only the CASE branch turns them back on.
            rank_image.setImageDrawable(null);
            card.setBackgroundColor(Color.TRANSPARENT);
            card.setVisibility(View.GONE);
            TextView priceInfoText = (TextView) viewGroup.findViewById(R.id.price_info);


            TextView doneTextView = (TextView) viewGroup.findViewById(R.id.done_text_view);

            // Each inventoryType picks which child views are visible and what they hold.
            switch (item.inventoryType) {

                // All button types share one look: no price or done text, the case background, no
                // image background, and an asset image and label chosen by the nested switch.
                case EXCHANGE_BUTTON:
                case DOGE_HELL_BUTTTON:
                case CASES_BUTTON:
                case DRAKE_CASES_BUTTON:
                case CAPSULES_BUTTON:
                case SCRATCHES_BUTTON:
                case SOUVENIRS_BUTTON:
                case PINS_BUTTON:
                case UPGRADES_BUTTON:
                case FRIDGE_BUTTON:
                case FLAPPY_DOGE_BUTTON:
                case OPEN_PACK_BUTTON:
                case RANK_BUTTON:
                case CARDS_BUTTON:
                case MISSIONS_BUTTON:
                case MULTI_SELL_BUTTON:
                case STATS_BUTTON:
                case LEADERBOARDS_BUTTON:
                case JACKPOT_SKINS_BUTTON:
                case JACKPOT_ROULETTE_BUTTON:
                case JACKPOT_SC_BUTTON:
                case JACKPOT_OFFLINE_BUTTON:
                case CRASH_BUTTON:
                case MINESWEEPER_BUTTON:
                case COINFLIP_BUTTON:
                case DRAKE_OLD_CASES_BUTTON:
                case UPGRADER_BUTTON:
                    priceInfoText.setVisibility(View.GONE);
                    doneTextView.setVisibility(View.GONE);
                    case_backgroud.setBackgroundResource(R.drawable.case_background);
                    item_image.setBackgroundResource(0);
                    // Both stay null for any button type the nested switch does not list, and are
                    // then passed on as null to the image lookup and the label.
                    String name = null;
                    String assetName = null;
                    switch (item.inventoryType) {

                        case EXCHANGE_BUTTON:
                            assetName = "exchange";
                            name = mainActivity.getString(R.string.exchange_skins);
                            break;
                        case DOGE_HELL_BUTTTON:
                            assetName = "doge_hell";
                            name = mainActivity.getString(R.string.hell_doge);
                            break;
                        case CASES_BUTTON:
                            assetName = "cases";
                            name = mainActivity.getString(R.string.cases);
                            break;
                        case DRAKE_OLD_CASES_BUTTON:
                            assetName = "Custom_Case";
                            name = "Old Doge Moon";
                            break;
                        case DRAKE_CASES_BUTTON:
                            assetName = "elite_case";
                            name = "Doge Moon";
                            break;
                        case CAPSULES_BUTTON:
                            assetName = "capsules";
                            name = mainActivity.getString(R.string.capsules);
                            break;
                        case SCRATCHES_BUTTON:
                            assetName = "scratches";
                            name = mainActivity.getString(R.string.scratches);
                            break;
                        case SOUVENIRS_BUTTON:
                            assetName = "souvenirs";
                            name = mainActivity.getString(R.string.souvenirs);
                            break;
                        case PINS_BUTTON:
                            assetName = "pins";
                            name = mainActivity.getString(R.string.pins);
                            break;
                        case UPGRADES_BUTTON:
                            assetName = "upgrades";
                            name = mainActivity.getString(R.string.upgrades);
                            break;
                        case FRIDGE_BUTTON:
                            assetName = "fridge";
                            name = mainActivity.getString(R.string.fridge);
                            break;
                        case FLAPPY_DOGE_BUTTON:
                            assetName = "flappy";
                            name = mainActivity.getString(R.string.flappy_doge);
                            break;
                        case OPEN_PACK_BUTTON:
                            name = "Pro Player Pack - 50k SC";
                            assetName = "open_pack";
                            break;
                        case RANK_BUTTON:
                            assetName = "rank";
                            // The label is the localized your_rank text, a colon, a line break and
                            // then the name of the player's current rank.
                            String rankName = mainActivity.getAppManager().getRankService().getRankName(mainActivity.getAppManager().getStateService().getRank());
                            name = mainActivity.getString(R.string.your_rank)+ ":\n" + rankName;
                            break;
                        case CARDS_BUTTON:
                            assetName = "cards";
                            name = mainActivity.getString(R.string.cards);
                            break;
                        case MISSIONS_BUTTON:
                            assetName = "missions";
                            name = mainActivity.getString(R.string.missions);
                            break;
                        case MULTI_SELL_BUTTON:
                            assetName = "multi_sell";
                            name = mainActivity.getString(R.string.multi_sell);
                            break;
                        case STATS_BUTTON:
                            assetName = "stats";
                            name = mainActivity.getString(R.string.action_stats);
                            break;
                        case LEADERBOARDS_BUTTON:
                            assetName = "leaderboard";
                            name = mainActivity.getString(R.string.leaderboard);
                            break;
                        case JACKPOT_SKINS_BUTTON:
                            assetName = "jackpot_skins";
                            name = mainActivity.getString(R.string.jackpot_skins);
                            break;
                        case JACKPOT_ROULETTE_BUTTON:
                            assetName = "roulette";
                            name = mainActivity.getString(R.string.roulette);
                            break;
                        case JACKPOT_SC_BUTTON:
                            assetName = "jackpot_sc";
                            name = mainActivity.getString(R.string.Jackpot);
                            break;
                        case JACKPOT_OFFLINE_BUTTON:
                            assetName = "jackpot_offline";
                            name = mainActivity.getString(R.string.bot_game);
                            break;
                        case CRASH_BUTTON:
                            assetName = "crash";
                            name = mainActivity.getString(R.string.crash_game);
                            break;
                        case MINESWEEPER_BUTTON:
                            assetName = "minesweeper";
                            name = mainActivity.getString(R.string.minesweeper);
                            break;
                        case COINFLIP_BUTTON:
                            assetName = "coin_flip";
                            name = mainActivity.getString(R.string.coin_flip);
                            break;
                        case UPGRADER_BUTTON:
                            assetName = "upgrader";
                            name = mainActivity.getString(R.string.upgrader);
                            break;

                    }
                    ImageView item_image2 = (ImageView) viewGroup.findViewById(R.id.item_image);
                    // The rank tile loads the image named by the player's rank number from the
                    // ranks folder; every other button loads its assetName from inventory/cases.
                    if(item.inventoryType != InventoryObject.InventoryType.RANK_BUTTON) {
                        item_image2.setImageDrawable(activityUtils.getPngImageFromAsset("inventory/cases", assetName));
                    } else {
                        Drawable drawable = activityUtils.getPngImageFromAsset("ranks", String.valueOf(mainActivity.getStateService().getRank()));
                        item_image2.setImageDrawable(drawable);
                    }
                    nameTextView.setText(name);
                    nameTextView.setBackgroundResource(R.drawable.common_gradient);
                    ((TextView) viewGroup.findViewById(R.id.quality_short)).setText("");
                    stattrakIcon.setVisibility(View.GONE);

                    // Removes sticker views that a skin bound earlier to this reused cell may have
                    // left.
                    StickersEditor.clearStickers(viewGroup);
                    // Name colour is reset to white so a reused cell does not keep a colour set
                    // for an earlier item.
                    nameTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));
                    break;
                // A case tile shows its own image and name, plus a lock overlay when the player's
                // rank is below the case's rank.
                case CASE:
                    priceInfoText.setVisibility(View.GONE);
                    doneTextView.setVisibility(View.GONE);
                    int rank = mainActivity.getAppManager().getStateService().getRank();
                    int caseRank = item.inventoryCase.rank;
                    // For example, caseRank 5 with player rank 3 shows rank 5's badge over a
                    // tinted card. A caseRank of 0 never locks, and an equal rank does not lock.
                    if(caseRank > 0 && caseRank > rank) {
                        Drawable drawable = activityUtils.getPngImageFromAsset("ranks", String.valueOf(caseRank));
                        rank_image.setImageDrawable(drawable);
                        card.setBackgroundColor(Color.parseColor("#80626262"));
                        card.setVisibility(View.VISIBLE);
                    }

                    case_backgroud.setBackgroundResource(R.drawable.case_background);
                    item_image.setBackgroundResource(0);
                    ImageView item_image3 = (ImageView) viewGroup.findViewById(R.id.item_image);

                    // The case image is looked up by the case's fileName in the same folder the
                    // button tiles use.
                    item_image3.setImageDrawable(activityUtils.getPngImageFromAsset("inventory/cases", item.inventoryCase.fileName));
                    // The display name comes from Item.getCaseName, not from the raw name field.
                    nameTextView.setText(Item.getCaseName(mainActivity, item.inventoryCase.name));
                    nameTextView.setBackgroundResource(R.drawable.common_gradient);
                    ((TextView) viewGroup.findViewById(R.id.quality_short)).setText("");
                    stattrakIcon.setVisibility(View.GONE);

                    StickersEditor.clearStickers(viewGroup);
                    nameTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));
                    break;

                // A skin delegates its image, name, quality and stattrak views to DrawFragment's
                // static helpers, then draws its stickers.
                case SKIN:
                    Item it = item.inventoryItem.item;

                    item_image.setBackgroundResource(0);

                    DrawFragment.initItemViews(viewGroup, it, mainActivity);
                    DrawFragment.initSkinName(viewGroup, item.inventoryItem, mainActivity);
                    // The last argument is true for items that report no quality.
                    DrawFragment.initQuality(viewGroup, item.inventoryItem.quality, !it.hasQuality());
                    DrawFragment.initStattrak(viewGroup, item.inventoryItem.stattrak);

                    // The price is filled and shown only when the adapter was built with
                    // showPrice.
                    if(showPrice) {
                        DrawFragment.initPrice(viewGroup, item.inventoryItem.getPrice());
                        priceInfoText.setVisibility(View.VISIBLE);
                    } else {
                        priceInfoText.setVisibility(View.GONE);
                    }

                    // The done text is reused as the on-sale label and hidden for items not on
                    // sale.
                    if(item.inventoryItem.onSale) {
                        doneTextView.setText(R.string.on_sale);
                        doneTextView.setVisibility(View.VISIBLE);
                    } else {
                        doneTextView.setVisibility(View.GONE);
                    }
                    StickersEditor.initStickers(viewGroup, item.inventoryItem, mainActivity);
                    break;
                // The contract tile uses a background drawable with no image and drops the case
                // background, unlike every other type.
                case CONTRACT:
                    priceInfoText.setVisibility(View.GONE);
                    item_image.setBackgroundResource(R.drawable.sign_contract_small);
                    item_image.setImageDrawable(null);
                    nameTextView.setText(R.string.trade_up_contract);
                    nameTextView.setBackgroundResource(R.drawable.common_gradient);
                    case_backgroud.setBackgroundResource(0);
                    ((TextView) viewGroup.findViewById(R.id.quality_short)).setText("");
                    stattrakIcon.setVisibility(View.GONE);

                    StickersEditor.clearStickers(viewGroup);
                    nameTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));
                    doneTextView.setVisibility(View.GONE);
                    break;
            }
            // Returns the same view that was inflated or reused above.
            return viewGroup;
        }
}
