/*
 * Screen that sells, in one batch, the inventory items priced below a user-set threshold.
 * initViews reads the threshold from StateService, asks MultiSellService for the count, total and
 * priciest matching item, and wires the sell button. Confirming the sale starts SellCardTask. The
 * task sells items one by one on a background thread, credits their coins, removes them and drives
 * a progress bar. canClick blocks a second dialog or sale while one is pending. cancelTask, set by
 * the cancel button or onStop, makes the running sale stop before its next item.
 */
package com.solvenix.jackpotclicker.inventory;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.utils.ActivityUtils;
import com.solvenix.jackpotclicker.utils.StringUtils;

public class MultiSellFragment extends Fragment {

    private ViewGroup mainView;
    /**
     * The parent view given to onCreateView. All later view lookups go through it, not through
     * mainView.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    private MainActivity mainActivity;
    private InventoryService cardService;
    private MultiSellService multiSellService;
    /**
     * The threshold cached by initViews. The background task reads it when it selects items.
     */
    private int currentPrice;
    private SellCardTask sellCardTask;
    /**
     * Set on the UI thread and polled by the task's callback before each item. initViews clears it
     * so that a cancel does not carry into the next sale.
     */
    private boolean cancelTask = false;
    /**
     * False from a sell click until the dialog is declined or the sale finishes. Sell and
     * change-price clicks are ignored meanwhile.
     */
    private boolean canClick;
    private StateService stateService;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.multisell_layout, container, false);
        mainActivity = ((MainActivity) getActivity());
        stateService = mainActivity.getStateService();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Posting defers initViews to a later main-thread pass. By then this method has
            // assigned multiSellService, which initViews needs.
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });
        }

        container.findViewById(R.id.change_price_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    showChangePriceDialog();
                }
            }
        });

        container.findViewById(R.id.sell_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag. The sale stops when the callback next checks it.
                if (sellCardTask != null) {
                    cancelTask = true;
                }
            }
        });

        cardService = mainActivity.getAppManager().getInventoryService();

        multiSellService = new MultiSellService(mainActivity.getAppManager().getInventoryService());
    }

    private void hideProgressFrame() {
        container.findViewById(R.id.progress_frame).setVisibility(View.GONE);
        container.findViewById(R.id.main_frame).setClickable(true);
        // Re-enables clicks that the sell click turned off.
        canClick = true;
    }

    private void showProgressFrame() {
        container.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);
        container.findViewById(R.id.main_frame).setClickable(false);
    }

    private void initViews() {
        currentPrice = stateService.getMultiSellPrice();
        TextView sellText = (TextView) container.findViewById(R.id.sell_text_info);
        sellText.setText(currentPrice + " SC");
        MultiSellService.MultiSellStats multiSellStats = multiSellService.getStats(currentPrice);
        // The count is fixed when the listener is made. Because initViews installs a new listener
        // after each sale or price change, the count is refreshed then.
        addSellClickListener(R.id.sell_button, multiSellStats.howManyCards);
        showStats(multiSellStats, R.id.sell_button, R.id.sell_text, mainActivity.getString(R.string.no_items));
        canClick = true;
        cancelTask = false;
    }

    private void addSellClickListener(int sellButton, final int count) {
        container.findViewById(sellButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    canClick = false;
                    showConfirmationDialog(count);
                }
            }
        });
    }

    private void showStats(MultiSellService.MultiSellStats multiSellStats, int buttonId, int textId, String noItemText) {
        TextView sellText = (TextView) container.findViewById(textId);
        if (multiSellStats.howManyCards == 0) {
            sellText.setText(noItemText);
        } else {
            Item item = multiSellStats.bestCard.item;
            sellText.setText(mainActivity.getString(R.string.sell_info, multiSellStats.howManyCards,
                    multiSellStats.howManySc, item.name, multiSellStats.bestCard.getPrice()));
        }
    }

    private void showConfirmationDialog(final int count) {
        // With nothing to sell, it shows a toast and re-enables clicks at once instead of opening
        // a dialog.
        if (count == 0) {
            Toast.makeText(mainActivity, getString(R.string.no_items), Toast.LENGTH_LONG).show();
            canClick = true;
        } else {
            new AlertDialog.Builder(mainActivity)
                    .setTitle(R.string.confirmation)
                    .setMessage(getString(R.string.do_you_really_want_to_sell, count))
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // canClick stays false through the sale. onPostExecute turns it back
                            // on by way of hideProgressFrame.
                            startAsyncTask(count);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            canClick = true;
                        }
                    }).show();
        }
    }

    private void startAsyncTask(int count) {
        showProgressFrame();
        sellCardTask = new SellCardTask();
        sellCardTask.execute(count);
    }

    private class SellCardTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * The last percentage for which the coin menu item was refreshed.
         */
        int prevProgres = 0;

        @Override
        protected Void doInBackground(final Integer... params) {
            final int count = params[0];


            // The confirmed count is used only for the progress figures. The items actually sold
            // are those removeCards picks now with currentPrice.
            multiSellService.removeCards(currentPrice, new MultiSellService.MultiSellCallBack() {
                int num = 0;

                @Override
                public boolean sellCard(InventoryItem cardItem) {
                    // After cancel, true makes removeCards stop before the remaining items.
                    if (cancelTask) {
                        return true;
                    }

                    // Credits the coins before removing the item, one item at a time.
                    mainActivity.addCoins(cardItem.getPrice());
                    cardService.removeFromInventory(cardItem.id);

                    num++;

                    // Sends the percentage, the number sold and the total. For example, 3 of 12
                    // sold gives (3/12)·100 = 25.
                    publishProgress((int) (((float) num / count) * 100), num, count);

                    return false;
                }
            });


            return null;
        }

        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            int current = values[1];
            int count = values[2];

            // Refreshes the coin menu only when the whole percentage changes. Selling 1000 items
            // therefore triggers about 100 refreshes rather than 1000.
            if (progress != prevProgres) {
                mainActivity.updateCoinsMenuItem();
                prevProgres = progress;
            }

            View progressBackground = container.findViewById(R.id.my_progress_view_background);
            View progressView = container.findViewById(R.id.my_progress_view);
            if (progressBackground != null && progressView != null) {
                // Scales the bar to the background width. At 25% of a 400 px background, the bar
                // is 100 px wide.
                int progressWidth = (progress * progressBackground.getWidth()) / 100;

                progressView.getLayoutParams().width = progressWidth;
                progressView.setLayoutParams(progressView.getLayoutParams());

                TextView cardCounter = (TextView) container.findViewById(R.id.progress_card_counter);
                cardCounter.setText(current + "/" + count);
            }
        }

        protected void onPostExecute(Void result) {
            // Re-enables clicks and recomputes the stats for what is left. After AsyncTask.cancel
            // in onStop, Android calls onCancelled instead, so this does not run.
            hideProgressFrame();
            initViews();
        }
    }

    private void showChangePriceDialog() {
        View theView = LayoutInflater.from(mainActivity).inflate(R.layout.change_price_dialog_layout,
                null);

        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setCancelable(false);
        scoreDialog.setView(theView);

        final EditText editText = (EditText) theView.findViewById(R.id.edit_text_field);

        View okButton = theView.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String scoreString = editText.getText().toString();
                // Besides requiring an integer string, it caps the input at 9 characters, so the
                // value fits in an int.
                if (StringUtils.isInteger(scoreString) && scoreString.length() < 10) {
                    stateService.setMultiSellPrice(Integer.valueOf(scoreString));
                    initViews();

                    scoreDialog.dismiss();
                } else {
                    Toast.makeText(mainActivity, getString(R.string.not_a_number), Toast.LENGTH_LONG).show();
                }
            }
        });

        View cancelButton = theView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        scoreDialog.show();
    }

    @Override
    public void onStop() {
        // Raises the flag so the callback stops selling, and also cancels the task so that
        // onPostExecute is not delivered.
        if (sellCardTask != null) {
            cancelTask = true;
            sellCardTask.cancel(false);
        }

        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
