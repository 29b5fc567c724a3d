package com.vallazo.android.ny2c.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import android.view.SubMenu;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import androidx.core.view.ActionProvider;

public class AccountMenuActionProvider extends ActionProvider {

	public AccountMenuActionProvider(Context context) {
		super(context);
	}

	@Override
	public final void onPrepareSubMenu(SubMenu menu) {
		Log.d("AccountMenuActionProv", "onPrepareSubMenu");  
		boolean canDownload = KatapyChannelApplication.getInstance(getContext()).isSubscribed();
		boolean isSubscribed = KatapyChannelApplication.getInstance(getContext()).hasActiveUser();
		// At most one group shows: account only when subscriptions are on and a user is signed in,
		// subscribe only when they are on and no user is, neither otherwise.
		if (canDownload) {
			if (isSubscribed) {
				menu.setGroupVisible(R.id.group_subscribe, false);
				menu.setGroupVisible(R.id.group_account, true);
				// Returning here stops the not-subscribed settings below from overriding these.
				return;
			}
			menu.setGroupVisible(R.id.group_subscribe, true);
			menu.setGroupVisible(R.id.group_account, false);
		}
		else {
			menu.setGroupVisible(R.id.group_subscribe, false);
			menu.setGroupVisible(R.id.group_account, false);
		}
	}

	/**
	* {@inheritDoc}
	* <p>
	* AccountMenuActionProvider returns null, because it is a submenu, not an action
	* </p>
	*/
	@Override
	public final View onCreateActionView() {
		return null;
	}

	@Override
	public final boolean hasSubMenu() {
		return true;
	}
	
}
