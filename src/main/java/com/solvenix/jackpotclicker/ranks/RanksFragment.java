/*
 * Shows the player's current rank with its three missions and lets them rank up once all three are
 * met. onCreateView inflates the layout and takes the services from the application's AppManager.
 * show() runs after the first layout pass and reads the rank and the three counters from
 * StateService and the mission targets from RankService. Ranking up advances the rank, zeroes the
 * counters, adds a random item to the inventory and opens a dialog to keep or sell it. Closing
 * that dialog calls show() again so the screen reflects the new rank.
 */
package com.solvenix.jackpotclicker.ranks;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.draw.DrawGenerator;
import com.solvenix.jackpotclicker.draw.DrawItem;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.ItemPresenter;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.Iterator;
import java.util.Map;

public class RanksFragment extends Fragment {
    /**
     * Kept from onCreateView so rankUp can inflate the item dialog view.
     */
    private LayoutInflater inflater;
    /**
     * Parent passed to onCreateView; show() finds every widget through it rather than through
     * mainView.
     */
    private ViewGroup container;
    private ViewGroup mainView;

    /**
     * Package-visible, like stateService, so the click listeners in this package can reach the
     * activity and the stored state.
     */
    MainActivity mainActivity;

    StateService stateService;
    private AppManager appManager;
    private RankService rankService;
    private ImageView rankImage;
    /**
     * Set on the first rank-up tap so a repeated tap cannot call rankUp twice and grant two
     * rewards; nothing in this class clears it again.
     */
    private boolean rankClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        // Inflated without attaching; the fragment framework adds the returned view to container.
        mainView = (ViewGroup) inflater.inflate(R.layout.rank_layout, container, false);

        // The cast holds only when the application object is an OpenPackApplication, otherwise it
        // throws ClassCastException.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        this.stateService = appManager.getStateService();
        this.rankService = appManager.getRankService();

