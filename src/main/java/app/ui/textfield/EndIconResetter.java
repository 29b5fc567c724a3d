/*
 * End icon delegate whose clear step removes the text field's end icon click listener, drawable
 * and content description, leaving no icon and no action behind.
 */
package app.ui.textfield;

import com.google.android.material.textfield.TextInputLayout;

public final class EndIconResetter extends EndIconDelegate {
   public EndIconResetter(TextInputLayout layout) {
      super(layout);
   }

   @Override
   public final void clearEndIcon() {
      this.textInputLayout.setEndIconOnClickListener(null);
      this.textInputLayout.setEndIconDrawable(null);
      this.textInputLayout.setEndIconContentDescription(null);
   }
}
