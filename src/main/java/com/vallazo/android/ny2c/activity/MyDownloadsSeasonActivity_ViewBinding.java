/*
 * Binds the toolbar from the inflated layout into the activity's _toolbar field and clears it on
 * unbind. findRequiredViewAsType fails when the view is missing, and a second unbind throws
 * IllegalStateException.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;

public class MyDownloadsSeasonActivity_ViewBinding implements Unbinder
{
	public MyDownloadsSeasonActivity target;

	public MyDownloadsSeasonActivity_ViewBinding(MyDownloadsSeasonActivity target, View source)
	{
		this.target = target;

		target._toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
	}
  
	@Override
	public final void unbind()
	{
		MyDownloadsSeasonActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target._toolbar = null;
	}
}
