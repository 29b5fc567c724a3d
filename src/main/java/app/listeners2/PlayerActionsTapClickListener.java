/*
 * Click handler that asks the player actions fragment to close its fullscreen dialog on any click,
 * without checking whether it is open.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;

public final class PlayerActionsTapClickListener implements View.OnClickListener {
    public final PlayerActionsFragment fragment;

    public PlayerActionsTapClickListener(PlayerActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.closeFullscreenDialog();
    }
}
