/*
 * Builds Android views for the mission and pack screens, each sized and placed from a ViewBounds:
 * width and height become layout params, and x and y become left and top margins, with right and
 * bottom margins always zero. Most methods return views with RelativeLayout params, so their
 * margins and rules apply inside a RelativeLayout parent; the sell button carries LinearLayout
 * params instead. Text sizes are set in raw pixels as a fixed fraction of the bounds height, so
 * text scales with the box it is given. Every view is created on the held Activity, and callers
 * attach the returned views themselves.
 */
package com.solvenix.jackpotclicker.missions;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.missions.view.ViewBounds;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

public class PackViewFactory {
    /**
     * Used both as the Context for new views and as the source of resources, so its lifetime
     * bounds that of every view built here.
     */
    private Activity activity;

    public PackViewFactory(Activity context) {
        this.activity = context;
    }

    private Resources getResources() {
        return activity.getResources();
    }

    private Context getContext() {
        return activity;
    }


    /**
     * With wrapContent true, the width follows the text and viewBounds.width is ignored; the
     * height is still fixed from the bounds.
     */
    public TextView newScoreTextViewForPager(ViewBounds viewBounds, String initValue, boolean wrapContent) {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wrapContent ? RelativeLayout.LayoutParams.WRAP_CONTENT : viewBounds.width, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setGravity(Gravity.CENTER);
        // At 0.8 of the height this is the largest text of any factory here; a 50 px box gives 40
        // px text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.8));
        textView.setLayoutParams(params);
        textView.setText(initValue);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return textView;
    }

