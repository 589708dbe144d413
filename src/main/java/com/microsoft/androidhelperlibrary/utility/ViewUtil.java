package com.microsoft.androidhelperlibrary.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class ViewUtil {

    /**
     * Height of the system navigation bar in the given orientation, 0 where the system has none.
     */
    public static int getNavigationBarHeight(Context context, boolean portrait) {
        return getSystemDimension(context, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 for a name the platform doesn't define, and the height is then
        // 0.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Turns on content transitions; call before the content view is set.
     */
    public static void setupTransition(Window window) {
        // Content transitions exist from Lollipop (API 21) on; older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature throws once the content view is set, hence the call order.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
    }

    /**
     * On API 22 the enter transition is held until the root view is about to draw, so shared
     * elements are laid out when it starts.
     */
    public static void delayTransitionFixForSDK22(final View rootView, final Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1 || rootView == null) {
            return;
        }
        // Held until the first pre-draw, when layout has run.
        activity.postponeEnterTransition();
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the transition starts once only.
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                activity.startPostponedEnterTransition();
                // true lets this frame draw.
                return true;
            }
        });
    }
}
