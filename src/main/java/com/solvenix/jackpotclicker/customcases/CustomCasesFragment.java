/*
 * Lists the user's custom cases from the local database in a grid and lets them refresh from the
 * server, open a case or delete one. Refresh fetches through CustomCaseDataStorageDao and, on
 * success, replaces all local rows through CustomCaseDbDao before rebuilding the grid. A tap
 * builds a Case with OpenCustomCaseFragment.createCustomCase and hands it to the activity. A long
 * press on a case opened fewer than 10 times offers deletion, which removes it on the server first
 * and locally only on success. refreshClicked blocks taps, long presses and repeat refreshes while
 * a refresh is pending.
 */
package com.solvenix.jackpotclicker.customcases;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class CustomCasesFragment extends Fragment {

    private GridView gridView;
    private ViewGroup container;
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private List<CustomCase> items;
    private View mainFrame;
    private AppManager appManager;
    private LayoutInflater inflater;
    private View progressBar;
    /**
     * True while a server refresh is pending; the click handlers check it to ignore input during
     * that time.
     */
    private boolean refreshClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(
                R.layout.custom_cases_layout, container, false);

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
        // All views come from the container saved in onCreateView, so that must have run first.
        progressBar = container.findViewById(R.id.progress_bar);
        mainFrame = container.findViewById(R.id.main_frame);
        gridView = (GridView) container
                .findViewById(R.id.gridview);

        container.findViewById(R.id.cases_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(refreshClicked) {
                    return;
                }
                refreshClicked = true;
                progressBar.setVisibility(View.VISIBLE);
                CustomCaseDataStorageDao dao = new CustomCaseDataStorageDao(mainActivity, appManager.getStateService());
                dao.retrieveMyCustomCases(new CustomCaseDataStorageDao.OnMyCustomCasesRetrieveListener() {
                    @Override
                    public void onMyCustomCasesRetrieve(List<CustomCase> um) {
                        // A null list signals failure and leaves local data alone; an empty list
                        // is a success and clears every local case.
                        if(um == null) {
                            Toast.makeText(mainActivity, "Can't retrieve cases. Try again later.", Toast.LENGTH_SHORT).show();
                        } else {
                            CustomCaseDbDao db = new CustomCaseDbDao(mainActivity);
                            // All rows are wiped before the inserts so the local table matches the
                            // server exactly, and cases removed remotely disappear.
                            db.removeAllCases();
                            for (CustomCase cc : um) {
                                db.insertCustomCase(cc.skins, cc.caseNumber, cc.likes, cc.opens, cc.crDate);
                            }
                            refreshGrid(db);
                        }
                        // Reset on both outcomes so refresh and grid taps work again.
                        progressBar.setVisibility(View.GONE);
                        refreshClicked = false;
                    }
                });
            }
        });

        // The first draw reads only the local database and makes no network request.
        refreshGrid(new CustomCaseDbDao(mainActivity));

        gridView.setLongClickable(true);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(refreshClicked) {
                    // Returning false leaves the long press unconsumed during a refresh.
                    return false;
                }
                CustomCase customCase = items.get(position);
                // Deletion is offered only for cases opened fewer than 10 times: 9 opens shows the
                // dialog, 10 does nothing.
                if(customCase.opens < 10) {
                    showGooglePlayConnectDialog(customCase.caseNumber);
                    return true;
                }
                return false;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                if(refreshClicked) {
                    return;
                }
                CustomCase customCase = items.get(position);
                // A null result means no Case could be built, and the tap is ignored.
                Case drawCase = OpenCustomCaseFragment.createCustomCase(customCase.skins, String.valueOf(customCase.caseNumber), appManager, mainActivity);
                if(drawCase == null) {
                    return;
                }
                mainActivity.setCustomCase(drawCase);
                mainActivity.gotoDraw();
            }
        });
    }

    private void refreshGrid(CustomCaseDbDao db) {
        // The adapter is recreated instead of notified because items is replaced by a freshly
        // loaded list.
        items = db.getCustomCases(null);
        gridView.setAdapter(new MyCasesAdapter(
                CustomCasesFragment.this.getContext(), items,
                CustomCasesFragment.this.getActivity(), inflater));
        refreshNoCaseView();
    }

    private void refreshNoCaseView() {
        View noCaseInfo = container.findViewById(R.id.no_skins_info);
        if(noCaseInfo != null) {
            // Shows the empty-state view in place of the grid when no cases exist.
            noCaseInfo.setVisibility(items.size() == 0? View.VISIBLE : View.GONE);
        }
        gridView.setVisibility(items.size() == 0? View.GONE : View.VISIBLE);
    }

    /**
     * Asks for confirmation, then deletes the case on the server and, only if that succeeds, from
     * the local database.
     */
    private void showGooglePlayConnectDialog(final int caseNumber) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
        dialog.setTitle(R.string.delete_case);
        dialog.setMessage(R.string.would_you_like_to_delete);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StateService stateService = appManager.getStateService();
                CustomCaseDataStorageDao dao = new CustomCaseDataStorageDao(mainActivity, stateService);
                dao.removeCase(caseNumber, new CustomCaseDataStorageDao.OnRemoveCaseListener() {
                    @Override
                    public void onRemoveCase(boolean success) {
                        if(success) {
                            CustomCaseDbDao dao = new CustomCaseDbDao(mainActivity);
                            // The local row is removed only after the server confirms, keeping
                            // both stores in step.
                            dao.removeCase(caseNumber);
                            dao = new CustomCaseDbDao(mainActivity);
                            refreshGrid(dao);
                        } else {
                            Toast.makeText(mainActivity, R.string.cant_delete_case, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.create().show();
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
