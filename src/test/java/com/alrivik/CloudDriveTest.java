package com.alrivik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.toolbarItem;
import static com.alrivik.JobViews.find;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;

/**
 * The cloud drive: the home toolbar's cloud drive item sends the cloud drive's deep link, which
 * the deep link router hands to the cloud drive handler and on to the Flutter app controller; the
 * cloud drive home opens as a Flutter window over the home page, its page started and resumed with
 * the activity. The back key goes to the page, which finishes, and the window closes: the home page
 * is on top again.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {

    @Test
    public void homeToolbarOpensTheCloudDriveOverTheHomePageAndBackClosesIt() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);
        View home = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(home instanceof WebWindow);
        assertFalse(CloudDriveHelper.isCloudDriveWindowShowing());

        HomeToolbar toolbar = (HomeToolbar) find(root, HomeToolbar.class);
        assertTrue(toolbarItem(toolbar, BaseHomeToolbar.ID_CLOUD_DRIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        View top = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(top instanceof FlutterAppWindow);
        assertTrue(((FlutterAppWindow) top).getDeepLink().contains("qk_module=/clouddrive/main"));
        assertTrue(CloudDriveHelper.isCloudDriveWindowShowing());
        assertSame(home, stack.getChildAt(stack.getChildCount() - 2));
        NewFlutterViewWrapper page = (NewFlutterViewWrapper) find(top, NewFlutterViewWrapper.class);
        assertSame(Lifecycle.State.RESUMED, page.getLifecycle().getCurrentState());

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(home, stack.getChildAt(stack.getChildCount() - 1));
        assertFalse(CloudDriveHelper.isCloudDriveWindowShowing());
    }
}
