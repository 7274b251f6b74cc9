/*
 * Stand-in for the rizmaulana FloatingSlideUpSheet library's FloatingSlideUpBuilder (a small
 * floating menu bar that expands into a full slide-up panel). The library is not served by Maven
 * Central, so this small version was written from the app's calls:
 *   new FloatingSlideUpBuilder(activity, container).setFloatingMenuRadiusInDp(int)
 *       .setFloatingMenu(view).setPanel(view).build()
 * followed by expandBottomSheet() / collapseBottomSheet() on the built object.
 *
 * Expanding shows the panel and hides the floating menu; collapsing does the reverse. The menu
 * gets rounded corners of the given radius.
 */
package id.rizmaulana.floatingslideupsheet.view;

import android.app.Activity;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

public class FloatingSlideUpBuilder {

    private final Activity activity;
    private final ViewGroup container;
    private int menuRadiusDp;
    private View floatingMenu;
    private View panel;

    public FloatingSlideUpBuilder(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public FloatingSlideUpBuilder setFloatingMenuRadiusInDp(int radiusDp) {
        this.menuRadiusDp = radiusDp;
        return this;
    }

    public FloatingSlideUpBuilder setFloatingMenu(View menu) {
        this.floatingMenu = menu;
        return this;
    }

    public FloatingSlideUpBuilder setPanel(View panel) {
        this.panel = panel;
        return this;
    }

    /** Applies the menu's corner radius and returns the builder, which then drives the sheet. */
    public FloatingSlideUpBuilder build() {
        if (floatingMenu != null && menuRadiusDp > 0) {
            final float radiusPx = menuRadiusDp * activity.getResources().getDisplayMetrics().density;
            floatingMenu.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
                }
            });
            floatingMenu.setClipToOutline(true);
        }
        return this;
    }

    /** Shows the panel and hides the floating menu. */
    public void expandBottomSheet() {
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
            panel.bringToFront();
        }
        if (floatingMenu != null) floatingMenu.setVisibility(View.GONE);
        if (container != null) container.requestLayout();
    }

    /** Hides the panel and shows the floating menu again. */
    public void collapseBottomSheet() {
        if (panel != null) panel.setVisibility(View.GONE);
        if (floatingMenu != null) floatingMenu.setVisibility(View.VISIBLE);
        if (container != null) container.requestLayout();
    }
}
