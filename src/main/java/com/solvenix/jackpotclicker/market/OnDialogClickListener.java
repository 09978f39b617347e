/*
 * Dialog button callback that receives the dialog so it can close it.
 */
package com.solvenix.jackpotclicker.market;

import android.app.Dialog;

public interface OnDialogClickListener {
    void onClick(Dialog dialog);
}
