/*
 * Checks that ThemedCheckBox applies a materialThemeOverlay attribute to its own context. Once
 * attached to a window, it tints its button from the overlaid theme. Turning material theme colors
 * off removes the tint again.
 */
package app.ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.color.MaterialColors;
import com.vallazo.android.ny2c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemedCheckBoxTest {

    @Test
    public void overlaidMaterialThemeTintsTheButtonOnAttach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemedCheckBox box = new ThemedCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build());
        // The overlay wraps the box's context, so the box resolves theme attributes from the dark
        // overlay rather than from the activity.
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) box.getContext()).getThemeResId());
        // No tint is set until the box is attached, which setContentView does.
        assertNull(box.getButtonTintList());
        activity.setContentView(box);
        int[] checked = {android.R.attr.state_enabled, android.R.attr.state_checked};
        int[] unchecked = {android.R.attr.state_enabled};
        int surface = MaterialColors.getColor(box, R.attr.colorSurface);
        // The box's surface color differs from the activity's, so its colors must come from the
        // overlay.
        assertNotEquals(MaterialColors.getColor(activity.getWindow().getDecorView(), R.attr.colorSurface), surface);
        // Checked state is colorControlActivated layered over the surface at full opacity.
        // Unchecked state is colorOnSurface layered over the surface at 54 percent.
        assertEquals(MaterialColors.layer(surface, MaterialColors.getColor(box, R.attr.colorControlActivated), 1f),
                box.getButtonTintList().getColorForState(checked, 0));
        assertEquals(MaterialColors.layer(surface, MaterialColors.getColor(box, R.attr.colorOnSurface), 0.54f),
                box.getButtonTintList().getColorForState(unchecked, 0));
        box.setUseMaterialThemeColors(false);
        assertNull(box.getButtonTintList());
    }
}
