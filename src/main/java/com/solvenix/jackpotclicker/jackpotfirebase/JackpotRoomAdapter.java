/*
 * Shows a list of rooms. Each row has the room name, current over maximum players, its SC range,
 * and a join button that passes the room to the activity's tryToEnterRoom. getInterval is public
 * and static and needs an Activity only to look up a string.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.OpenPackApplication;

import java.util.List;

public class JackpotRoomAdapter extends BaseAdapter {

    private FirebaseActivity activity;
    private List<JackpotRoom> rooms;

    public JackpotRoomAdapter(FirebaseActivity activity, List<JackpotRoom> rooms) {
        this.activity = activity;
        this.rooms = rooms;
        OpenPackApplication application = ((OpenPackApplication)  activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int i) {
        return rooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        return rooms.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Recycles the given row view when present and inflates a new one otherwise.
        ViewGroup elementLayout;
        if(view == null) {
            elementLayout = (ViewGroup) LayoutInflater.from(activity).
                    inflate(R.layout.jackpot_room_item_layout, viewGroup, false);
        } else {
            elementLayout = (ViewGroup) view;
        }

        // Final so the join listener captures the room bound to this row; rebinding a recycled row
        // replaces the listener.
        final JackpotRoom entry = rooms.get(position);

        ((TextView)elementLayout.findViewById(R.id.server_name)).setText("#" + entry.name);

        ((TextView)elementLayout.findViewById(R.id.room_players_count)).setText(entry.players + "/" + entry.maxPlayers);

        String scText = getInterval(activity, entry.minSc, entry.maxSc);

        ((TextView)elementLayout.findViewById(R.id.sc_count)).setText(scText);

        elementLayout.findViewById(R.id.room_join_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.tryToEnterRoom(entry);
            }
        });

        return elementLayout;
    }

    /**
     * Gives three formats. A maxSc of 6000000 gives an open range such as "500+ SC". A minSc and
     * maxSc of 0 give the knives string. Anything else gives a range such as "100-500 SC".
     */
    public static String getInterval(Activity activity, int minSc, int maxSc) {
        String scText = "";
        if(maxSc == 6000000) {
            scText = minSc + "+ SC";
        } else if(maxSc == 0 && minSc == 0) {
            scText =  activity.getString(R.string.knives);
        } else {
            scText = minSc + "-" + maxSc + " SC";
        }
        return scText;
    }
}
