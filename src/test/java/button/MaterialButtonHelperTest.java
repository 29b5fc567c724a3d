/*
 * Checks that MaterialButtonHelper gives the button a ripple background around shape layers. One
 * layer is drawn with the stroke set on the helper and one is stroked with the theme's surface
 * color. The helper's public fields are set directly, then updatePadding applies an inset and the
 * ripple becomes the background. Later stroke width and shape changes must reach the layers too.
 */
package button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.vallazo.android.ny2c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialButtonHelperTest {

    @Test
    public void backgroundCarriesStrokesInsetAndShape() {
        MaterialButton button = new MaterialButton(Robolectric.buildActivity(Activity.class).setup().get());
        MaterialButtonHelper helper = new MaterialButtonHelper(button, ShapeAppearanceModel.builder().setAllCornerSizes(8f).build());
        helper.strokeWidth = 3;
        helper.strokeColor = ColorStateList.valueOf(Color.RED);
        helper.shouldDrawSurfaceColorStroke = true;
        int top = button.getPaddingTop();
        // The first argument adds to the top padding, so a top padding p becomes p + 4.
        helper.updatePadding(4, 0);
        assertSame(helper.rippleDrawable, button.getBackground());
        assertEquals(top + 4, button.getPaddingTop());
        // The non-surface layer carries the red stroke. Because shouldDrawSurfaceColorStroke is
        // on, the surface layer is stroked with colorSurface.
        assertEquals(Color.RED, helper.getShapeLayer(false).getStrokeColor().getDefaultColor());
        assertEquals(MaterialColors.getColor(button, R.attr.colorSurface), helper.getShapeLayer(true).getStrokeColor().getDefaultColor());
        helper.strokeWidth = 5;
        // updateStrokes pushes the new width of 5 into both layers.
        helper.updateStrokes();
        assertEquals(5f, helper.getShapeLayer(false).getStrokeWidth(), 0f);
        assertEquals(5f, helper.getShapeLayer(true).getStrokeWidth(), 0f);
        ShapeAppearanceModel square = new ShapeAppearanceModel();
        // A new shape appearance replaces the one with 8-pixel corners on both the background
        // drawable and the shape layer.
        helper.setShapeAppearance(square);
        assertSame(square, helper.getBackgroundDrawable().getShapeAppearanceModel());
        assertSame(square, helper.getShapeLayer(false).getShapeAppearanceModel());
    }
}
