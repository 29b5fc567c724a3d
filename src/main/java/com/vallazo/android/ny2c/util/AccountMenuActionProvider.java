package com.vallazo.android.ny2c.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.view.menu.m_2;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import h0.b_2;

public class AccountMenuActionProvider extends b_2 {

	public AccountMenuActionProvider(Context context) {
		super(context);
	}

	@Override
	public final void f(m_2 menu) {
		Log.d("AccountMenuActionProv", "onPrepareSubMenu");  
		boolean canDownload = KatapyChannelApplication.getInstance(a).canDownload();
		boolean isSubscribed = KatapyChannelApplication.getInstance(a).isSubscribed();
		// At most one group shows: account only when downloads are allowed and subscribed,
		// subscribe only when allowed but not subscribed, neither otherwise.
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
	public final View c() {
		return null;
	}

	@Override
	public final boolean e() {
		return false;
	}
	
}
