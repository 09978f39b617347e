/*
 * Runs the buy and upgrade flow for the fridge, where level 0 means none is owned and
 * FRIDGE_MAX_LEVEL is the cap. A click handler checks the level and coin balance and asks for
 * confirmation. On yes it deducts the price, raises the level through the state service and stores
 * up to two random boosters of the new level. The buttons are refreshed after the first layout and
 * after each purchase, showing the level, an open button and whichever of buy or upgrade applies,
 * with its price.
 */
package com.solvenix.jackpotclicker.fridge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.jackpot.MultiplayerGameActivity;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialFragment extends Fragment {

    private static final int FRIDGE_PRICE = 2000;
    /**
     * This table is indexed by the current level, so upgrading from level n costs entry n. For
     * example, level 1 to 2 costs 10000 and level 4 to 5 costs 25000. Entry 0 is the price shown
     * on the buy label.
     */
    private static final int[] FRIDGE_UPGRADE_PRICE = {2000, 10000, 15000, 20000, 25000};

    private ViewGroup container;

    private ViewGroup mainView;
    private AppManager appManager;
    private StateService stateService;
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.container = container;
        mainView = (ViewGroup) inflater.inflate(
                R.layout.special_layout, container, false);

        appManager = ((OpenPackApplication)container.getContext().getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();
        this.mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            ActivityUtils.removeGlobalLayoutListener(mainView,this);
                            show();
                        }
                    });
        }
    }

    public void show() {
        showHideFridgeButtons();
    }

    /**
     * One click handler serves both the buy and upgrade views; the id of the clicked view picks
     * the action.
     */
    public void onBuyFridge(View view) {
        final int fridgeLevel = stateService.getFridgeLevel();
        // At the cap nothing happens. This also keeps fridgeLevel a valid index into the
        // five-entry price table.
        if (fridgeLevel >= FRIDGE_MAX_LEVEL) {
            return;
        }
        final boolean isBuying = view.getId() == R.id.fridge_buy;
        // For example, buying at level 0 costs FRIDGE_PRICE, 2000, and upgrading at level 3 costs
        // 20000.
        final int priceToByDialog = isBuying ? FRIDGE_PRICE : FRIDGE_UPGRADE_PRICE[fridgeLevel];
        // Too few coins shows a message and charges nothing; the balance is checked when the
        // dialog opens.
        if (mainActivity.getCoins() < priceToByDialog) {
            MultiplayerGameActivity.makeSimpleDialog(mainActivity, mainActivity.getString(R.string.not_enough_coins)).show();
        } else {
            new AlertDialog.Builder(mainActivity)
                    .setTitle(isBuying ? R.string.buy_fridge : R.string.upgrade_upgrade)
                    .setMessage(isBuying ? R.string.buy_fridge_message : R.string.do_you_really_want_to_upgrade)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The price is deducted as a negative addition before the coin display
                            // is refreshed.
                            mainActivity.addCoins(-priceToByDialog);
                            mainActivity.updateCoinsMenuItem();
                            if (isBuying){
                                stateService.buyFridge();
                            }
                            else{
                                // This uses the level captured when the dialog opened, so the
                                // target is one above the level the price was based on.
                                stateService.upgradeFridge(fridgeLevel+1);
                            }

                            List<String> items = new ArrayList<>();
                            // New boosters come from the level just reached, fridgeLevel+1, which
                            // is 1 after a purchase. Zero, one or two names are added, depending
                            // on how many items that level has.
                            for(FridgeItem fridgeItem:appManager.getFridgeDao().getTwoRandomFridgeItem(fridgeLevel+1)){
                                items.add(fridgeItem.name);
                            }
                            stateService.addFridgeItems(items);

                            // Redraws the buttons so the new level and next price appear without
                            // reopening the screen.
                            showHideFridgeButtons();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * All button states come from the stored level. Level 0 shows only buy; levels 1 to 4 show the
     * level, open and upgrade with the next price; FRIDGE_MAX_LEVEL shows the level and open only.
     */
    public void showHideFridgeButtons() {
        int fridgeLevel = stateService.getFridgeLevel();
        TextView level = (TextView) container.findViewById(R.id.fridge_level);
        level.setText(getString(R.string.level_num, fridgeLevel));
        level.setVisibility(fridgeLevel > 0 ? View.VISIBLE : View.GONE);

        TextView infoUpgrade = (TextView) container.findViewById(R.id.fridge_upgrade);
        TextView infoBuy = (TextView) container.findViewById(R.id.fridge_buy);

        container.findViewById(R.id.fridge_open).setVisibility(fridgeLevel > 0 ? View.VISIBLE : View.GONE);

        infoUpgrade.setVisibility(fridgeLevel > 0 && fridgeLevel < FRIDGE_MAX_LEVEL ? View.VISIBLE : View.GONE);
        infoBuy.setVisibility(fridgeLevel == 0 ? View.VISIBLE : View.GONE);

        if (fridgeLevel > 0 && fridgeLevel < FRIDGE_MAX_LEVEL) {
            infoUpgrade.setText(getString(R.string.upgrade) + " (" + FRIDGE_UPGRADE_PRICE[fridgeLevel] + " SC)");
        }
        if (fridgeLevel == 0) {
            infoBuy.setText(getString(R.string.buy) + " (" + FRIDGE_UPGRADE_PRICE[fridgeLevel] + " SC)");
        }
    }

    /**
     * Upper bound on the level, used by both the click guard and the upgrade button's visibility.
     */
    private static final int FRIDGE_MAX_LEVEL = 5;

    @Override
    public void onStop() {
        Log.i("smok", "Special stopped");
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
