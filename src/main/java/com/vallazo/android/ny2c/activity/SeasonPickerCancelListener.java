/*
 * Handles the season dialog's Cancel button by doing nothing, so the tap only dismisses the
 * dialog.
 */
package com.vallazo.android.ny2c.activity;

import android.content.DialogInterface;

public final class SeasonPickerCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
