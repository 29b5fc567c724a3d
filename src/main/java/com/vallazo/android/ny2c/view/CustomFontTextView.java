/*
 * Text view that draws its text in a regular typeface read from the app's font assets.
 */
package com.vallazo.android.ny2c.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomFontTextView extends AppCompatTextView {

    public static Typeface regularTypeface;
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The face is read from assets only once, and every later instance reuses the static copy.
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(context.getAssets(),  "fonts/Roboto-Regular.ttf");
        }
        this.setTypeface(regularTypeface);
    }
}
