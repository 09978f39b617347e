/*
 * Runs a numeric keypad screen where the user types a custom case number of up to seven digits and
 * submits it. CustomCaseDataStorageDao then looks up that number and returns a map of item keys to
 * rarity values. createCustomCase turns that map into a Case, which is handed to MainActivity
 * before it switches to the draw screen. The clicked flag locks every key while a lookup is
 * running and is cleared on each path that stays on this screen. onCreateView must run before
 * showDraw, because it stores the container, appManager and mainActivity that showDraw uses.
 */
package com.solvenix.jackpotclicker.customcases;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class OpenCustomCaseFragment extends Fragment {

    private ViewGroup container;
    private LayoutInflater inflater;

    private MainActivity mainActivity;
    private AppManager appManager;
    private ViewGroup mainView;
    /**
     * Holds the digits typed so far; it starts empty, and the submit key does nothing while it is
     * empty.
     */
    private String caseNumberStr = "";
    /**
     * Set when a lookup starts; while true, all digit, backspace and submit presses are ignored.
     */
    private boolean clicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.container = container;
        this.inflater = inflater;

        int layout = R.layout.custom_case_open_layout;

        mainView = (ViewGroup) inflater.inflate(layout, container, false);

        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();

        mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The keypad is wired only on a fresh creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        View progressBar = container.findViewById(R.id.progress_bar);
        container.findViewById(R.id.main_frame);
        container.findViewById(R.id.pos_1).setOnClickListener(newClickListener(1));
        container.findViewById(R.id.pos_2).setOnClickListener(newClickListener(2));
        container.findViewById(R.id.pos_3).setOnClickListener(newClickListener(3));
        container.findViewById(R.id.pos_4).setOnClickListener(newClickListener(4));
        container.findViewById(R.id.pos_5).setOnClickListener(newClickListener(5));
        container.findViewById(R.id.pos_6).setOnClickListener(newClickListener(6));
        container.findViewById(R.id.pos_7).setOnClickListener(newClickListener(7));
        container.findViewById(R.id.pos_8).setOnClickListener(newClickListener(8));
        container.findViewById(R.id.pos_9).setOnClickListener(newClickListener(9));
        // The pos_11 key types the digit 0.
        container.findViewById(R.id.pos_11).setOnClickListener(newClickListener(0));
        // The pos_10 key deletes the last typed digit, so "123" becomes "12"; on an empty number
        // it does nothing.
        container.findViewById(R.id.pos_10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clicked)
                    return;
                if(!caseNumberStr.isEmpty()) {
                    caseNumberStr = caseNumberStr.substring(0, caseNumberStr.length() -1);
                    refreshCaseNumberView();
                }
            }
        });
        // The pos_12 key submits the typed number and starts the lookup.
        container.findViewById(R.id.pos_12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clicked)
                    return;
                if(!caseNumberStr.isEmpty()) {
                    clicked = true;
                    if(!isAdded()) return;
                    CustomCaseDataStorageDao dao = new CustomCaseDataStorageDao(mainActivity, appManager.getStateService());
                    progressBar.setVisibility(View.VISIBLE);
                    // At most seven digits can be typed, so the largest number, 9999999, fits in
                    // an int.
                    dao.retrieveCustomCase(Integer.valueOf(caseNumberStr), new CustomCaseDataStorageDao.OnCustomCaseRetrieveListener() {
                        @Override
                        public void onCustomCaseRetrieve(Map<Integer, Integer> skins) {
                            // The result can arrive after the fragment is detached, and getString
                            // would then throw, so the callback stops early.
                            if(!isAdded()) return;
                            // A null map ends the lookup without a message and unlocks the keypad
                            // so the user can try again.
                            if (skins == null) {
                                clicked = false;
                                progressBar.setVisibility(View.GONE);
                            } else {
                                // An empty map means no case has this number; the user sees a
                                // toast naming the number, and the keypad unlocks.
                                if(skins.size() == 0) {
                                    Toast.makeText(mainActivity, getString(R.string.case_not_found, caseNumberStr), Toast.LENGTH_SHORT).show();
                                    clicked = false;
                                    progressBar.setVisibility(View.GONE);
                                } else {

                                    Case customCase = createCustomCase(skins, caseNumberStr, appManager, mainActivity);

                                    // A null case means one of the keys had no matching item;
                                    // createCustomCase has already shown its toast.
                                    if(customCase!=null) {
                                        // On success clicked stays true, so the keypad stays
                                        // locked while the app switches to the draw screen.
                                        mainActivity.setCustomCase(customCase);
                                        mainActivity.gotoDraw();
                                    } else {
                                        clicked = false;
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Builds a custom capsule case without a key from a map of item key to rarity value. Items are
     * looked up by ItemDao.findByKey on the key's string form, for example 101 becomes "101", and
     * stored in the map's iteration order. On the first key with no matching item it shows a toast
     * and returns null. The price is then taken from CustomCaseEditFragment.getCasePrice over the
     * collected items.
     */
    public static Case createCustomCase(Map<Integer, Integer> skins, String caseNumberStr, AppManager appManager, MainActivity mainActivity) {
        Case customCase = new Case();
        customCase.custom = true;
        customCase.trackable = true;
        // Leading zeros are lost here but kept in the name: "007" gives customCaseNum 7 and the
        // name "Case #007".
        customCase.customCaseNum = Long.valueOf(caseNumberStr);
        customCase.caseType = Case.CaseType.CAPSULE;
        customCase.hasKey = false;
        customCase.name = "Case #" + caseNumberStr;
        customCase.fileName = "Custom_Case";
        customCase.keyFileName = "Doge2_case_key";
        customCase.withoutDogetrak = true;
        customCase.customSkins = new LinkedHashMap<>();

        ItemDao itemDao = appManager.getItemDao();

        for(Map.Entry<Integer, Integer> idRarityEntry : skins.entrySet()) {
            Item item = itemDao.findByKey(String.valueOf(idRarityEntry.getKey()));

            if(item == null) {
                Toast.makeText(mainActivity, R.string.unknown_skin_upgrade, Toast.LENGTH_LONG).show();
                return null;
            }

            customCase.customSkins.put(item, idRarityEntry.getValue());
        }

        // Runs only after every key has resolved to an item, so the price covers the full set of
        // items.
        customCase.price = CustomCaseEditFragment.getCasePrice(customCase.customSkins).price;
        return customCase;
    }

    /**
     * Each digit key appends its own digit while fewer than seven are typed: "123" plus 4 gives
     * "1234", and an eighth press is ignored.
     */
    private View.OnClickListener newClickListener(final int num) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clicked)
                    return;
                if(caseNumberStr.length() < 7) {
                    caseNumberStr += num;
                    refreshCaseNumberView();
                }
            }
        };
    }

    /**
     * Shows the current digits, or an empty display after the last digit is deleted.
     */
    private void refreshCaseNumberView() {
        TextView view = container.findViewById(R.id.case_code_view);
        view.setText(caseNumberStr);
    }

    @Override
    public void onStop() {
        // Hands the inflated view to ActivityUtils.unbindDrawables before the superclass handles
        // the stop.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
