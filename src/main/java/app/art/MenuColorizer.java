package app.art;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

/**
 * Tints the icons of a menu, its sub-menus and the overflow button.
 */
public final class MenuColorizer {

    public final Menu menu;
    public final int itemColor;
    public ViewGroup actionBarView;
    public Integer overflowColor;
    public ImageView overflowIcon;

    public MenuColorizer(MenuColorizerBuilder builder) {
        this.menu = builder.menu;
        this.itemColor = builder.iconColor;
    }

    public static final class MenuColorizerBuilder {
        public final Menu menu;
        public int iconColor;
        public int textColor;

        public MenuColorizerBuilder(Menu menu) {
            this.menu = menu;
        }
    }

    /** Tints the item's icon, if it has one. */
    public static void colorMenuItem(MenuItem item, int color) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** Items shown on the bar itself are skipped; only items in the overflow menu are tinted again. */
    public static boolean isSkipped(MenuItem item) {
        return !(item instanceof MenuItemImpl) || ((MenuItemImpl) item).isActionButton();
    }

    /** The first toolbar or action bar view in the tree, or null. */
    public static ViewGroup findActionBar(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Toolbar || child instanceof android.widget.Toolbar
                    || child.getClass().getName().endsWith("ActionBarView")) {
                return (ViewGroup) child;
            }
            if (child instanceof ViewGroup) {
                ViewGroup found = findActionBar((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The overflow button of the action menu under root, or null. */
    public static ImageView findOverflowIcon(View root) {
        if (root instanceof ImageView && root.getParent() instanceof ActionMenuView) {
            return (ImageView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findOverflowIcon(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
