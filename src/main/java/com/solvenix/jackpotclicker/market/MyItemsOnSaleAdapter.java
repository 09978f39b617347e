/*
 * Turns a list of MyItemOnSale entries into inventory-style grid tiles showing item, price,
 * quality, DogeTrak mark and stickers. The adapter only reads the list it was given, and the row
 * count follows that list's size. Drawing is delegated to static helpers in DrawFragment and
 * StickersEditor, while the adapter itself sets a status label for entries that are sold or have
 * no inventory id.
 */
package com.solvenix.jackpotclicker.market;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.stickers.StickersEditor;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class MyItemsOnSaleAdapter extends BaseAdapter {
	private List<MyItemOnSale> playersInfo;
	private Activity activity;
	private LayoutInflater inflater;
	private InventoryService inventoryService;

	public MyItemsOnSaleAdapter(List<MyItemOnSale> playerInfo, Activity context, LayoutInflater inflater, InventoryService inventoryService) {
		this.inventoryService = inventoryService;
		this.playersInfo = playerInfo;
		this.activity = context;
		this.inflater = inflater;
	}

	public int getCount() {
		return playersInfo.size();
	}

	/**
	 * Returns no object; callers resolve a clicked row by position in their own list, as
	 * MarketFragment does.
	 */
	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewGroup rowView;
		// Recycled rows are reused and fully redrawn below, so no state from an earlier entry
		// survives.
		if (view == null) {
			rowView = (ViewGroup) inflater.inflate(R.layout.item_elem_layout_inventory, viewGroup, false);
		} else {
			rowView = (ViewGroup

					) view;
		}

		ActivityUtils utils = new ActivityUtils(activity);
		MyItemOnSale playerMarketItem = (MyItemOnSale) playersInfo.get(position);
		Item player = playerMarketItem.item;

		DrawFragment.initItemViews(rowView, player, activity);

		DrawFragment.initPrice(rowView, playerMarketItem.price);
		// The third argument tells the helper whether the item lacks quality.
		DrawFragment.initQuality(rowView, playerMarketItem.weaponQuality, !player.hasQuality());
		DrawFragment.initStattrak(rowView, playerMarketItem.stattrak);
		StickersEditor.initStickers(rowView, playerMarketItem.sticker1, playerMarketItem.sticker2,
				playerMarketItem.sticker3, playerMarketItem.sticker4, activity);

		TextView doneTextView =  (TextView) rowView.findViewById(R.id.done_text_view);

		// Sold takes priority over a missing id; entries built by MarketFragment have sold false
		// and inventoryId 0, so their label stays hidden.
		if (playerMarketItem.sold) {
			doneTextView.setText(R.string.SOLD);
			doneTextView.setVisibility(View.VISIBLE);
		} else if (playerMarketItem.inventoryId == null) {
			doneTextView.setText(R.string.not_found);
			doneTextView.setVisibility(View.VISIBLE);
		} else {
			doneTextView.setVisibility(View.GONE);
		}

		return rowView;
	}

}
