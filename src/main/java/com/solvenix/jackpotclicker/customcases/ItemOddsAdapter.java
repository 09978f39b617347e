/*
 * Renders one row per chosen item with weight buttons and its current percentage, reading and
 * writing the owning CustomCaseEditFragment's odds and procents maps. Pressing a weight button
 * stores 1, 2 or 3 for that item, recolours that row's buttons at once and calls
 * refreshPercents(true). That call recomputes percents and price and notifies this adapter, so
 * every row's percentage is redrawn.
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
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.items.Item;

import java.util.List;

public class ItemOddsAdapter extends BaseAdapter{
	
	private List<Item> items;
	private Activity activity;
	private LayoutInflater inflater;
	private CustomCaseEditFragment fragment;

	public ItemOddsAdapter(Context context, List<Item> items, Activity activity,
						   LayoutInflater inflater, CustomCaseEditFragment fragment) {
		this.items = items;
		this.activity = activity;
		this.inflater = inflater;
		this.fragment = fragment;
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
		// Recycled rows are reused, so every field and listener below must be set again on each
		// call.
		if(convertView == null) {
			itemElemLayout = (ViewGroup) inflater.inflate(R.layout.custom_case_edit_item_layout, parent, false);
		} else {
			itemElemLayout = (ViewGroup) convertView;
		}
		
		final Item item = items.get(position);

		ImageView frame = (ImageView) itemElemLayout.findViewById(R.id.item_image);
		// Clears any background left from the item a recycled row showed before.
		frame.setBackgroundResource(0);
		final ViewGroup rowView = itemElemLayout;
		// Every item needs an entry in odds; showDraw seeds each one with 2 before the adapter is
		// set.
		showOdds(rowView, fragment.odds.get(item));
		TextView percent = (TextView) itemElemLayout.findViewById(R.id.percent);
		percent.setText(String.valueOf(fragment.procents.get(item)) + "%");
		DrawFragment.initItemViews(itemElemLayout, item, activity);
		// The listeners are replaced on every call so a recycled row changes the weight of its
		// current item, not an earlier one.
		itemElemLayout.findViewById(R.id.odds_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.odds.put(item, 1);
				showOdds(rowView, 1);
				fragment.refreshPercents(true);
			}
		});
		itemElemLayout.findViewById(R.id.odds_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.odds.put(item, 2);
				showOdds(rowView, 2);
				fragment.refreshPercents(true);
			}
		});
		itemElemLayout.findViewById(R.id.odds_3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.odds.put(item, 3);
				showOdds(rowView, 3);
				fragment.refreshPercents(true);
			}
		});
		return itemElemLayout;
	}

	/**
	 * odds_1 is never recoloured here; odds_2 turns green for weight 2 or 3 and odds_3 only for 3,
	 * e.g. weight 2 gives odds_2 green and odds_3 gray.
	 */
	private void showOdds(ViewGroup view, int odds) {
		setButtonBackground(view, R.id.odds_2, odds > 1 ? R.drawable.custom_button_green_roulette : R.drawable.custom_button_gray);
		setButtonBackground(view, R.id.odds_3, odds > 2 ? R.drawable.custom_button_green_roulette : R.drawable.custom_button_gray);
	}

	private void setButtonBackground(View view, int id, int res) {
		view.findViewById(id).setBackgroundResource(res);
	}
}
