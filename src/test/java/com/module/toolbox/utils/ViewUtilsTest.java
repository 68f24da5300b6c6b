/*
 * Checks ViewUtils. Its dp, px and sp conversions round with the display density, and
 * applyDimension handles each unit. measureView reads a view's size from its layout params, and
 * postWhenReady calls back with the view once it is attached and the main looper has run.
 */
package com.module.toolbox.utils;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.module.toolbox.core.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void conversionsRoundWithTheDisplayDensity() {
        AppInfo.init(RuntimeEnvironment.getApplication());
        // 10.3 × 2 = 20.6, which rounds to 21; truncating would give 20.
        assertEquals(21, ViewUtils.dp2px(10.3f));
        // 20 / 2 = 10.
        assertEquals(10, ViewUtils.px2dp(20));
        assertEquals(21, ViewUtils.sp2px(10.3f));
        assertEquals(10, ViewUtils.px2sp(20));
    }

    @Test
    public void applyDimensionByUnit() {
        DisplayMetrics metrics = new DisplayMetrics();
        // The density drives dip and xdpi drives pt. Other fields stay at zero, so units that use
        // them would give 0.
        metrics.density = 2;
        metrics.xdpi = 144;
        assertEquals(20f, ViewUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics), 0);
        // A point is 1/72 inch, so 1 pt × 144 / 72 = 2 px.
        assertEquals(2f, ViewUtils.applyDimension(TypedValue.COMPLEX_UNIT_PT, 1, metrics), 0.001);
        // An unknown unit such as 99 gives 0.
        assertEquals(0f, ViewUtils.applyDimension(99, 10, metrics), 0);
    }

    @Test
    public void measuresAndPostsWhenReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
        // Measured before the view is attached, from its 100 × 50 layout params, as {width,
        // height}.
        assertArrayEquals(new int[]{100, 50}, ViewUtils.measureView(view));
        assertEquals(100, ViewUtils.getViewWidth(view));
        assertEquals(50, ViewUtils.getViewHeight(view));

        activity.setContentView(view);
        final AtomicReference<View> ready = new AtomicReference<>();
        ViewUtils.postWhenReady(view, new ViewUtils.OnViewReadyListener() {
            @Override
            public void onViewReady(View readyView) {
                ready.set(readyView);
            }
        });
        // Running the main looper performs the pending layout and the posted callback, which
        // receives the same view.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(view, ready.get());
    }
}
