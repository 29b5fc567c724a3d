/*
 * Fills the activity's toolbar and bottom navigation fields from the layout and clears them on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

public class MyHistoryActivity_ViewBinding implements Unbinder
{
	public MyHistoryActivity target;

	public MyHistoryActivity_ViewBinding(MyHistoryActivity target, View source)
	{
		this.target = target;

		target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
		target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);

		// The two logo lookups are not stored. They only require the layout to contain these
		// views, because findRequiredViewAsType fails when a view is missing or has another type.
		Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
		Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
	}
  
	@Override
	public final void unbind()
	{
		MyHistoryActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target._toolbar = null;
		target._bottomToolbar = null;
	}
}
