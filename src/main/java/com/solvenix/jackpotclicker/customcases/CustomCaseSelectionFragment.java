/*
 * Shows the player's inventory items in a grid and lets them pick between 10 and 15 distinct items
 * for a new custom case. getItems builds a deduplicated list sorted by price. A tap toggles the
 * item in chosenItems, updates the button label and refreshes the grid. The fragment is passed to
 * MyItemsAdapter. The add button stores chosenItems in mainActivity.customCaseItems and opens the
 * edit screen only once the minimum is met. Views are looked up through the container saved in
 * onCreateView, so showDraw depends on it having run.
 */
package com.solvenix.jackpotclicker.customcases;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomCaseSelectionFragment extends Fragment {

    private static final int MIN_CUSTOM_CASE_SKINS = 10;
    private static final int MAX_CUSTOM_CASE_SKINS = 15;
    private GridView gridView;
    private AppManager appManager;
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private List<Item> items;
    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * Public so the adapter can reach it; this same list instance is later handed to the activity.
     */
    public List<Item> chosenItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(
                R.layout.custom_case_item_selection_layout, container, false);

        appManager = ((OpenPackApplication)container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        mainActivity = (MainActivity) getActivity();

        gridView = (GridView) container
                .findViewById(R.id.gridview_selection);
        items = getItems();
        refreshPackInfo();

        container.findViewById(R.id.add_skins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the lower bound is checked here; the upper bound is enforced when items are
                // tapped.
                if(chosenItems.size() < MIN_CUSTOM_CASE_SKINS) {
                    Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.min_10_items, MIN_CUSTOM_CASE_SKINS), Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the list itself, not a copy, so the activity and this fragment share
                    // it.
                    mainActivity.customCaseItems = chosenItems;
                    mainActivity.gotoCustomCaseEdit();
                }
            }
        });
        gridView.setAdapter(new MyItemsAdapter(items, CustomCaseSelectionFragment.this.getActivity(), inflater, this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Item item = items.get(position);
                // contains and remove depend on Item equality, the same test getItems uses for
                // deduplication.
                if(chosenItems.contains(item)) {
                    chosenItems.remove(item);
                    refreshPackInfo();
                    notifyDataSetChanged();
                } else {
                    // At 15 chosen items further additions are refused with a message, but
                    // deselecting still works.
                    if(chosenItems.size() >= MAX_CUSTOM_CASE_SKINS) {
                        Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.max_10_items, MAX_CUSTOM_CASE_SKINS), Toast.LENGTH_SHORT).show();
                    } else {
                        chosenItems.add(item);
                        refreshPackInfo();
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        BaseAdapter adapter = ((BaseAdapter) gridView.getAdapter());
        adapter.notifyDataSetChanged();
    }

    private void refreshPackInfo() {
        TextView button = (TextView) container.findViewById(R.id.add_skins);
        // Guarded because the lookup through container may find no such view.
        if(button != null) {
            button.setText(mainActivity.getString(R.string.add_selected_item, chosenItems.size()));
        }
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    public List<Item> getItems() {
        List<Item> items = new ArrayList<>();
        // The inventory can hold several entries for one item; only the first is kept, so each
        // item appears once in the grid.
        for (InventoryItem inventoryItem : appManager.getInventoryService().getInventoryList()) {
            Item item = inventoryItem.item;
            // Items whose code is "79012" are left out of the selectable list.
            if("79012".equals(item.code)) {
                continue;
            }
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        // Most expensive items first
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item item, Item t1) {
                // Negating the comparison turns ascending order into descending; items with equal
                // prices keep their inventory order because Collections.sort is stable.
                return -ItemDao.compareInts(item.getAvgPrice(), t1.getAvgPrice());
            }
        });
        return items;
    }
}
