/*
 * Shows the player's rarity counts in a grid and, on a tap, hands the chosen RarityInfo to
 * MainActivity and moves to another screen. onCreateView inflates the layout and keeps the
 * container and inflater. onViewCreated then uses them to fetch the list from the application's
 * InventoryService and attach a RarityAdapter. Whether a tap opens the contract screen or the
 * skins inventory depends on the flag set through setContractMode.
 */
package com.solvenix.jackpotclicker.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class RarityFragment  extends Fragment {

    private boolean contractMode = false;
    private ViewGroup mainView;
    private View container;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        this.mainView = (ViewGroup) inflater.inflate(R.layout.rarity_layout, container, false);

        return this.mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Grid setup runs only on a fresh creation, so when saved state is present initViews is
        // skipped.
        if (savedInstanceState == null) {
            initViews();
        }
    }

    private void initViews() {
        OpenPackApplication applicationContext = (OpenPackApplication) this.container.getContext().getApplicationContext();
        InventoryService inventoryService = applicationContext.getAppManager().getInventoryService();

        GridView gridView = (GridView) this.container.findViewById(R.id.gridview);

        // The adapter and the click listener share this one list, so a tapped position indexes the
        // same entry the cell shows.
        final List<RarityInfo> rarityInfos = inventoryService.getRarityInfo();

        gridView.setAdapter(new RarityAdapter(this.getContext(), rarityInfos, this.getActivity(), inflater));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v,
                                    int position, long id) {
                MainActivity mainActivity = (MainActivity) RarityFragment.this.getActivity();

                mainActivity.setRarity(rarityInfos.get(position));

                if(contractMode) {
                    mainActivity.gotoContract();
                }
                else {
                    mainActivity.gotoInventorySkins();
                }
            }
        });
    }

    /**
     * The flag is read at click time, not during setup, so it can be set before or after the view
     * exists.
     */
    public void setContractMode(boolean contractMode) {
        this.contractMode = contractMode;
    }

    @Override
    public void onStop(){
        // Releases drawables held by the inflated layout before the fragment stops.
        ActivityUtils.unbindDrawables(this.mainView);
        super.onStop();
    }
}
