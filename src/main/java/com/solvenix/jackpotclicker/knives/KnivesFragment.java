/*
 * Shows the player's knife or glove collection as a grid built from the full item catalog. Each
 * entry records whether the inventory owns it, its best quality and whether any copy had stattrak.
 * getItems merges the inventory and the catalog into a sorted KnifeItem list, and refreshGrid
 * wraps that list in a KnivesAdapter. refreshPackInfo totals owned items, stars and stattraks into
 * a summary line and a leaderboard score. Two buttons switch between knives and gloves, and
 * tapping an owned entry opens an item dialog. showDraw wires all of this and needs the container,
 * inflater and services that onCreateView stores.
 */
package com.solvenix.jackpotclicker.knives;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.items.ItemPresenter;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KnivesFragment extends Fragment {
    private AppManager appManager;
    /**
     * This is the parent passed to onCreateView. showDraw and refreshPackInfo look up their views
     * through it rather than through mainView.
     */
    private ViewGroup container;
    private MainActivity mainActivity;
    private GridView gridView;
    private ViewGroup mainView;
    private LayoutInflater inflater;
    private InventoryService inventoryService;
    /**
     * This list backs the current adapter, and the grid click handler indexes into it, so
     * refreshGrid reassigns it together with a new adapter.
     */
    private List<KnifeItem> items;
    /**
     * Holds item codes seen on a stattrak copy. getItems fills it and only refreshGrid clears it,
     * so codes from the knife and glove passes in refreshPackInfo pile up until the next refresh.
     */
    private Set<String> statTracks = new HashSet<>();
    private boolean showGloves = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        this.mainView = (ViewGroup) inflater.inflate(R.layout.knives_layout, container, false);
        OpenPackApplication openPackApplication = (OpenPackApplication) container.getContext().getApplicationContext();
        appManager = openPackApplication.getAppManager();
        inventoryService = appManager.getInventoryService();
        return mainView;
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        // Setup runs only on a fresh creation. A restored instance skips showDraw here.
        if(savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        // mainActivity must be set before refreshPackInfo, which reports the leaderboard score
        // through it.
        mainActivity = (MainActivity) getActivity();

        gridView = container.findViewById(R.id.gridview);
        refreshGrid();
        refreshPackInfo();

        container.findViewById(R.id.knives_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showKnivesLeaderboard();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KnifeItem knifeItem = items.get(position);
                // An unowned entry has no quality to show, so taps on it are ignored.
                if (knifeItem.isOwned()) {
                    showDialog(knifeItem, parent, position);
                }
            }
        });

        Button knivesOptionView = container.findViewById(R.id.choose_knifes);
        Button glovesOptionView = container.findViewById(R.id.choose_gloves);

        knivesOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard means tapping the option that is already active neither recolors the
                // buttons nor rebuilds the grid.
                if (showGloves) {
                    showGloves = false;
                    knivesOptionView.setBackgroundResource(R.drawable.custom_button_green);
                    glovesOptionView.setBackgroundResource(R.drawable.custom_button_gray);
                    refreshGrid();
                }
            }
        });

        glovesOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showGloves) {
                    showGloves = true;
                    knivesOptionView.setBackgroundResource(R.drawable.custom_button_gray);
                    glovesOptionView.setBackgroundResource(R.drawable.custom_button_green);
                    refreshGrid();
                }
            }
        });
    }

    private void refreshPackInfo() {
        TextView knivesInfoText = container.findViewById(R.id.knives_info);
        List<KnifeItem> knifeItems = getItems(false);
        int ownedKnifes = 0;
        int knifeStattraks = 0;
        int knifeStars = 0;
        for (KnifeItem knifeItem : knifeItems) {
            if (knifeItem.isOwned()) {
                ownedKnifes++;

                if (knifeItem.hasStattrak) {
                    knifeStattraks++;
                }

                // Each owned item earns 5 minus its best quality in stars, so quality 0 gives 5
                // and quality 3 gives 2.
                knifeStars += 5 - knifeItem.quality;
            }
        }

        List<KnifeItem> gloveItems = getItems(true);
        int ownedGloves = 0;
        for (KnifeItem gloveItem : gloveItems) {
            if (gloveItem.isOwned()) {
                ownedGloves++;
                knifeStars += 5 - gloveItem.quality;
            }
        }

        int statsMax = knifeItems.size() + gloveItems.size();
        // Stattraks are counted for knives only and shown against the knife count, while the owned
        // and star totals cover knives and gloves together.
        knivesInfoText.setText(getString(R.string.you_have_x_knives_stars, ownedGloves + ownedKnifes, statsMax, knifeStars, statsMax * 5, knifeStattraks, knifeItems.size()));
        // Example: 2 knives owned at qualities 0 and 2 with one stattrak, plus 1 glove at quality
        // 1, give 3 owned, 5+3+4 = 12 stars and 1 stattrak, so the leaderboard receives 16.
        mainActivity.sendLeaderboardKnives(ownedGloves + ownedKnifes + knifeStars + knifeStattraks);
    }

    public void refreshGrid() {
        // statTracks is reset here so that getItems refills it for the chosen category only.
        statTracks = new HashSet<>();
        items = getItems(showGloves);
        // A fresh adapter is set on every refresh, so the grid redraws from the new list.
        gridView.setAdapter(new KnivesAdapter(getContext(), items, getActivity(), inflater));
    }

    public void showDialog(KnifeItem item, View itemView, int position) {
        // The dialog view is built from the entry's best quality and stattrak flag, and the
        // continue button only dismisses the dialog.
        View dialogView = ItemPresenter.createDialogView(item.item, item.hasStattrak, item.quality, mainActivity, inflater);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mainActivity);
        final AlertDialog finalScoreDialog = alertBuilder.create();

        finalScoreDialog.setView(dialogView);

        ItemPresenter.showItemDialog(mainActivity, finalScoreDialog);

        Button ok = dialogView.findViewById(R.id.buttonContinue);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalScoreDialog.dismiss();
            }
        });
    }

    private boolean isSpecialItem(Item item, boolean possibleGloves) {
        // Gloves mode accepts any glove, and knife mode accepts knives that are not souvenirs.
        return possibleGloves ? item.isGlove() : item.isKnife() && !item.isSouvenir();
    }

    public List<KnifeItem> getItems(boolean possibleGloves) {
        List<KnifeItem> items = new ArrayList<>();
        // First pass: maps each item code found in the inventory to the lowest quality seen across
        // its copies.
        Map<String, Integer> knivesMap = new HashMap<>();

        for (InventoryItem inventoryItem : inventoryService.getInventoryList()) {
            Item itemModel = inventoryItem.item;
            int quality = inventoryItem.quality;
            String itemCode = itemModel.code;

            if (isSpecialItem(itemModel, possibleGloves)) {
                // code 79012 is left out of the collection
                if ("79012".equals(itemCode)) {
                    continue;
                }

                // codes 18 and 19 are counted as code 17
                if ("18".equals(itemCode) || "19".equals(itemCode)) {
                    itemCode = "17";
                }

                Integer knifeQuality = knivesMap.get(itemCode);

                // Keeps the minimum, so copies at qualities 3, 1 and 2 leave 1 in the map.
                if (knifeQuality == null || quality < knifeQuality) {
                    knivesMap.put(itemCode, quality);
                }

                if (inventoryItem.stattrak) {
                    statTracks.add(itemCode);
                }
            }
        }

        // Second pass: adds one entry per catalog item of the category, so an unowned item gets a
        // null quality from the map lookup.
        for (Item itemModel : appManager.getItemDao().getList()) {
            if (isSpecialItem(itemModel, possibleGloves)) {
                String itemCode = itemModel.code;
                // Codes merged into 17 above are skipped here, so the collection lists them only
                // once, under 17.
                if ("79012".equals(itemCode)
                        || "18".equals(itemCode)
                        || "19".equals(itemCode)) {
                    continue;
                }
                KnifeItem knifeQuality = new KnifeItem();
                knifeQuality.item = itemModel;
                knifeQuality.hasStattrak = statTracks.contains(itemCode);
                knifeQuality.quality = knivesMap.get(itemCode);
                items.add(knifeQuality);
            }
        }

        // Sorts by factory price, highest first, by negating the ascending comparison.
        Collections.sort(items, new Comparator<KnifeItem>() {
            @Override
            public int compare(KnifeItem o1, KnifeItem o2) {
                int compare = ItemDao.compareInts(o1.item.factoryPrice, o2.item.factoryPrice);
                return -compare;
            }
        });
        return items;
    }

    @Override
    public void onStop() {
        // Unbinds drawables from the whole inflated tree when the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
