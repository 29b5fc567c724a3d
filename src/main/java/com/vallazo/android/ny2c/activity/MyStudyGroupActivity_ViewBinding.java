/*
 * Binds the toolbar and bottom navigation of the study group screen into the activity's fields and
 * clears both on unbind. Binding fails if either view is missing, and a second unbind throws
 * IllegalStateException.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

public class MyStudyGroupActivity_ViewBinding implements Unbinder
{
	public MyStudyGroupActivity target;

	public MyStudyGroupActivity_ViewBinding(MyStudyGroupActivity target, View source)
	{
		this.target = target;

		target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
		target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
	}
  
	@Override
	public final void unbind()
	{
		MyStudyGroupActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target._toolbar = null;
		target._bottomToolbar = null;
	}
}
