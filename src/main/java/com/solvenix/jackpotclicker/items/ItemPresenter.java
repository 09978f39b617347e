/*
 * Builds and shows the details dialog for an item. The view is inflated from a layout and filled
 * from an InventoryItem, then set into an AlertDialog whose continue button runs an optional
 * callback before dismissing. Callers holding only an Item, a StatTrak flag and a quality go
 * through an overload that wraps them in a new non-favorite InventoryItem. Items with a nonzero id
 * also get a star toggle, which hides the sell button while favorited and stores the flag through
 * the inventory service.
 */
package com.solvenix.jackpotclicker.items;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

public class ItemPresenter {

    /**
     * The width comes from a dimension resource and is set only after show(), when the dialog
     * window exists, so showing does not reset it; the height follows the content.
     */
    public static void showItemDialog(MainActivity activity, AlertDialog scoreDialog) {
        scoreDialog.show();
        scoreDialog.getWindow().setLayout((int)activity.getResources().getDimension(R.dimen.dialog_item_details_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the view, shows the dialog and returns it, so the caller can also dismiss it.
     */
    public static AlertDialog showDialog(Item item, boolean stattrak, Integer quality, MainActivity activity, LayoutInflater inflater, View.OnClickListener onClickListener) {
        View view = createDialogView(item,stattrak,quality,activity,inflater);

        return createDialogAndShow(activity, onClickListener, view);
    }

    @NonNull
    private static AlertDialog createDialogAndShow(MainActivity activity, View.OnClickListener onClickListener, View view) {
        final AlertDialog scoreDialog = new AlertDialog.Builder(activity).create();

        scoreDialog.setView(view);

        // The callback runs before dismiss, so it still sees the dialog open; with a null callback
        // the button only closes the dialog.
        view.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                scoreDialog.dismiss();
            }
        });

        showItemDialog(activity, scoreDialog);
        return scoreDialog;
    }

    /**
     * Copies the arguments into a fresh InventoryItem marked as not favorite; whether the star
     * logic below applies depends on the id that new object holds.
     */
    public static View createDialogView(Item item, boolean stattrak, Integer quality, MainActivity activity, LayoutInflater inflater) {

        InventoryItem inventoryItem = new InventoryItem();
        inventoryItem.item = item;
        inventoryItem.stattrak = stattrak;
        inventoryItem.quality = quality;
        inventoryItem.favorite = false;

        return createDialogView(inventoryItem, activity, inflater);
    }

    public static View createDialogView(InventoryItem inventoryItem, MainActivity activity, LayoutInflater inflater) {
        return createDialogView(inventoryItem,activity,inflater,null);
    }

    /**
     * The tag line and the StatTrak icon are set to GONE when absent, so they take no space rather
     * than showing blank.
     */
    public static View createDialogView(final InventoryItem inventoryItem, MainActivity activity, LayoutInflater inflater, View.OnClickListener onFavouriteClickedListener) {
        Item item = inventoryItem.item;
        boolean stattrak = inventoryItem.stattrak;
        Integer quality = inventoryItem.quality;

        View view = inflater.inflate(R.layout.new_opened_item_layout, null);

        final Button sellButton = view.findViewById(R.id.buttonSell);
        ActivityUtils activityUtils = new ActivityUtils(activity);
        Drawable itemImage = item.getItemImageFromAsset(activityUtils);

        final ImageView imageView = (ImageView) view.findViewById(R.id.details_image);
        imageView.setImageDrawable(itemImage);
        ((TextView) view.findViewById(R.id.item_name)).setText(item.getFullName(activity));
        TextView textView = view.findViewById(R.id.tag_name_textview);
        if(inventoryItem.tagName!=null&&!inventoryItem.tagName.isEmpty()) {

            textView.setVisibility(View.VISIBLE);
            textView.setText(inventoryItem.tagName);

        } else {
            textView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.stattrakIcon).setVisibility(stattrak?View.VISIBLE:View.GONE);

        view.findViewById(R.id.layout_details).setBackgroundResource(item.getDetailsResourceId());

        // A null quality gives empty text; when the item has no quality the view is hidden and
        // this string goes unused.
        String qualityString = quality!=null?activity.getString(Item.getQualityName(quality)):"";
        TextView qualityView = (TextView) view.findViewById(R.id.details_quality);
        if (item.hasQuality()) {
            qualityView.setText(qualityString);
        } else {
            qualityView.setVisibility(View.GONE);
        }

        // Only items with a nonzero id get the star wired up; for id 0 the star and the sell
        // button keep their inflated state.
        if (inventoryItem.id != 0) {
            final ImageView favoriteImage = view.findViewById(R.id.favorite_image);
            if(inventoryItem.favorite) {
                sellButton.setVisibility(View.GONE);
            }

            updateFavoriteImage(favoriteImage, inventoryItem.favorite);

            favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the shared InventoryItem in place, so later reads of this object see
                    // the new value. Then the change is stored and the star is redrawn.
                    inventoryItem.favorite = !inventoryItem.favorite;

                    if(inventoryItem.favorite) {
                        sellButton.setVisibility(View.GONE);
                    } else {
                        sellButton.setVisibility(View.VISIBLE);
                    }
                    activity.getAppManager().getInventoryService().updateFavorities(inventoryItem.id, inventoryItem.favorite);
                    updateFavoriteImage(favoriteImage, inventoryItem.favorite);

                    if(onFavouriteClickedListener!=null) {
                        // Passes null rather than the clicked view, so listeners must not rely on
                        // the argument.
                        onFavouriteClickedListener.onClick(null);
                    }
                }
            });
        }

        return view;
    }

    private static void updateFavoriteImage(ImageView favoriteImage, boolean favorite) {
        @DrawableRes int id = favorite?R.drawable.star_on2:R.drawable.star_off2;
        favoriteImage.setImageResource(id);
    }
}
