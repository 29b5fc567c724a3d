/*
 * Receives season picker wheel changes and ignores them, because the chosen value is read only
 * when Done is tapped.
 */
package com.vallazo.android.ny2c.activity;

import android.widget.NumberPicker;

public final class SeasonPickerValueListener implements NumberPicker.OnValueChangeListener {
    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
    }
}