    /**
     * Width always wraps the text, so only height, x and y are read from the bounds; the text is
     * half the height.
     */
    public TextView newScoreTextViewForScore(ViewBounds viewBounds, String initValue) {
        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.5));
        textView.setLayoutParams(params);
        textView.setText(initValue);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return textView;
    }

    /**
     * The caller picks the placement, so rule must be a RelativeLayout verb such as
     * CENTER_VERTICAL or ALIGN_PARENT_RIGHT.
     */
    public TextView newScoreTextViewForPagerInfo(ViewBounds viewBounds, String initValue, int rule) {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        params.addRule(rule);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.6));
        textView.setLayoutParams(params);
        textView.setText(initValue);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return textView;
    }


    /**
     * Params are LinearLayout ones, so gravity and margins apply when the button is added to a
     * LinearLayout; width wraps the label.
     */
    public Button newSellButton(ViewBounds viewBounds, String text) {
        Button textView = new Button(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        params.gravity = Gravity.CENTER;
        // A 60 px high button gets 24 px label text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.4));
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.custom_button_green);
        // Text colour comes from a colour state list, so it can change with the button's pressed
        // or enabled state.
        textView.setTextColor(getResources().getColorStateList(R.drawable.button_text_color));
        return textView;
    }

    /**
     * The colour is looked up from the card type before delegating to the int overload, so both
     * share one layout.
     */
    public TextView newCardTextViewOverallAndPosition(ViewBounds viewBounds, String textText, CardType cardType) {
        return newCardTextView(viewBounds, textText, Card.getColorForCardOverallAndPostion(cardType));
    }

    public TextView newCardTextView(ViewBounds viewBounds, String textText, CardType cardType) {
        return newCardTextView(viewBounds, textText, Card.getColorForCardName(cardType));
    }

    /**
     * Height wraps the text, so viewBounds.height only sets the text size, at half of it; the
     * width is fixed, and the text is centred across it.
     */
    public TextView newCardTextView(ViewBounds viewBounds, String textText, int color) {
        TextView textView = new TextView(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);

        textView.setTextColor(color);

        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.5));
        textView.setLayoutParams(params);
        textView.setText(textText);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        return textView;
    }

    /**
     * Delegates with a colour looked up from the card type rather than from the card name.
     */
    public TextView newAttributeTextView(ViewBounds viewBounds, String textText, CardType cardType) {
        return newAttributeTextView(viewBounds, textText, Card.getColorForCardType(cardType));
    }

    /**
     * Same sizing as the card text view, but the text is left-aligned within the fixed width.
     */
    public TextView newAttributeTextView(ViewBounds viewBounds, String textText, int color) {
        TextView textView = new TextView(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);

        textView.setTextColor(color);

        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.5));
        textView.setLayoutParams(params);
        textView.setText(textText);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        return textView;
    }

    /**
     * Base of the image overloads: sets only size and position and leaves the image empty.
     */
    public ImageView newImageView(ViewBounds viewBounds) {
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Scaling is done for the exact box size, so a drawable scaled for one ViewBounds is not
     * reused for another.
     */
    public ImageView newImageView(int drawableId, ViewBounds viewBounds) {
        ImageView imageView = newImageView(viewBounds);
        // A new ActivityUtils is built on each call.
        new ActivityUtils(activity).setScaledBitmapBackground(getResources(), drawableId, imageView, viewBounds.width, viewBounds.height);
        return imageView;
    }

    /**
     * The drawable is set as image content rather than background, so the ImageView's own scaling
     * applies.
     */
    public ImageView newImageView(Drawable drawable, ViewBounds viewBounds) {
        ImageView imageView = newImageView(viewBounds);
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    public HorizontalScrollView newScrollLock(ViewBounds viewBounds) {
        HorizontalScrollView view = new HorizontalScrollView(getContext());
        setViewBounds(viewBounds, view);
        return view;
    }

    /**
     * Replaces any params the view already has, so call it before or instead of other layout
     * settings.
     */
    public void setViewBounds(ViewBounds viewBounds, View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        view.setLayoutParams(params);
    }


    /**
     * Only x and y are read; width and height wrap the children added later.
     */
    public RelativeLayout newRelativeLayoutForAtts(ViewBounds viewBounds) {
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        layout.setLayoutParams(params);
        return layout;
    }

    public RelativeLayout newRelativeLayoutForCard(ViewBounds viewBounds) {
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * Both centred in its parent and offset by the margins, unlike the plain relative layout
     * below.
     */
    public RelativeLayout newRelativeLayoutForCardContainer(ViewBounds viewBounds) {
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(params);
        return layout;
    }

    public RelativeLayout newRelativeLayout(ViewBounds viewBounds) {
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * Centred horizontally in the parent, with the bounds giving size and the margins an offset.
     */
    public RelativeLayout newRelativeLayoutForRank(ViewBounds viewBounds) {

        RelativeLayout linearLayout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        linearLayout.setLayoutParams(params);

        return linearLayout;
    }

    /**
     * orientation must be LinearLayout.HORIZONTAL or VERTICAL; the layout itself is placed with
     * RelativeLayout params.
     */
    public LinearLayout newLinearLayout(ViewBounds viewBounds, int orientation) {
        LinearLayout linearLayout = new LinearLayout(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);

        linearLayout.setOrientation(orientation);
        linearLayout.setLayoutParams(params);

        return linearLayout;
    }

    /**
     * Starts with no text; the caller sets it. The text is centred in a fixed box at half its
     * height.
     */
    public TextView newTextViewForScore(ViewBounds viewBounds) {
        TextView textView = new TextView(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewBounds.width, viewBounds.height);
        params.setMargins(viewBounds.x, viewBounds.y, 0, 0);

        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (viewBounds.height * 0.5));
        textView.setLayoutParams(params);

        return textView;
    }

    /**
     * Only x, y and height are read: the badge wraps its text in both directions.
     */
    public TextView newTextViewForNewItem(ViewBounds imageBounds) {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(imageBounds.x, imageBounds.y, 0, 0);
        textView.setTextColor(Color.parseColor("#FF0000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (imageBounds.height * 0.5));
        textView.setLayoutParams(params);
        textView.setText(R.string.new_info);
        // Rotated 30 degrees clockwise about the view's centre, on top of its margin position.
        textView.setRotation(30);
        return textView;
    }

    /**
     * Not driven by a ViewBounds; it has no margins and sits in the middle of its RelativeLayout
     * parent.
     */
    public TextView newTextViewEmptyTab(int textSize, String text) {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams params;

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setGravity(Gravity.CENTER);
        // textSize is taken as pixels, not scaled points, so callers pass a pixel value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);

        textView.setLayoutParams(params);
        return textView;
    }
}
