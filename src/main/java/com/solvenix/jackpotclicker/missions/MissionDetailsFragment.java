/*
 * Shows the skins needed for the mission chosen on MainActivity, each paired with the best
 * qualifying owned copy when one exists. onCreateView inflates the layout and gets the inventory
 * service. On a fresh start, onViewCreated calls showDraw, which reads the activity and calls
 * refreshGrid. refreshGrid gets its list from the static getSkinsForMission, shows the collected
 * count and reveals the reward button once every entry is collected.
 */
package com.solvenix.jackpotclicker.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionDetailsFragment extends Fragment {

    private AppManager appManager;

    private MainActivity mainActivity;

    private GridView gridView;
    private InventoryService inventoryService;

    private ViewGroup container;
    private LayoutInflater inflater;
    private List<MissionDetail> items;
    private ViewGroup mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.mission_details_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        inventoryService = appManager.getInventoryService();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid is only populated on a fresh start; when state is restored, showDraw is not
        // called here.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        mainActivity = (MainActivity) getActivity();
        gridView = (GridView) container.findViewById(R.id.gridview);

        refreshGrid();
    }

    public void refreshGrid() {
        items = getItems();
        int completedCnt = 0;
        for (MissionDetail item : items) {
            if (item.inventoryItem != null) {
                completedCnt++;
            }
        }
        TextView missionInfo = (TextView) container.findViewById(R.id.mission_info);
        missionInfo.setText(mainActivity.getString(R.string.skins) + ":" + completedCnt + "/" + items.size());
        TextView minimumQualityText = (TextView) container.findViewById(R.id.minimum_quality_text);
        // This follows the same level rule as getSkinsForMission, where level 3 and above, except
        // 6, use quality limit 3 instead of 4, so the hint appears only on those levels.
        if (mainActivity.level >= 3 && mainActivity.level !=6) {
            minimumQualityText.setText(mainActivity.getString(R.string.minimum_quality, mainActivity.getString(R.string.well_worn)));
        } else {
            minimumQualityText.setVisibility(View.GONE);
        }

        // The reward panel appears only when every entry is collected, for example 11/11; this
        // method never hides it again.
        if (completedCnt == items.size()) {
            View getRewardButton = container.findViewById(R.id.get_reward_button);
            View buttonsPanel = container.findViewById(R.id.buttons_panel);
            buttonsPanel.setVisibility(View.VISIBLE);
            getRewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.gotoCollection();
                }
            });

        }

        gridView.setAdapter(new MissionDetailsAdapter(getActivity(), items));

    }

    public List<MissionDetail> getItems() {
       return getSkinsForMission(inventoryService, mainActivity.getAppManager().getItemDao(), mainActivity.level, mainActivity.missionId);
    }

    /**
     * Returns an empty list for missionId -1. Otherwise it keeps the best qualifying inventory
     * copy per item id, adds a placeholder for each matching catalogue skin that has no copy, and
     * sorts the result by rarity.
     */
    public static List<MissionDetail> getSkinsForMission(InventoryService inventoryService, ItemDao itemDao, Integer level, int missionId) {
        if (missionId == -1) {
            return new ArrayList<>();
        }
        // Copies of the mission weapon qualify up to this quality value: 4 by default, and 3 on
        // level 3 and above except level 6.
        int minimumQuality = 4;
        if (level>=3 && level != 6) {
            minimumQuality = 3;
        }

        List<MissionDetail> skins = new ArrayList<>();
        Map<Integer, InventoryItem> itemMap = new HashMap<>();

        List<String> xrayCodes = new ArrayList<>();

        // Only level 6 fills this code list; on every other level it stays empty, so only the
        // mission weapon matches.
        if (level==6) {
            String[] xrayCodesArr = {"11504","166666","203304","69","24","5","13","76","91005"};
                xrayCodes = Arrays.asList(xrayCodesArr);
        }

        // missionId must be a key in this level's map, or mission is null.
        Mission mission = MissionManager.getMissions(level).get(missionId);

        List<InventoryItem> inventoryItems = inventoryService.getInventoryList();

        for (InventoryItem inventoryItem : inventoryItems) {
            // xray items count only when not on sale, mission weapons only up to the minimum quality
            if ((!inventoryItem.onSale && xrayCodes.contains(inventoryItem.item.code))
                    || (mission.weaponName.equals(inventoryItem.item.name) && inventoryItem.quality <= minimumQuality)) {
                int itemId = inventoryItem.item.getItemId();
                InventoryItem currentItemInMap = itemMap.get(itemId);
                // The lower rank wins, and ties keep the copy found first; a null entry ranks as
                // MAX_VALUE, so the first candidate for an item id always goes in.
                if (calcRank(inventoryItem)<calcRank(currentItemInMap)) {
                    itemMap.put(itemId, inventoryItem);
                }
            }
        }

        for (InventoryItem inventoryItem : itemMap.values()) {
            MissionDetail missionDetail = new MissionDetail();
            missionDetail.inventoryItem = inventoryItem;
            missionDetail.item = inventoryItem.item;
            skins.add(missionDetail);
        }

        // In this catalogue pass, each matching skin whose item id has no chosen copy becomes an
        // entry with a null inventoryItem, which refreshGrid and the adapter treat as not
        // collected.
        List<Item> allSkins = itemDao.getList();
        for (Item skin : allSkins) {
            if (xrayCodes.contains(skin.code) || mission.weaponName.equals(skin.name)) {
                InventoryItem inventoryItem = itemMap.get(skin.getItemId());
                if (inventoryItem == null) {
                    MissionDetail missionDetail = new MissionDetail();
                    missionDetail.item = skin;
                    skins.add(missionDetail);
                }
            }
        }

        // Collections.sort is stable, so within one rarity the owned entries, added first, stay
        // ahead of placeholders; the owned entries keep HashMap iteration order.
        Collections.sort(skins, new Comparator<MissionDetail>() {
            @Override
            public int compare(MissionDetail lhs, MissionDetail rhs) {
                return ItemDao.compareInts(lhs.item.rarity, rhs.item.rarity);
            }
        });

        return skins;
    }

    /**
     * Scores a copy so that lower is better: 100 per step below quality 4, 10 per sticker and 1
     * for a tag. For example, quality 4 with no stickers and a tag scores 1, which beats quality 3
     * with one sticker at 100+10=110.
     */
    private static int calcRank(InventoryItem item) {
        if (item == null) {
            return Integer.MAX_VALUE;
        }
        return (4-item.quality)*100 + item.getStickers().size() * 10 + ((item.tagName!=null)?1:0);
    }

    @Override
    public void onStop() {
        // Releases the layout's drawables when the screen stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
