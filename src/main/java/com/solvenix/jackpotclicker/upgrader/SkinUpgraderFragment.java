/*
 * Shows the player's items in a grid so they can pick a skin to upgrade, then passes the choice to
 * the upgrade screen. onCreateView inflates the shared selection layout and gets the AppManager
 * and MainActivity. onViewCreated then builds an ItemSelector whose connector keeps the type and
 * quality filters in MainActivity fields. A grid tap accepts an item only if
 * UpgradeProposalCreator finds at least one target tier for it; the item is then stored in
 * MainActivity.upgraderItem and gotoUpgraderDraw is called.
 */
package com.solvenix.jackpotclicker.upgrader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.ItemTypeInfo;
import com.solvenix.jackpotclicker.trades.ItemSelector;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SkinUpgraderFragment extends Fragment {

    private ViewGroup container;
    private LayoutInflater inflater;
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private AppManager appManager;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Kept because showDraw runs after onCreateView returns and needs the container and
        // inflater for ItemSelector and for view lookups.
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(
                R.layout.item_selection_layout, container, false);

        // AppManager comes from the application object, so it outlives this fragment; it supplies
        // the ItemDao used for the proposal check.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A restored fragment skips showDraw, so the selector and listeners are set up only on a
        // fresh creation.
        if (savedInstanceState == null) {
            showDraw();
        }
    }


    public void showDraw() {

        // The chosen type and quality filters live in MainActivity fields rather than in this
        // fragment, so they are still there when the fragment is created again.
        final ItemSelector.ItemSelectorConnector connector = new ItemSelector.ItemSelectorConnector() {
            @Override
            public List<InventoryItem> getTradeItems() {
                return new ArrayList<>();
            }

            @Override
            public ItemTypeInfo getItemTypeInfo() {
                return mainActivity.upgraderItemTypeInfo;
            }

            @Override
            public Integer getQuality() {
                return mainActivity.upgraderQuality;
            }

            @Override
            public void setItemTypeInfo(ItemTypeInfo itemTypeInfo) {
                mainActivity.upgraderItemTypeInfo = itemTypeInfo;
            }

            @Override
            public void setQuality(Integer quality) {
                mainActivity.upgraderQuality = quality;
            }
        };

        final ItemSelector itemSelector = new ItemSelector(connector, mainActivity, container, inflater,
                1, new HashSet<>(), null, null);

        itemSelector.showItemSelection(false);


        // These views are found through the container, not mainView; the label replaces the prompt
        // of the shared selection layout.
        TextView selectionInfoTextView = (TextView) container.findViewById(R.id.selection_info);
        selectionInfoTextView.setVisibility(View.VISIBLE);
        selectionInfoTextView.setText(R.string.choose_skin_to_upgrade);

        GridView gridView = (GridView) container.findViewById(R.id.gridview_selection);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // getItemsAtPosition maps the grid position to the inventory item the selector
                // shows there.
                InventoryItem item = itemSelector.getItemsAtPosition(position);

                // Proposals are built only to test for emptiness. Which variants fall in each
                // price band doesn't depend on the Random, only which one is picked, so an empty
                // map here means the upgrade screen would get no tier either.
                UpgradeProposalCreator upgradeProposalCreator = new UpgradeProposalCreator(mainActivity.rand, appManager.getItemDao());
                Map<Integer, UpgradeProposalCreator.UpgradeProposal> proposals = upgradeProposalCreator.getProposals(item);

                if (proposals.isEmpty()) {
                    Toast.makeText(mainActivity, R.string.cant_upgrade_this_skin, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The upgrade screen reads this field in its showDraw, so it must be set before
                // navigating.
                mainActivity.upgraderItem = item;
                mainActivity.gotoUpgraderDraw();
            }
        });
        // Hides the add-skins control and its two spacers from the shared layout, which this
        // screen doesn't wire up.
        container.findViewById(R.id.add_skins).setVisibility(View.GONE);
        container.findViewById(R.id.add_skins_space1).setVisibility(View.GONE);
        container.findViewById(R.id.add_skins_space2).setVisibility(View.GONE);
    }


    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
