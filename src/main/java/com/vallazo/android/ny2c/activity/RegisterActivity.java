/*
 * Shows the registration screen with a toolbar and a text view whose links can be tapped.
 */
package com.vallazo.android.ny2c.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallazo.android.ny2c.R;

import app.listeners.BaseActivity;

public class RegisterActivity extends BaseActivity
{
	@BindView(R.id.toolbar)
	public Toolbar _toolbar;

	@BindView(R.id.registerLink)
	public TextView _registerLink;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		ButterKnife.bind(this);

		setupToolbar(_toolbar, true, null);

		// Without LinkMovementMethod, links in the text would show but would not respond to taps.
		_registerLink.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
