/*
 * Tints every top-level item not skipped by MenuColorizer.isSkipped, then every submenu item. The
 * overflow icon is looked up again on each run and tinted only when an overflow color is set and
 * the icon is found.
 */
package app.art;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * A {@link Runnable} that tints the items of a {@link MenuColorizer}'s
 * {@link Menu} and its overflow icon.
 */
public final class MenuTintTask implements Runnable {

    public final MenuColorizer owner;

    public MenuTintTask(MenuColorizer colorizer, Activity activity) {
        this.owner = colorizer;
    }

    public final void run() {
        for (int i = 0, menuSize = owner.menu.size(); i < menuSize; i++) {
            final MenuItem item = owner.menu.getItem(i);
            if (!MenuColorizer.isSkipped(item)) {
                MenuColorizer.colorMenuItem(item, owner.itemColor);
            }
            // Submenu items are tinted even when their parent item was skipped.
            if (item.hasSubMenu()) {
                final Menu menuSub = item.getSubMenu();
                for (int j = 0; j < menuSub.size(); j++) {
                    MenuColorizer.colorMenuItem(menuSub.getItem(j), owner.itemColor);
                }
            }
        }
        if (owner.overflowColor != null) {
            // Stores the found icon back on the owner, replacing any earlier reference, including
            // with null.
            owner.overflowIcon = MenuColorizer.findOverflowIcon(owner.actionBarView);
            if (owner.overflowIcon != null && owner.overflowColor != null) {
                owner.overflowIcon.setColorFilter((owner.overflowColor).intValue());
            }
        }
    }
}
