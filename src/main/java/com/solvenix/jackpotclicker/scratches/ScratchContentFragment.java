/*
 * Shows the scratch screen for the case held by the main activity: its name, its image, a button
 * with its price, and a grid of the items it can contain. onCreateView keeps the inflater, the
 * container and the case, then inflates the layout. onViewCreated fills the views through
 * showDraw, whose view lookups are all made on the container rather than on the inflated view. A
 * click pays the price and moves on to the scratch game, or shows a toast when coins are short.
 */
package com.solvenix.jackpotclicker.scratches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemAdapter;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class ScratchContentFragment extends Fragment {

    private MainActivity mainActivity;
    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private Case aCase;
    private ActivityUtils activityUtils;
    private List<Item> items;

    private AppManager appManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        // The cast assumes the host activity is MainActivity; the case shown is whatever that
        // activity currently holds.
        mainActivity = (MainActivity) getActivity();
        aCase = mainActivity.getCase();

        activityUtils = new ActivityUtils(mainActivity);
        mainView = (ViewGroup) inflater.inflate(R.layout.scratch_content_layout, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are filled only on a first creation; when the fragment is recreated with saved
        // state, showDraw is not called here.
        if (savedInstanceState == null) {
            showDraw(savedInstanceState);
        }
    }

    public void showDraw(Bundle nextState) {
        ViewGroup caseInfoViewGroup = (ViewGroup) container.findViewById(R.id.case_info_layout_capsule);
        TextView caseName = (TextView) caseInfoViewGroup.findViewById(R.id.case_name);
        ImageView caseImage = (ImageView) caseInfoViewGroup.findViewById(R.id.case_image);

        // The case name is resolved through Item, while the image is loaded from the
        // inventory/cases asset folder under the case file name.
        caseName.setText(Item.getCaseName(getActivity(), aCase.name));
        caseImage.setImageDrawable(activityUtils.getPngImageFromAsset("inventory/cases", aCase.fileName));

        Button button = (Button) container.findViewById(R.id.unlock_button);
        button.setText(getString(R.string.scratch) + " (" + aCase.price + " SC)");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equal balances pass: with 100 coins and a price of 100, the purchase goes
                // through and leaves 0.
                if (mainActivity.getCoins() < aCase.price) {
                    Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                } else {
                    // The balance is lowered and the menu refreshed before navigating, so the coin
                    // count is already current when the scratch screen opens.
                    mainActivity.addCoins(-aCase.price);
                    mainActivity.updateCoinsMenuItem();
                    mainActivity.gotoScratches();
                }
            }
        });

        GridView gridview = (GridView) container.findViewById(R.id.gridview);

        // The grid items are looked up by the same file name used for the case image.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        items = appManager.getItemService().getContainerItems(aCase.fileName);
        gridview.setAdapter(new ItemAdapter(getContext(), items, getActivity(), inflater));
    }

}
