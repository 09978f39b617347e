/*
 * Turns the list of CustomCase objects into grid cells, each showing the shared custom-case image,
 * a name built from the case number, and the case's open and like counts. Cells are reused through
 * convertView. Every field is set again on each call, so a reused cell keeps nothing from its
 * previous case.
 */
package com.solvenix.jackpotclicker.customcases;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class MyCasesAdapter extends BaseAdapter{
	
	private List<CustomCase> items;
	private Activity activity;
	private LayoutInflater inflater;

	public MyCasesAdapter(Context context, List<CustomCase> items, Activity activity,
						  LayoutInflater inflater) {
		this.items = items;
		this.activity = activity;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup itemElemLayout = null;
		if(convertView == null) {
			itemElemLayout = (ViewGroup) inflater.inflate(R.layout.custom_cases_elem_layout, parent, false);
		} else {
			itemElemLayout = (ViewGroup) convertView;
		}
		
		final CustomCase customCase = items.get(position);

		ImageView frame = (ImageView) itemElemLayout.findViewById(R.id.item_image);
		View backgroundCase = itemElemLayout.findViewById(R.id.case_backgroud);


		// A new ActivityUtils is made for each cell to load the shared Custom_Case image from the
		// inventory/cases assets.
		ActivityUtils activityUtils = new ActivityUtils(activity);
		TextView nameTextView = (TextView) itemElemLayout.findViewById(R.id.name);
		// Backgrounds are reset on each call because recycled cells may carry earlier values.
		backgroundCase.setBackgroundResource(R.drawable.case_background);
		frame.setBackgroundResource(0);
		((ImageView) itemElemLayout.findViewById(R.id.item_image)).setImageDrawable(activityUtils
				.getPngImageFromAsset("inventory/cases", "Custom_Case"));
		// The label is built from the number, e.g. case 42 gives "Case #42", and passed through
		// Item.getCaseName before display.
		nameTextView.setText(Item.getCaseName(activity, "Case #" + customCase.caseNumber));
		nameTextView.setBackgroundResource(R.drawable.common_gradient);
		((TextView) itemElemLayout.findViewById(R.id.opens)).setText(String.valueOf(customCase.opens));
		((TextView) itemElemLayout.findViewById(R.id.likes)).setText(String.valueOf(customCase.likes));

		nameTextView.setTextColor(activity.getResources().getColor(R.color.white));
		
		return itemElemLayout;
	}

}
