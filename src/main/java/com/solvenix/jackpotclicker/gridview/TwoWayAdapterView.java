package com.solvenix.jackpotclicker.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * An AdapterView whose item clicks go to a {@link OnItemClickListener} of this package. Being an
 * AdapterView, its children are managed by the view itself and must not be removed from outside.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends AdapterView<T> {

    /**
     * Called when an item of the view was tapped.
     */
    public interface OnItemClickListener {
        /**
         * @param parent   the view that was tapped
         * @param view     the item's view inside parent
         * @param position the item's position in the adapter
         * @param id       the adapter's id of the item
         */
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener mOnItemClickListener;

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
