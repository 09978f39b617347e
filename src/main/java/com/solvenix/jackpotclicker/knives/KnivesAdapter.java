/*
 * Renders each KnifeItem as a grid cell with its name. An owned item also shows its image, a short
 * quality name, a stattrak icon and a row of five stars. Cells are recycled, so getView sets or
 * clears the same views on both the owned and the unowned path. The list is held by reference, and
 * the fragment sets a new adapter each time it rebuilds the list.
 */
package com.solvenix.jackpotclicker.knives;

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

public class KnivesAdapter extends BaseAdapter {
    private List<KnifeItem> items;
    private Activity activity;
    private LayoutInflater inflater;

    public KnivesAdapter(Context ctx, List<KnifeItem> items, Activity activity, LayoutInflater inflater) {
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell skips inflation and still holds the previous position's state, which is
        // why both branches below touch the stattrak icon, thumbnail, quality text, background and
        // stars.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_elem_knife_collection_elem, parent, false);
        }

        ViewGroup topView = (ViewGroup) convertView;
        ImageView thumbnail = topView.findViewById(R.id.item_image);

        KnifeItem knifeItem = items.get(position);

        View caseBackgroundView = convertView.findViewById(R.id.case_backgroud);
        Item item = knifeItem.item;
        TextView qualityText = convertView.findViewById(R.id.quality_short);
        ActivityUtils activityUtils = new ActivityUtils(activity);

        View star1 = convertView.findViewById(R.id.star1);
        View star2 = convertView.findViewById(R.id.star2);
        View star3 = convertView.findViewById(R.id.star3);
        View star4 = convertView.findViewById(R.id.star4);
        View star5 = convertView.findViewById(R.id.star5);

        ImageView stattrakIcon = convertView.findViewById(R.id.stattrakIcon);

        // Owned means quality is non-null, and quality is unboxed in the comparisons below, so
        // this check must come first or a null would throw.
        if (knifeItem.isOwned()) {
            stattrakIcon.setVisibility(knifeItem.hasStattrak ? View.VISIBLE : View.GONE);
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
            star5.setVisibility(View.VISIBLE);

            // Stars 2 to 5 light up from the left as quality falls. Quality 0 lights all four,
            // quality 2 lights star2 and star3, and quality 4 or above lights none of them.
            star2.setBackgroundResource(knifeItem.quality < 4 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            star3.setBackgroundResource(knifeItem.quality < 3 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            star4.setBackgroundResource(knifeItem.quality < 2 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            star5.setBackgroundResource(knifeItem.quality < 1 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

            thumbnail.setImageDrawable(item.getItemImageFromAsset(activityUtils));
            qualityText.setText(Item.getQualityNameShort(knifeItem.quality));
            caseBackgroundView.setBackgroundResource(R.drawable.case_background);
        } else {
            stattrakIcon.setVisibility(View.GONE);
            thumbnail.setImageDrawable(null);
            qualityText.setText("");
            caseBackgroundView.setBackgroundResource(R.drawable.case_background_no_shadow);

            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
        }

        // The name and its background come from the catalog item, so they are set for owned and
        // unowned cells alike.
        TextView name = convertView.findViewById(R.id.name);

        name.setText(item.getFullName(activity));
        name.setBackgroundResource(item.getTextBackgroundResource());

        return topView;
    }
}
