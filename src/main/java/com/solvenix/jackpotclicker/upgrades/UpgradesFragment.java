/*
 * Shows the upgrades shop list. onCreateView inflates the layout and keeps the host activity,
 * which onViewCreated then hands to the list adapter along with the upgrade items. onStop releases
 * the view tree's drawables.
 */
package com.solvenix.jackpotclicker.upgrades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

/**
 * The upgrades shop: every upgrade of UpgradeDao with its price and buy/equip button.
 */
public class UpgradesFragment extends Fragment {

    private ViewGroup mainView;
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.upgrades_layout, container, false);
        // The cast assumes the host is a MainActivity; attached to any other activity, the
        // fragment fails here with a ClassCastException.
        this.mainActivity = (MainActivity) getActivity();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) mainView.findViewById(R.id.list_upgrades);
        listView.setAdapter(new UpgradesAdapter(UpgradeDao.getUpgradeItems(getResources()), mainActivity));
    }

    @Override
    public void onStop() {
        // The drawables are unbound before super.onStop. The upgrades list itself keeps its
        // children, since unbindDrawables skips removeAllViews for adapter views.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
