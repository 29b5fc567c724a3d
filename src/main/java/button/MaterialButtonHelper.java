/*
 * Builds and keeps up a MaterialButton's background: a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable, plus a white mask shape. The content's layers
 * are a transparent surface layer at index 0, which can carry a surface-colored stroke, and the
 * tinted, stroked background layer at index 1. The public fields hold the style, and
 * updateInternalBackground rebuilds the whole stack from them. updateStrokes and
 * setShapeAppearance patch the layers already built, reached through getShapeLayer, which returns
 * null until the first rebuild.
 */
package button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.vallazo.android.ny2c.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import androidx.core.view.ViewCompat;

public final class MaterialButtonHelper {
   public int cornerRadius;
   public MaterialShapeDrawable maskDrawable;
   public ShapeAppearanceModel shapeAppearanceModel;
   public int strokeWidth;
   public boolean checkable;
   /**
    * When true, updatePadding leaves the current background in place instead of rebuilding it.
    */
   public boolean backgroundOverwritten;
   public boolean shouldDrawSurfaceColorStroke;
   public boolean stateFlag;
   public final MaterialButton button;
   public int insetTop;
   public int insetBottom;
   public RippleDrawable rippleDrawable;
   public int insetRight;
   public int insetLeft;
   public int elevation;
   public PorterDuff.Mode backgroundTintMode;
   public ColorStateList backgroundTintList;
   public ColorStateList strokeColor;
   public ColorStateList rippleColor;

   /**
    * Stores the new top and bottom insets and rebuilds the background unless it was overwritten.
    * It then shifts the padding by each inset's change, so content keeps its distance from the
    * drawn shape: top padding 10, old inset 6 and new inset 4 give top padding 8.
    */
   public final void updatePadding(int insetTop, int insetBottom) {
      MaterialButton button = this.button;
      int paddingStart = ViewCompat.getPaddingStart(button);
      int paddingTop = this.button.getPaddingTop();
      int paddingEnd = ViewCompat.getPaddingEnd(this.button);
      int paddingBottom = this.button.getPaddingBottom();
      // The old insets must be read before the fields are overwritten, because the padding shift
      // uses the difference.
      int oldInsetTop = this.insetTop;
      int oldInsetBottom = this.insetBottom;
      this.insetBottom = insetBottom;
      this.insetTop = insetTop;
      if(!this.backgroundOverwritten) {
         this.updateInternalBackground();
      }

      ViewCompat.setPaddingRelative(this.button, paddingStart, paddingTop + insetTop - oldInsetTop, paddingEnd, paddingBottom + insetBottom - oldInsetBottom);
   }

