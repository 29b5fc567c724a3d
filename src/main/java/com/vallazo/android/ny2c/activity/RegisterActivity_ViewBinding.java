/*
 * Binds the toolbar and registration link into the activity and clears them on unbind. The main
 * content and description views are looked up only to check that they are present.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallazo.android.ny2c.R;

public class RegisterActivity_ViewBinding implements Unbinder
{
	public RegisterActivity target;

	public RegisterActivity_ViewBinding(RegisterActivity target, View source)
	{
		this.target = target;

		target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
		// The result is not stored. Binding fails if the layout has no LinearLayout
		// mainContentView.
		Utils.findRequiredViewAsType(source, R.id.mainContentView, "field '_mainContentView'", LinearLayout.class);
		target._registerLink = Utils.findRequiredViewAsType(source, R.id.registerLink, "field '_registerLink'", TextView.class);
		// Like mainContentView, only checked for presence. It must be a TextView named
		// registerDesc.
		Utils.findRequiredViewAsType(source, R.id.registerDesc, "field '_registerDesc'", TextView.class);
	}
  
	@Override
	public final void unbind()
	{
		RegisterActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target._toolbar = null;
		target._registerLink = null;
	}
}
