/*
 * Unit conversion and measurement helpers for views. The dp and sp conversions read display
 * metrics from AppInfo's context, then round to nearest by adding 0.5 and truncating. measureView
 * runs a forced measure pass outside layout to estimate a view's size.
 */
package com.module.toolbox.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.module.toolbox.core.AppInfo;

/**
 * UI相关工具类
 */
public final class ViewUtils {
    private ViewUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * dp转px
     */
    public static int dp2px(float dpVal) {
        // With density 2.75, 10dp gives 27.5 + 0.5 = 28.0, which truncates to 28px.
        return (int) (dpVal * AppInfo.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px转dp
     */
    public static int px2dp(float pxVal) {
        return (int) (pxVal / AppInfo.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp转px
     */
    public static int sp2px(float spVal) {
        // scaledDensity includes the user's font-size setting, so sp values grow with system text
        // size.
        return (int) (spVal * AppInfo.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * px转sp
     */
    public static int px2sp(float pxVal) {
        return (int) (pxVal / AppInfo.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Converts a value in the given TypedValue unit to pixels. Any unit not listed yields 0.
     */
    public static float applyDimension(int dimensionType, float value, DisplayMetrics metrics) {
        switch (dimensionType) {
            case TypedValue.COMPLEX_UNIT_PX:
                return value;
            case TypedValue.COMPLEX_UNIT_DIP:
                return value * metrics.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return value * metrics.scaledDensity;
            case TypedValue.COMPLEX_UNIT_PT:
                // A point is 1/72 inch, so 72pt equals xdpi pixels. Millimetres use 25.4 per inch
                // in the same way.
                return value * metrics.xdpi * (1.0f / 72);
            case TypedValue.COMPLEX_UNIT_IN:
                return value * metrics.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                return value * metrics.xdpi * (1.0f / 25.4f);
        }
        return 0;
    }


    /**
     * 当View被测量完之后,会被draw.为了能够获取真实大小,我们通过一个Runnable来等待View可以使用时通知我们.
     */
    public static void postWhenReady(final View view, final OnViewReadyListener listener) {
        // The listener runs later from the view's message queue, not inside this call. A null
        // listener makes the post a no-op.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onViewReady(view);
                }
            }
        });
    }

    public static int[] measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            // A view with no layout params is measured as if it were full width with wrapped
            // height.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0. A fixed pixel width becomes an exact
        // spec, while MATCH_PARENT or WRAP_CONTENT become unconstrained.
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        // Only a positive fixed height is exact. MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so they fall to UNSPECIFIED and the result is the content height.
        if (p.height > 0) {
            height = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
        } else {
            height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
        // These measured values overwrite the view's previous measurement until the next layout
        // pass.
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Each call runs a full measure pass. To get both width and height, call measureView once
     * instead of calling both getters.
     */
    public static int getViewWidth(View view) {
        return measureView(view)[0];
    }

    public static int getViewHeight(View view) {
        return measureView(view)[1];
    }

    public interface OnViewReadyListener {
        void onViewReady(View view);
    }
}
