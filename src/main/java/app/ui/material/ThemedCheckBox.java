/*
 * A check box that builds with a theme-overlaid context and reads buttonTint and
 * useMaterialThemeColors from the MaterialCheckBox attributes. An explicit buttonTint is applied
 * at once. If the flag is set and no tint exists when the view attaches, it gets a tint list built
 * from the theme's colorControlActivated, colorSurface and colorOnSurface. That list is built once
 * per view and reused by later calls. Turning the flag off through the setter clears the button
 * tint entirely.
 */
package app.ui.material;

import com.google.android.material.internal.ThemeEnforcement;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.theme.ThemeOverlayWrapper;

import com.vallazo.android.ny2c.R;

import com.google.android.material.resources.MaterialResources;
import util.ColorUtils;

/**
 * Check box that can tint its button with colors taken from the Material theme.
 */
public final class ThemedCheckBox extends AppCompatCheckBox {

    /**
     * Rows line up with the colors array by index: enabled checked, enabled unchecked, disabled
     * checked, disabled unchecked. A negative attribute means the state must be absent, and
     * ColorStateList uses the first row that matches.
     */
    public static final int[][] STATES = new int[][] {
            new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public ColorStateList materialThemeTintList;
    public boolean useMaterialThemeColors;

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(ThemeOverlayWrapper.applyThemeOverlay(context, attrs, R.attr.checkboxStyle,
                R.style.Widget_MaterialComponents_CompoundButton_CheckBox),
                attrs,
                R.attr.checkboxStyle
        );

        // getContext returns the overlay-wrapped context passed to super, so attributes resolve
        // against the overlay theme.
        final Context themedContext = getContext();
        final TypedArray checkBoxAttributes =
                ThemeEnforcement.obtainStyledAttributes(
                        themedContext,
                        attrs,
                        R.styleable.MaterialCheckBox,
                        R.attr.checkboxStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_CheckBox);

        // The indexes are the named positions in R.styleable.MaterialCheckBox.
        if (checkBoxAttributes.hasValue(R.styleable.MaterialCheckBox_buttonTint))
            setButtonTintList(MaterialResources.getColorStateList(themedContext, checkBoxAttributes, R.styleable.MaterialCheckBox_buttonTint));

        this.useMaterialThemeColors = checkBoxAttributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // Recycled only after the last attribute read, since a recycled TypedArray must not be
        // read again.
        checkBoxAttributes.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An XML buttonTint was already applied in the constructor and makes the tint non-null, so
        // it takes precedence over the theme colors.
        if (useMaterialThemeColors &&
                (getButtonTintList() == null))
            setUseMaterialThemeColors(true);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and kept, so later calls reuse the same list.
        if (materialThemeTintList == null) {
            final int[][] states = STATES;

            final int[] colors = new int[states.length];
            final int baseColor = ColorUtils.getThemeColor(this, R.attr.colorControlActivated);
            final int colorSurface = ColorUtils.getThemeColor(this, R.attr.colorSurface);
            final int colorOnSurface = ColorUtils.getThemeColor(this, R.attr.colorOnSurface);

            // Only the enabled checked state uses colorControlActivated, layered over colorSurface
            // at 1f; the other states use colorOnSurface, at 0.54f when enabled and 0.38f for both
            // disabled states.
            colors[0] = ColorUtils.layerColors(1f, colorSurface, baseColor);
            colors[1] = ColorUtils.layerColors(0.54f, colorSurface, colorOnSurface);
            colors[2] = ColorUtils.layerColors(0.38f, colorSurface, colorOnSurface);
            colors[3] = ColorUtils.layerColors(0.38f, colorSurface, colorOnSurface);

            this.materialThemeTintList = new ColorStateList(states, colors);
        }

        return materialThemeTintList;
    }

    public void setUseMaterialThemeColors(boolean useThemeColors) {
        this.useMaterialThemeColors = useThemeColors;
        // Passing false sets the tint to null, which also drops any tint that came from XML.
        setButtonTintList(useThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
