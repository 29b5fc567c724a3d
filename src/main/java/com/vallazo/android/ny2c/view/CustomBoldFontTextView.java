/*
 * Text view that draws its text in a bold typeface read from the app's font assets.
 */
package com.vallazo.android.ny2c.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomBoldFontTextView extends AppCompatTextView {

    public static Typeface boldTypeface;
    public CustomBoldFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The face is read from assets only once, and every later instance reuses the static copy.
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(),  "fonts/Roboto-Bold.ttf");
        }
        this.setTypeface(boldTypeface);
    }
}
