package app.ui.textfield;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Base of the end-icon delegates of a TextInputLayout; material's own delegate base is not public.
 */
public abstract class EndIconDelegate {
   public final TextInputLayout textInputLayout;

   public EndIconDelegate(TextInputLayout textInputLayout) {
      this.textInputLayout = textInputLayout;
   }

   public abstract void clearEndIcon();
}
