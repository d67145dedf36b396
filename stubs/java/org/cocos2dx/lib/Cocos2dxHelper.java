// Stand-in for the cocos2d-x engine helper: reads the display cutout of the running activity.
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class Cocos2dxHelper {
    private static DisplayCutout cutout() {
        WindowInsets insets = ((Activity) Cocos2dxActivity.getContext()).getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean isCutoutEnabled() {
        return cutout() != null;
    }

    /** Safe insets in pixels as left, right, bottom, top. */
    public static int[] getSafeInsets() {
        DisplayCutout c = cutout();
        if (c == null) return new int[4];
        return new int[] {c.getSafeInsetLeft(), c.getSafeInsetRight(), c.getSafeInsetBottom(), c.getSafeInsetTop()};
    }
}
