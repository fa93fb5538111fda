package com.alrivik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;

/**
 * The cloud drive: the home toolbar's cloud drive item sends the cloud drive's deep link, which
 * the deep link router hands to the cloud drive handler and on to the Flutter app controller; the
 * cloud drive home opens as a Flutter window over the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {

    @Test
    public void homeToolbarOpensTheCloudDriveOverTheHomePage() {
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
    }

    private static View toolbarItem(HomeToolbar toolbar, int id) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View item = toolbar.getChildAt(i);
            if (item instanceof ToolbarItemView && ((ToolbarItemView) item).getItemID() == id) {
                return item;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
