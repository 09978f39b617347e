package com.solvenix.jackpotclicker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.missions.CardType;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asset images, string lookups by name and view helpers for one activity.
 * Every image method decodes a new bitmap on each call, so callers may recycle what they get
 * (the one exception is the shared doge image that stands in for a missing player photo).
 * Images are assets named "<folder>/<name>.png"; a missing asset gives null.
 */
public class ActivityUtils {

    private final Activity activity;

    public ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    public Drawable getPngImageFromAsset(String folder, String name) {
        return getPngFromAsset(folder + "/" + name + ".png");
    }

    public Drawable getPngFlag(String name) {
        return getPngFromAsset("flags/" + name + ".png");
    }

    public Drawable getPngCard(String name) {
        return getPngFromAsset("cards/" + name + ".png");
    }

    public Drawable getPngSquadBuilderCard(String name) {
        return getPngFromAsset("cards/sb/" + name + ".png");
    }

    /**
     * The player photo "players/<name>.png", or the doge image for the card type when the player
     * has no photo.
     */
    public Drawable getPngPlayerImageFromAsset(String name, CardType cardType) {
        Drawable drawable = getPngFromAsset("players/" + name + ".png");
        if (drawable == null) {
            return ((OpenPackApplication) activity.getApplication()).getAppManager().getDogeImage(activity, cardType);
        }
        return drawable;
    }

    private Drawable getPngFromAsset(String path) {
        try {
            InputStream is = activity.getAssets().open(path);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap == null) {
                    return null;
                }
                return new BitmapDrawable(activity.getResources(), bitmap);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The string resource with that name, or the name itself when there is none.
     */
    public String getStringResourceByName(String name) {
        int id = getStringId(name);
        if (id == 0) {
            return name;
        }
        return activity.getString(id);
    }

    /**
     * The string resource with that name, or "" when there is none.
     */
    public String getStringResourceByNameOrEmpty(String name) {
        int id = getStringId(name);
        if (id == 0) {
            return "";
        }
        return activity.getString(id);
    }

    private int getStringId(String name) {
        return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }

    public void setButtonDrawableRight(int viewId, int drawableId) {
        TextView button = (TextView) activity.findViewById(viewId);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    /**
     * A new bitmap of the given size; the source is left as it is.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        Bitmap resized = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resized);
        canvas.drawBitmap(bm, null, new Rect(0, 0, newWidth, newHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return resized;
    }

    /**
     * Renders the view off-screen into an ARGB_8888 bitmap of exactly width by height, laid out
     * from the top-left corner.
     */
    public Bitmap loadBitmapFromView(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);
        v.draw(c);
        return b;
    }

    /**
     * Sets the drawable resource, drawn at width by height, as the view's background.
     */
    public void setScaledBitmapBackground(Resources res, int drawableId, ImageView imageView, int width, int height) {
        Drawable drawable = res.getDrawable(drawableId, activity.getTheme());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        imageView.setBackground(new BitmapDrawable(res, bitmap));
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Releases drawables and children of a view tree that is going away. Adapter views keep
     * their children, since removeAllViews is not supported there.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    public static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * A copy of the drawable at its intrinsic size, which the caller may recycle.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void showSimpleDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
