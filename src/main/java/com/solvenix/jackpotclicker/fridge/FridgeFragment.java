/*
 * Shows the player's stored boosters once the layout first completes. It reads the owned item
 * names from the state service and shows an empty-state view when there are none. Otherwise it
 * resolves each name through the item index and fills a grid through an adapter. The manager and
 * state service are fetched in onCreateView and must be set before show runs; on stop, drawables
 * under the view are unbound.
 */
package com.solvenix.jackpotclicker.fridge;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FridgeFragment extends Fragment {

    /**
     * This is the parent passed to onCreateView. show and showFridge look up their views through
     * it, not through mainView.
     */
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
                R.layout.fridge_layout, container, false);

        appManager = ((OpenPackApplication)container.getContext().getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();
        this.mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is added only on a fresh creation, so after a restore show is not triggered
        // from here.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on the first layout pass, so show runs
                            // once per created view.
                            ActivityUtils.removeGlobalLayoutListener(mainView,this);
                            show();
                        }
                    });
        }
    }



    public void show() {
        int items = stateService.getFridgeItems().size();
        // Exactly one of the two views is visible: a count of zero shows the empty message and any
        // other count shows the grid.
        container.findViewById(R.id.empty_fridge).setVisibility(items == 0 ? View.VISIBLE : View.GONE);
        container.findViewById(R.id.gridview_fridge).setVisibility(items == 0 ? View.GONE : View.VISIBLE);
        if (items>0){
            showFridge();
        }
    }

    public void showFridge(){
        GridView gridView = (GridView) container.findViewById(R.id.gridview_fridge);

        Set<String> fridgeItemNames = stateService.getFridgeItems();
        List<FridgeItem> fridgeItems = new ArrayList<>();
        FridgeDao fridgeDao = appManager.getFridgeDao();
        for (String fridgeItemName : fridgeItemNames){
            FridgeItem fridgeItem = fridgeDao.findByName(fridgeItemName);
            // Names the index does not know are skipped, so the grid can have fewer rows than the
            // count that show checked.
            if (fridgeItem!=null) fridgeItems.add(fridgeItem);
        }

        // Each call builds a new adapter over this freshly built list.
        FridgeAdapter fridgeAdapter = new FridgeAdapter(fridgeItems, mainActivity);
        gridView.setAdapter(fridgeAdapter);
    }

    @Override
    public void onStop() {
        Log.i("smok", "Fridge stopped");
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
