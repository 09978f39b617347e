/*
 * Android screen for arranging the five-slot squad. onCreateView inflates the layout and takes the
 * app-wide state service. After the first layout pass, and only when not restored, show wires the
 * buttons and builds the formation through SquadBuilderHelper, which returns the SquadBuilder
 * filled from the stored squad. Card taps drive the selection state held in prevIndex: the first
 * tap selects, tapping the same card deselects, and tapping another card swaps the two. The trash
 * button removes the selected card, and each change is saved back to the state service.
 */
package com.solvenix.jackpotclicker.sb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.match.MatchSquad;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class SquadBuilderFragment extends Fragment {

    /**
     * Slot index of the selected, blinking card, or -1 when nothing is selected. Every branch that
     * ends a selection resets it.
     */
    private int prevIndex = -1;
    private AppManager appManager;
    private StateService stateService;
    private ViewGroup mainView;
    private ViewGroup container;
    private ViewGroup formationView;
    private View playButton;
    private MainActivity mainActivity;
    private LayoutInflater inflater;
    private SquadBuilder squadBuilder;
    private ImageView removeButton;
    private SquadBuilderHelper squadBuilderHelper;
    /**
     * Set through registerDialog so onPause can close it, and cleared by the dismiss listener.
     */
    private AlertDialog currentDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        // attachToRoot is false because the fragment machinery adds the returned view to
        // container.
        mainView = (ViewGroup) inflater.inflate(R.layout.squad_builder_layout, container, false);
        // The cast requires the application object to be OpenPackApplication.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();

        mainActivity = (MainActivity) getActivity();

        formationView = mainView;
        return formationView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in container rather than this fragment's view, so both buttons belong to the
        // surrounding layout.
        removeButton = (ImageView) container.findViewById(R.id.remove_button);
        playButton = container.findViewById(R.id.icon_leaderboard);

        // Only a fresh start registers the listener. A restored fragment does not reach show from
        // here.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the one-time setup does not run again on later layout
                    // passes.
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    show();
                }
            });

        }
    }

    private void show() {
        squadBuilderHelper = new SquadBuilderHelper(mainActivity, container, appManager, inflater, formationView);

        // mainView now points to the R.id.main view in container, and the later posts and onStop
        // use this view.
        mainView = (ViewGroup) container.findViewById(R.id.main);
        container.findViewById(R.id.icon_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSummary();
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trashClicked();
            }
        });

        // Deferred to the message queue, and changeFormation posts again. Until that second
        // runnable runs, squadBuilder is still null, even though the summary button is already
        // wired.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                changeFormation(appManager.getStateService().getMySquad(getSBCPrefix()));
            }
        });
    }

    /**
     * Remove card
     */
    private void trashClicked() {
        // prevIndex is cleared before the view work, so the selection ends even if no card view is
        // found.
        if (prevIndex != -1) {
            int removeIndex = this.prevIndex;
            this.prevIndex = -1;

            ViewGroup cardView = squadBuilderHelper.getCardViewAtIndex(removeIndex, formationView);
            hideRemoveButton();
            if (cardView != null) {
                cardView.clearAnimation();
                ViewGroup parent = (ViewGroup) cardView.getParent();
                parent.removeView(cardView);
                // The model is emptied and saved, then an empty placeholder fills the freed slot
                // and the views refresh. The play button hides because the squad is no longer
                // complete.
                squadBuilder.removeCard(removeIndex);
                saveMySquad();
                squadBuilderHelper.createEmptyCard(removeIndex, formationView);
                squadBuilderHelper.updateSquadViews(formationView);
                hidePlayButton();
            }
        }
    }

    private void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    /**
     * Synchronized on the fragment instance.
     */
    private synchronized void onCardClicked(int idx) {
        ViewGroup card = squadBuilderHelper.getCardViewAtIndex(idx, formationView);

        // Tapping the selected card again cancels the selection.
        if (prevIndex == idx) {
            if (card != null) {
                card.clearAnimation();
            }
            hideRemoveButton();
            prevIndex = -1;

        } else {
            // With nothing selected, an empty slot opens the card picker for that index, while a
            // filled slot becomes selected, blinks and shows the remove button.
            if (prevIndex == -1) {
                if (!squadBuilder.hasCardAtIndex(idx)) {
                    mainActivity.gotoCards(true, idx);
                } else {
                    this.prevIndex = idx;
                    card.startAnimation(squadBuilderHelper.createBlinkAnimation());
                    showRemoveButton();
                }
            } else {
                // A second, different card was tapped, so both views trade parents and the model
                // swaps the same two slots.
                hideRemoveButton();
                Log.i("sb", "swap, idx:" + idx + " , chosenIndex:" + prevIndex);
                ViewGroup prevCard = squadBuilderHelper.getCardViewAtIndex(prevIndex, formationView);
                if (prevCard != null) {
                    prevCard.clearAnimation();
                }

                // Both views are removed before either is re-added because a view can have only
                // one parent.
                ViewGroup parent1 = (ViewGroup) card.getParent();
                ViewGroup parent2 = (ViewGroup) prevCard.getParent();
                parent1.removeView(card);
                parent2.removeView(prevCard);
                parent1.addView(prevCard);
                parent2.addView(card);
                // The model swap mirrors the view swap, so slot indices stay aligned with what is
                // shown, and then the result is saved.
                squadBuilder.swapCards(idx, prevIndex);
                saveMySquad();
                squadBuilderHelper.updateSquadViews(formationView);

                prevIndex = -1;
            }
        }
    }

    private void hideRemoveButton() {
        removeButton.setVisibility(View.GONE);
    }

    private void showRemoveButton() {
        removeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Persists inventory ids in slot order, with 0 for empty slots, under the same empty key that
     * getSBCPrefix supplies for loading.
     */
    private void saveMySquad() {
        stateService.setMySquad("", squadBuilder.getInventoryIds());
    }

    /**
     * Replaces squadBuilder with the one the helper builds from cardIds, and routes card taps back
     * to onCardClicked. The play button appears only when all five slots are filled.
     */
    private void changeFormation(final List<Integer> cardIds) {
        mainView.post(new Runnable() {
            @Override
            public void run() {
                squadBuilder = squadBuilderHelper.changeFormation(formationView, new SquadBuilderHelper.CardOnClickListener() {
                    @Override
                    public void cardClicked(int idx) {
                        onCardClicked(idx);
                    }
                }, cardIds, false);

                if (squadBuilder.isSquadComplete()) {
                    showPlayButton();
                }
            }
        });
    }

    private void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    private void submitSquad() {

    }

    /**
     * Key used to load the stored squad in show.
     */
    public String getSBCPrefix() {
        return "";
    }

    /**
     * Remembers the dialog for onPause and forgets it once it is dismissed.
     */
    private void registerDialog(AlertDialog dialog) {
        currentDialog = dialog;
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        });
    }

    /**
     * Submits chemistry plus rating to the best-squad leaderboard each time the summary opens,
     * then shows the figures.
     */
    private void showDialogSummary() {
        int teamChemistry = squadBuilder.getTeamChemistry();
        int teamRating = squadBuilder.getTeamRating();


        mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_best_squad), teamChemistry + teamRating);

        final View view = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_summary, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(view);
        // After showing the dialog, the views receive chemistry, rating and their sum. The
        // chemistry bar gets chemistry, and the total bar gets half the sum by integer division,
        // so 80 and 83 give 81.
        scoreDialog.show();
        ((TextView) view.findViewById(R.id.team_chemistry_num)).setText(String.valueOf(teamChemistry));
        ((TextView) view.findViewById(R.id.team_rating_num)).setText(String.valueOf(teamRating));
        ((TextView) view.findViewById(R.id.total_rating_num)).setText(String.valueOf(teamChemistry + teamRating));
        ((ProgressBar) view.findViewById(R.id.chemistry_progress_bar)).setProgress(teamChemistry);
        ((ProgressBar) view.findViewById(R.id.total_rating_progress_bar)).setProgress((int) ((teamChemistry + teamRating) / 2));

        // Stars 2 to 5 each receive their own number together with the team rating.
        SquadBuilderHelper.updateStar(view.findViewById(R.id.star_2), 2, teamRating);
        SquadBuilderHelper.updateStar(view.findViewById(R.id.star_3), 3, teamRating);
        SquadBuilderHelper.updateStar(view.findViewById(R.id.star_4), 4, teamRating);
        SquadBuilderHelper.updateStar(view.findViewById(R.id.star_5), 5, teamRating);

        // A signed-in user gets a MatchSquad built from the profile and the slot-ordered card ids,
        // then moves to the simulation. Otherwise the connect prompt appears. The dialog closes in
        // both cases.
        view.findViewById(R.id.match_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.isSignInToGoogleGame()) {
                    mainActivity.matchSquad = new MatchSquad();
                    mainActivity.matchSquad.avatarUrl = stateService.getImageIconUrl();
                    mainActivity.matchSquad.teamName = stateService.getDisplayPlayerName();
                    mainActivity.matchSquad.players = squadBuilder.getMatchIds();
                    mainActivity.gotoSimulation();
                } else {
                    mainActivity.showGooglePlayConnectDialog();
                }
                scoreDialog.dismiss();
            }
        });

        view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });


        // Dismisses first, then opens the leaderboards or the connect prompt.
        view.findViewById(R.id.show_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
                if (mainActivity.isSignInToGoogleGame()) {
                    mainActivity.showLeaderboards(R.string.leaderboard_best_squad);
                } else {
                    mainActivity.showGooglePlayConnectDialog();
                }
            }
        });
   }
    /**
     * Closes any registered dialog, and its dismiss listener then clears currentDialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    /**
     * Releases drawables under mainView, which is the R.id.main view once show has run.
     */
    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }


}
