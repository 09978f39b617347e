/*
 * Feeds a grid with one card view per InventoryCard in the supplied list. getView reuses the
 * recycled view or inflates grid_view_card_elem, then passes it with that entry's Card to
 * initCardViews, which sets the card background, photo, flag, name, overall, position icon and
 * team logo from Card's file-name and color helpers. getItem and getItemId return placeholders, so
 * only getCount and getView carry data.
 */
package com.solvenix.jackpotclicker.missions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class CardAdapter extends BaseAdapter {

    /**
     * Kept by reference, so getCount and getView always read the list's current contents.
     */
    private List<InventoryCard> playersInfo;
    private LayoutInflater inflater;
    private Activity activity;

    public CardAdapter(List<InventoryCard> playersInfo, Activity activity, LayoutInflater inflater) {
        this.playersInfo = playersInfo;
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return this.playersInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot fetch items through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when there is no recycled view; attachToRoot is false so the grid attaches
        // the row itself.
        if (convertView == null) {
            convertView = (ViewGroup) inflater.inflate(R.layout.grid_view_card_elem, parent, false);
        }

        ViewGroup layout = (ViewGroup) convertView;

        // A new ActivityUtils is built for each row drawn, bound to the adapter's activity.
        ActivityUtils activityUtils = new ActivityUtils(activity);

        Card card = playersInfo.get(position).card;

        initCardViews(layout, activityUtils, card);

        return convertView;
    }

    /**
     * Static and driven only by the passed layout, so any view group holding these ids can be
     * filled; a missing id makes findViewById return null and the cast call throws.
     */
    public static void initCardViews(ViewGroup layout, ActivityUtils activityUtils, Card card) {
        ((ImageView)layout.findViewById(R.id.half_card)).setImageDrawable(activityUtils.getPngSquadBuilderCard(card.getCardFileName()));
        ((ImageView)layout.findViewById(R.id.photo)).setImageDrawable(activityUtils.getPngPlayerImageFromAsset(card.getResId(), card.cardType));
        ((ImageView)layout.findViewById(R.id.flag)).setImageDrawable(activityUtils.getPngFlag(card.getFlagFileName()));

        TextView playerName = ((TextView)layout.findViewById(R.id.player_name));

        playerName.setText(card.name);
        int color = Card.getColorForCardName(card.cardType);
        playerName.setTextColor(color);

        // Overall text uses its own color helper, separate from the name color.
        color = Card.getColorForCardOverallAndPostion(card.cardType);

        TextView overall = ((TextView)layout.findViewById(R.id.overall));
        overall.setText(String.valueOf(card.overall));
        overall.setTextColor(color);

        ((ImageView)layout.findViewById(R.id.position)).setImageDrawable(activityUtils.getPngImageFromAsset("missions", card.getPositionFile()));

        ((ImageView)layout.findViewById(R.id.club_logo)).setImageDrawable(activityUtils.getPngImageFromAsset("teams", card.getTeamFile()));
    }
}
