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

import g6.f_2;
import g6.i_2;
import g6.m_2;

import h0.b0_2;
import h0.v_2;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
   public int cornerRadius;
   public f_2 maskDrawable;
   public i_2 shapeAppearanceModel;
   public int strokeWidth;
   public boolean checkable;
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
   public ColorStateList colorStateList;
   public ColorStateList strokeColor;
   public ColorStateList rippleColor;

   public final void updatePadding(int insetTop, int insetBottom) {
      MaterialButton button = this.button;
      WeakHashMap<View, b0_2> viewProperties = v_2.a;
      int paddingStart = v_2.e_2.f(button);
      int paddingTop = this.button.getPaddingTop();
      int paddingEnd = v_2.e_2.e(this.button);
      int paddingBottom = this.button.getPaddingBottom();
      int oldInsetTop = this.insetTop;
      int oldInsetBottom = this.insetBottom;
      this.insetBottom = insetBottom;
      this.insetTop = insetTop;
      if(!this.backgroundOverwritten) {
         this.updateInternalBackground();
      }

      v_2.e_2.k(this.button, paddingStart, paddingTop + insetTop - oldInsetTop, paddingEnd, paddingBottom + insetBottom - oldInsetBottom);
   }

   public final void updateInternalBackground() {
      MaterialButton button = this.button;
      f_2 backgroundDrawable = new f_2(this.shapeAppearanceModel);
      backgroundDrawable.h(this.button.getContext());
      backgroundDrawable.setTintList(this.colorStateList);
      PorterDuff.Mode tintMode = this.backgroundTintMode;
      if(tintMode != null) {
         backgroundDrawable.setTintMode(tintMode);
      }

      float backgroundStrokeWidth = this.strokeWidth;
      ColorStateList backgroundStrokeColor = this.strokeColor;
      backgroundDrawable.b.k = backgroundStrokeWidth;
      backgroundDrawable.invalidateSelf();
      f_2.b_2 backgroundState = backgroundDrawable.b;
      if(backgroundState.d != backgroundStrokeColor) {
         backgroundState.d = backgroundStrokeColor;
         backgroundDrawable.onStateChange(backgroundDrawable.getState());
      }

      f_2 surfaceDrawable = new f_2(this.shapeAppearanceModel);
      surfaceDrawable.setTint(0);
      float surfaceStrokeWidth = this.strokeWidth;
      int surfaceColor = this.shouldDrawSurfaceColorStroke ? v4.a_2.E(this.button, R.attr.colorSurface) : 0;
      surfaceDrawable.b.k = surfaceStrokeWidth;
      surfaceDrawable.invalidateSelf();
      ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
      f_2.b_2 surfaceState = surfaceDrawable.b;
      if(surfaceState.d != surfaceColors) {
         surfaceState.d = surfaceColors;
         surfaceDrawable.onStateChange(surfaceDrawable.getState());
      }

      (this.maskDrawable = new f_2(this.shapeAppearanceModel)).setTint(-1);
      ColorStateList sanitizedRippleColor = e6.a_2.b(this.rippleColor);
      Drawable[] layers = new Drawable[]{surfaceDrawable, backgroundDrawable};
      LayerDrawable layerDrawable = new LayerDrawable(layers);
      InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
      button.setInternalBackground(this.rippleDrawable = new RippleDrawable(sanitizedRippleColor, insetDrawable, this.maskDrawable));
      f_2 shapeLayer = this.getShapeLayer(false);
      if(shapeLayer != null) {
         shapeLayer.i(this.elevation);
      }
   }

   public final void updateStrokes() {
      int defaultColor = 0;
      f_2 backgroundLayer = this.getShapeLayer(false);
      f_2 surfaceLayer = this.getShapeLayer(true);
      if(backgroundLayer != null) {
         float backgroundStrokeWidth = this.strokeWidth;
         ColorStateList backgroundStrokeColor = this.strokeColor;
         backgroundLayer.b.k = backgroundStrokeWidth;
         backgroundLayer.invalidateSelf();
         f_2.b_2 backgroundState = backgroundLayer.b;
         if(backgroundState.d != backgroundStrokeColor) {
            backgroundState.d = backgroundStrokeColor;
            backgroundLayer.onStateChange(backgroundLayer.getState());
         }

         if(surfaceLayer != null) {
            float surfaceStrokeWidth = this.strokeWidth;
            int surfaceColor = this.shouldDrawSurfaceColorStroke ? v4.a_2.E(this.button, R.attr.colorSurface) : defaultColor;
            surfaceLayer.b.k = surfaceStrokeWidth;
            surfaceLayer.invalidateSelf();
            ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
            f_2.b_2 surfaceState = surfaceLayer.b;
            if(surfaceState.d != surfaceColors) {
               surfaceState.d = surfaceColors;
               surfaceLayer.onStateChange(surfaceLayer.getState());
            }
         }
      }

   }

   public final f_2 getShapeLayer(boolean surface) {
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

         return (f_2)layerDrawable.getDrawable(index);
      } else {
         return null;
      }
   }

   public final void setShapeAppearance(i_2 shapeAppearanceModel) {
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

   public final m_2 getBackgroundDrawable() {
      LayerDrawable rippleDrawable = this.rippleDrawable;
      if(rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
         if(this.rippleDrawable.getNumberOfLayers() > 2) {
            Drawable drawable = this.rippleDrawable.getDrawable(2);
            return (m_2)drawable;
         } else {
            Drawable drawable = this.rippleDrawable.getDrawable(1);
            return (m_2)drawable;
         }
      } else {
         return null;
      }
   }

   public MaterialButtonHelper(MaterialButton button, i_2 shapeAppearanceModel) {
      this.backgroundOverwritten = false;
      this.shouldDrawSurfaceColorStroke = false;
      this.stateFlag = false;
      this.button = button;
      this.shapeAppearanceModel = shapeAppearanceModel;
   }
}
