/*
 * Lets the user give each chosen item a weight of 1, 2 or 3, shows the resulting percentages and
 * case price, and submits the weights to the server. showDraw takes the items from
 * mainActivity.customCaseItems and seeds every weight with 2. It then computes percents and price
 * through refreshPercents and getCasePrice, and attaches an ItemOddsAdapter that reads and writes
 * the public odds and procents maps. The adapter calls refreshPercents(true) after each change.
 * The send button converts the weights to an item-id keyed map for CustomCaseDataStorageDao, whose
 * callback reports the new case number.
 */
package com.solvenix.jackpotclicker.customcases;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCaseEditFragment extends Fragment {


    private static final String TAG = "smok";
    private ListView listView;
    private AppManager appManager;
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private List<Item> items;
    private ViewGroup container;
    private LayoutInflater inflater;
    public int casePrice;
    /**
     * Weight per item, set to 1, 2 or 3 by the adapter's buttons; ItemOddsAdapter reads and writes
     * this map directly.
     */
    public Map<Item, Integer> odds;
    /**
     * Rounded percentage per item derived from odds; the whole map is replaced on each
     * refreshPercents call.
     */
    public Map<Item, Integer> procents;
    /**
     * Blocks a second submission while one is pending; it is reset only when the callback arrives
     * while the fragment is still added.
     */
    private boolean clicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(
                R.layout.custom_case_edit_layout, container, false);

        appManager = ((OpenPackApplication)container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws only on first creation; on a restore from saved state showDraw is not called here.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        items = mainActivity.customCaseItems;

        odds = new HashMap<>();
        procents = new HashMap<>();
        for (Item item : items) {
            // Every item starts at the middle weight, so at first all items share equally, e.g. 10
            // items give 10% each.
            odds.put(item, 2);
        }

        // Views are found through the parent container saved in onCreateView, so onCreateView must
        // have run first.
        listView = (ListView) container
                .findViewById(R.id.listview);
        final View progressBar = container.findViewById(R.id.progress_bar);
        // Runs before the adapter is set so procents has a value for every item when rows are
        // first drawn; false skips notifying because there is no adapter yet.
        refreshPercents(false);
        mainActivity = (MainActivity) getActivity();
        listView.setAdapter(new ItemOddsAdapter(CustomCaseEditFragment.this.getContext(), items, CustomCaseEditFragment.this.getActivity(), inflater, this));

        container.findViewById(R.id.send_to_server_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clicked) {
                    return;
                }
                clicked = true;
                // The server side receives item ids as keys rather than Item objects.
                Map<Integer, Integer> newOdds = new HashMap<>();
                for (Map.Entry<Item, Integer> entry : CustomCaseEditFragment.this.odds.entrySet()) {
                    newOdds.put(entry.getKey().getItemId(), entry.getValue());
                }
                new CustomCaseDataStorageDao(mainActivity, appManager.getStateService()).sendToServer(newOdds, new CustomCaseDataStorageDao.OnCaseSendListener() {
                    @Override
                    public void onCaseSendListener(Long caseNumber) {
                        if (isAdded()) {
                            // A null number means the request failed, while 0 means the case limit
                            // was reached; any other value is the new case's number.
                            if (caseNumber == null) {
                                Toast.makeText(mainActivity, R.string.error_creating_new_case, Toast.LENGTH_SHORT).show();
                            } else {
                                if (caseNumber == 0) {
                                    Toast.makeText(mainActivity, R.string.too_many_cases, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mainActivity, getString(R.string.your_new_case_number, String.valueOf(caseNumber)), Toast.LENGTH_SHORT).show();
                                    mainActivity.onClickMyCases(null);

                                }
                            }
                            // The spinner is hidden and the guard reset only on this path, inside
                            // the isAdded check.
                            progressBar.setVisibility(View.GONE);
                            clicked = false;
                        }
                    }
                });
                progressBar.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    public void refreshPercents(boolean notify) {
        CasePriceCalcResult calcResult = getCasePrice(odds);
        procents = calcResult.percents;
        casePrice = calcResult.price;
        refreshCaseInfo();
        if(notify) {
            notifyDataSetChanged();
        }
    }

    public static class CasePriceCalcResult {
        public Map<Item, Integer> percents;
        public int price;


        public CasePriceCalcResult(Map<Item, Integer> percents, int price) {
            this.percents = percents;
            this.price = price;
        }
    }

    /**
     * Each percent is the item's share of the total weight, rounded; the price is the sum of
     * percent times average price, times 11/1000 with integer division. Example: weights 1 and 3
     * give a total of 4 and percents 25 and 75; with prices 100 and 200 the sum is
     * 2500+15000=17500, and 17500*11/1000 = 192. Rounded percents need not add up to 100. An empty
     * map or a zero total yields empty percents and price 0.
     */
    public static CasePriceCalcResult getCasePrice(Map<Item, Integer> odds) {
        int totalWeight = 0;
        for (int odd : odds.values()) {
            totalWeight += odd;
        }
        int totalPriceSum = 0;

        Map<Item, Integer> procents = new HashMap<>();
        if (totalWeight != 0) {
            for (Map.Entry<Item, Integer> e : odds.entrySet()) {
                int percent = (int) Math.round(100.0 * (e.getValue().intValue()) / totalWeight);
                procents.put(e.getKey(), percent);
                int price = e.getKey().getAvgPrice();
                totalPriceSum += percent * price;
            }
        }
        int casePrice = totalPriceSum * 11 / 1000;
        return new CasePriceCalcResult(procents, casePrice);
    }

    private void refreshCaseInfo() {
        TextView textView = (TextView) container.findViewById(R.id.case_info);
        textView.setText(mainActivity.getString(R.string.case_price, casePrice) );
    }

    /**
     * Assumes showDraw has already set the adapter on listView.
     */
    public void notifyDataSetChanged() {
        BaseAdapter adapter = ((BaseAdapter)listView.getAdapter());
        adapter.notifyDataSetChanged();
    }
}