   /**
    * Each call installs a brand-new drawable stack, so layers fetched earlier no longer belong to
    * the button; look them up again through getShapeLayer.
    */
   public final void updateInternalBackground() {
      MaterialButton button = this.button;
      MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
      backgroundDrawable.initializeElevationOverlay(this.button.getContext());
      backgroundDrawable.setTintList(this.backgroundTintList);
      PorterDuff.Mode tintMode = this.backgroundTintMode;
      // A null mode leaves the drawable's default tint mode in place.
      if(tintMode != null) {
         backgroundDrawable.setTintMode(tintMode);
      }

      float backgroundStrokeWidth = this.strokeWidth;
      ColorStateList backgroundStrokeColor = this.strokeColor;
      backgroundDrawable.setStroke(backgroundStrokeWidth, backgroundStrokeColor);

      MaterialShapeDrawable surfaceDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
      // Tint 0 makes the fill fully transparent, so only the stroke can show. That stroke is
      // transparent too unless shouldDrawSurfaceColorStroke is set.
      surfaceDrawable.setTint(0);
      float surfaceStrokeWidth = this.strokeWidth;
      int surfaceColor = this.shouldDrawSurfaceColorStroke ? MaterialColors.getColor(this.button, R.attr.colorSurface) : 0;
      surfaceDrawable.setStroke(surfaceStrokeWidth, surfaceColor);

      (this.maskDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel)).setTint(-1);
      ColorStateList sanitizedRippleColor = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
      // The order matters: getShapeLayer expects the surface at index 0 and the background at
      // index 1.
      Drawable[] layers = new Drawable[]{surfaceDrawable, backgroundDrawable};
      LayerDrawable layerDrawable = new LayerDrawable(layers);
      InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
      button.setBackground(this.rippleDrawable = new RippleDrawable(sanitizedRippleColor, insetDrawable, this.maskDrawable));
      // This runs after rippleDrawable is assigned, because getShapeLayer reads the layers through
      // that field.
      MaterialShapeDrawable shapeLayer = this.getShapeLayer(false);
      if(shapeLayer != null) {
         shapeLayer.setElevation(this.elevation);
      }
   }

   /**
    * Re-applies the stroke width and colors to the existing layers without rebuilding anything.
    * Before the first rebuild both lookups return null and nothing changes.
    */
   public final void updateStrokes() {
      int defaultColor = 0;
      MaterialShapeDrawable backgroundLayer = this.getShapeLayer(false);
      MaterialShapeDrawable surfaceLayer = this.getShapeLayer(true);
      if(backgroundLayer != null) {
         float backgroundStrokeWidth = this.strokeWidth;
         ColorStateList backgroundStrokeColor = this.strokeColor;
         backgroundLayer.setStroke(backgroundStrokeWidth, backgroundStrokeColor);

         if(surfaceLayer != null) {
            float surfaceStrokeWidth = this.strokeWidth;
            int surfaceColor = this.shouldDrawSurfaceColorStroke ? MaterialColors.getColor(this.button, R.attr.colorSurface) : defaultColor;
            surfaceLayer.setStroke(surfaceStrokeWidth, surfaceColor);
         }
      }

   }

   /**
    * Follows the chain ripple layer 0 to the InsetDrawable, then to its LayerDrawable, and picks
    * index 0 for the surface or 1 for the background. It returns null while no ripple has been
    * built.
    */
   public final MaterialShapeDrawable getShapeLayer(boolean surface) {
      LayerDrawable rippleDrawable = this.rippleDrawable;
      if(rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
         InsetDrawable insetDrawable = (InsetDrawable)this.rippleDrawable.getDrawable(0);
         LayerDrawable layerDrawable = (LayerDrawable)insetDrawable.getDrawable();
         byte index;
         if(surface) {
            index = 0;
         } else {
            index = 1;
         }

         return (MaterialShapeDrawable)layerDrawable.getDrawable(index);
      } else {
         return null;
      }
   }

   /**
    * The model is stored first, so the next rebuild uses it, and is then pushed into every layer
    * that already exists.
    */
   public final void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
      this.shapeAppearanceModel = shapeAppearanceModel;
      if(this.getShapeLayer(false) != null) {
         this.getShapeLayer(false).setShapeAppearanceModel(shapeAppearanceModel);
      }

      if(this.getShapeLayer(true) != null) {
         this.getShapeLayer(true).setShapeAppearanceModel(shapeAppearanceModel);
      }

      if(this.getBackgroundDrawable() != null) {
         this.getBackgroundDrawable().setShapeAppearanceModel(shapeAppearanceModel);
      }

   }

   /**
    * Returns ripple layer 2 when there are more than two layers, otherwise layer 1. With the
    * content-plus-mask ripple built here, that is the mask, so the mask follows shape changes.
    */
   public final Shapeable getBackgroundDrawable() {
      LayerDrawable rippleDrawable = this.rippleDrawable;
      if(rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
         if(this.rippleDrawable.getNumberOfLayers() > 2) {
            Drawable drawable = this.rippleDrawable.getDrawable(2);
            return (Shapeable)drawable;
         } else {
            Drawable drawable = this.rippleDrawable.getDrawable(1);
            return (Shapeable)drawable;
         }
      } else {
         return null;
      }
   }

   /**
    * No drawable is built here. updateInternalBackground must run before any layer lookup returns
    * a value.
    */
   public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
      this.backgroundOverwritten = false;
      this.shouldDrawSurfaceColorStroke = false;
      this.stateFlag = false;
      this.button = button;
      this.shapeAppearanceModel = shapeAppearanceModel;
   }
}
