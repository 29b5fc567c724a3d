/*
 * Closes whatever dialog it is attached to by calling cancel(), which also fires that dialog's
 * cancel listener.
 */
package com.vallazo.android.ny2c.activity;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
