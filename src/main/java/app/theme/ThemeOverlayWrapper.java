package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.vallazo.android.ny2c.R;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Wraps a context so a view's materialThemeOverlay style, and then any android:theme or app theme
 * attribute, apply to it.
 */
public final class ThemeOverlayWrapper {

  // android.R.attr.theme first, then the app's own R.attr.theme
  public static final int[] themeAttrs = { android.R.attr.theme, R.attr.theme };
  /**
   * Holds a single attribute, so the overlay is read at index 0.
   */
  public static final int[] overlayAttrs = { R.attr.materialThemeOverlay };

  /**
   * Wraps {@code context} in a ContextThemeWrapper carrying the style found in
   * {@code R.attr.materialThemeOverlay}, then applies {@code android.R.attr.theme} or, if that is
   * unset, {@code R.attr.theme} on top of it.
   *
   * <p>If no overlay is set, or {@code context} is already a ContextThemeWrapper created with the
   * same overlay, {@code context} is returned unchanged.
   *
   * @param context An android context.
   * @param set An attribute set that will be looking for {@code android.R.attr.theme}, {@code
   *     R.attr.theme}, and {@code R.attr.materialThemeOverlay}.
   * @param defStyleAttr The id of an attribute in current theme that contains a reference to a
   *     style resource that supplies default values. Can be 0 to not look for defaults in the theme.
   * @param defStyleRes A resource identifier of a style resource that supplies default values,
   *     used only if {@code defStyleAttr} is 0 or can not be found in the theme. Can be 0 to not
   *     look for defaults.
   * @return The wrapped context, or {@code context} itself.
   */
  public static Context applyThemeOverlay(
      Context context, AttributeSet set, int defStyleAttr,
      int defStyleRes) {
    // Gets the resource id of R.attr.materialThemeOverlay
    TypedArray overlay = context.obtainStyledAttributes(set, overlayAttrs, defStyleAttr, defStyleRes);
    // A result of 0 means no overlay is set anywhere, and the context is returned unchanged.
    int overlayThemeResId = overlay.getResourceId(0, 0);
    overlay.recycle();

    // Checks whether the current context is already a ContextThemeWrapper of R.attr.materialThemeOverlay
    boolean contextIsAlreadyThemeOverlayed =
        context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeResId;

    // Check if the overlay needs to be applied
    boolean contextNeedsApplyingOverlay =
        overlayThemeResId != 0 && !contextIsAlreadyThemeOverlayed;

    if (contextNeedsApplyingOverlay) {

      // The wrapper is created before the theme attributes are applied, so those attributes layer
      // on top of the overlay.
      ContextThemeWrapper themeOverlayContext = new ContextThemeWrapper(context, overlayThemeResId);

      // This read passes no defStyleAttr or defStyleRes, so the defaults given to this method are
      // not consulted here.
      TypedArray themeAttributes = context.obtainStyledAttributes(set, themeAttrs);

      int androidThemeOverride = themeAttributes.getResourceId(0, 0);
      int baseThemeOverride = themeAttributes.getResourceId(1, 0);
      themeAttributes.recycle();

      // When both attributes are set, android:theme wins over the app's own theme attribute.
      if (androidThemeOverride != 0) {
        baseThemeOverride = androidThemeOverride;
      }

      // applies the theme style found in the calling attrs
      if (baseThemeOverride != 0) {
        // Passing true lets this style override values the overlay already set.
        themeOverlayContext.getTheme().applyStyle(baseThemeOverride, true);
      }

      return themeOverlayContext;
    } else {
      return context;
    }
  }
}