        mainActivity = ((MainActivity) getActivity());

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When restoring with saved state no listener is added, so show() is not called from here.
        if (savedInstanceState==null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed before show() so that later layout passes, including those
                            // show() triggers by changing text and visibility, do not run it
                            // again.
                            ActivityUtils.removeGlobalLayoutListener(mainView, this);
                            show();
                        }
                    });
        }
    }

    public void show() {
        this.rankImage = ((ImageView) container.findViewById(R.id.rank_image));

        final MainActivity mainActivity = this.mainActivity;

        ImageView item1ImageView = ((ImageView) container.findViewById(R.id.rank_item1_checkbox));
        ImageView item2ImageView = ((ImageView) container.findViewById(R.id.rank_item2_checkbox));
        ImageView item3ImageView = ((ImageView) container.findViewById(R.id.rank_item3_checkbox));

        TextView item1TxtView = ((TextView) container.findViewById(R.id.rank_item1_txt));
        TextView item2TxtView = ((TextView) container.findViewById(R.id.rank_item2_txt));
        TextView item3TxtView = ((TextView) container.findViewById(R.id.rank_item3_txt));

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        final int rank = stateService.getRank();

        // The rank image is a PNG asset in the ranks folder named after the rank number, so rank 3
        // loads asset 3.
        rankImage.setImageDrawable(activityUtils.getPngImageFromAsset("ranks", String.valueOf(rank)));
        ((TextView) container.findViewById(R.id.rank_str)).setText(rankService.getRankName(rank));

        int rankCount = rankService.getRankCount();
        // True when no next rank exists: with a rank count of 10, rank 8 still shows missions
        // while rank 9 takes this branch and hides them.
        if (rank+1>=rankCount) {
            item1ImageView.setVisibility(View.GONE);
            item2ImageView.setVisibility(View.GONE);
            item3ImageView.setVisibility(View.GONE);

            item1TxtView.setVisibility(View.GONE);
            item2TxtView.setVisibility(View.GONE);
            item3TxtView.setVisibility(View.GONE);

            container.findViewById(R.id.to_next_rank).setVisibility(View.VISIBLE);
            container.findViewById(R.id.rank_up).setVisibility(View.GONE);
            // Rank 18 gets an empty message; any other rank that reaches this branch shows the
            // more-ranks-coming text.
            if (rank!=18) {
                ((TextView) container.findViewById(R.id.to_next_rank))
                        .setText(R.string.more_ranks_comming_soon);
            } else {
                ((TextView) container.findViewById(R.id.to_next_rank)).setText("");
            }
        } else {
            Map<Rank.MissionItem, Integer> missionItems = rankService.getMissionItems(rank);

            // Only the first three entries are read, paired in the map's iteration order with
            // counters 1, 2 and 3; a map with fewer than three entries makes next() throw
            // NoSuchElementException.
            Iterator<Map.Entry<Rank.MissionItem, Integer>> it = missionItems.entrySet().iterator();

            int missionsCompleted = 0;
            missionsCompleted  = getMissionsCompleted(false, rank, item1ImageView, item1TxtView, missionsCompleted,  it.next(), stateService.getRankCnt1());
            missionsCompleted  = getMissionsCompleted(false, rank, item2ImageView, item2TxtView, missionsCompleted,  it.next(), stateService.getRankCnt2());
            missionsCompleted  = getMissionsCompleted(false, rank, item3ImageView, item3TxtView, missionsCompleted,  it.next(), stateService.getRankCnt3());

            // The rank-up button appears only when all three missions are met; otherwise the
            // to-next-rank text takes its place.
            if (missionsCompleted == 3) {
                Button rankUpButton = (Button) container.findViewById(R.id.rank_up);
                container.findViewById(R.id.to_next_rank).setVisibility(View.GONE);
                rankUpButton.setVisibility(View.VISIBLE);

                rankUpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!rankClicked) {
                            rankClicked = true;
                            rankUp(rank);
                        }
                    }
                });
            } else {
                container.findViewById(R.id.to_next_rank).setVisibility(View.VISIBLE);
                container.findViewById(R.id.rank_up).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws a random item from the full item list within this rank's range, then advances the rank
     * and zeroes the counters before any dialog opens, so every later show() call draws the next
     * rank's missions.
     */
    private void rankUp(int rank) {
        Rank rankInfo = rankService.getRankInfo(rank);

        DrawItem randItem = new DrawGenerator(appManager.getItemDao().getList(), mainActivity.rand).randomItemInRange(rankInfo);

        stateService.setRank(rank+1);
        stateService.setRankCnt1(0, true);
        stateService.setRankCnt2(0, true);
        stateService.setRankCnt3(0, true);

        // The inventory id is kept so the sell button removes exactly this item.
        final int id = appManager.getInventoryService().addToInventory(randItem.item, randItem.stattrak, randItem.quality);

        final AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
        View dialogView = ItemPresenter.createDialogView(randItem.item, randItem.stattrak, randItem.quality, mainActivity, inflater);
        alertDialog.setView(dialogView);

        final Button sell = dialogView.findViewById(R.id.buttonSell);
        sell.setVisibility(View.VISIBLE);

        // Priced from the same quality, item and stattrak as the added item, so the amount on the
        // button is what selling pays.
        final int price = InventoryItem.getPrice(randItem.quality, randItem.item, randItem.stattrak);

        sell.setText(mainActivity.getString(R.string.sell)+" ("+price+" SC)");
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selling credits the price, removes the just-added item and refreshes the coin
                // display before the dialog closes.
                mainActivity.addCoins(price);
                appManager.getInventoryService().removeFromInventory(id);
                mainActivity.updateCoinsMenuItem();

                alertDialog.dismiss();
                RanksFragment.this.show();
            }
        });

        dialogView.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                RanksFragment.this.show();
            }
        });

        // Fires on every dismissal, including the explicit dismiss calls above, so after a button
        // tap show() runs twice, each time redrawing from stored state.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                show();
            }
        });

        ItemPresenter.showItemDialog(mainActivity, alertDialog);
    }


    /**
     * Sets one mission row and returns missionsCompleted plus one once cnt reaches the target. cnt
     * is clamped to the target for the label, so a target of 10 with cnt 12 shows a ticked box and
     * 0 left rather than -2. With demo true the checkbox also gets a tap listener that raises that
     * mission's count; every call in show() passes false.
     */
    private int getMissionsCompleted(boolean demo, int rank, ImageView item1ImageView, TextView item1TxtView, int missionsCompleted, Map.Entry<Rank.MissionItem, Integer> missionItem, int cnt) {
        int maxCnt = missionItem.getValue();
        if (cnt>=maxCnt) {
            item1ImageView.setImageResource(R.drawable.checkbox);
            missionsCompleted++;
            cnt = maxCnt;
        } else {
            item1ImageView.setImageResource(R.drawable.checkbox_blank);
        }

        if (demo) {
            addIncreseCountListener(item1ImageView, missionItem.getKey());
        }

        item1TxtView.setText(getMissionItemText(rank, missionItem.getKey(), maxCnt, cnt));
        return missionsCompleted;
    }

    private void addIncreseCountListener(ImageView item1ImageView, final Rank.MissionItem key) {
        item1ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("smok", "increase: " + key);
                rankService.increaseCount(key);
            }
        });
    }

    private String getMissionItemText(int rank, Rank.MissionItem missionItem, int maxCnt, int cnt) {
        // The mission text is a string resource found by name, rank_ plus the mission's code name,
        // formatted with the target; the how-many-left string, formatted with target minus count,
        // is appended.
        String rankText = String.format(new ActivityUtils(mainActivity).getStringResourceByName("rank_"+missionItem.getCodeName()), maxCnt);
        rankText += String.format(mainActivity.getString(R.string.how_many_left), maxCnt - cnt);
        return rankText;
    }

    @Override
    public void onStop() {
        Log.i("smok","Upgrades stopped");
        // Releases drawables held by the inflated view tree when the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
