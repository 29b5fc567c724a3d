/*
 * Fills the toolbar and bottom navigation fields of the history content screen and nulls them on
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

public class MyHistoryContentActivity_ViewBinding implements Unbinder
{
	public MyHistoryContentActivity target;

	public MyHistoryContentActivity_ViewBinding(MyHistoryContentActivity target, View source)
	{
		this.target = target;

		target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
		target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);

		// The logo lookups are not kept in any field. They make binding fail when the layout lacks
		// an ImageView topLogoView or an AppCompatTextView logoTitleView.
		Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
		Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
	}
  
	@Override
	public final void unbind()
	{
		MyHistoryContentActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target._toolbar = null;
		target._bottomToolbar = null;
	}
}
