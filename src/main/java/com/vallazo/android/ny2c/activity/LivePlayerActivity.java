/*
 * A plain Activity with no views, state or lifecycle overrides.
 */
package com.vallazo.android.ny2c.activity;

import android.app.Activity;

public class LivePlayerActivity extends Activity {
}
