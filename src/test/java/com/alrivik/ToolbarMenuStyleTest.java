package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.findShown;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.feature.setting.view.window.ToolbarSettingWindow;
import com.bririlin.browser.R;
import com.ucweb.common.util.msg.MessageDef;
import app.usercenter.UserCenterHelper;
import appconfig.AppConfig;
import messaging.MessageBus;

/**
 * The toolbar settings' home toolbar style row opens the style dialog, and a style picked there is
 * the one the toolbar menu style reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarMenuStyleTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeToolbarStyleRowPicksTheMenuStyle() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        View root = activity.findViewById(android.R.id.content);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_TOOLBAR_SETTING);
        idle();
        assertNotNull(findShown(root, ToolbarSettingWindow.class, null));
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 4000);
        assertEquals("1", UserCenterHelper.getToolbarMenuStyle());

        View row = findShown(root, TextView.class, activity.getString(R.string.common_homepage_toolbar_style));
        while (row != null && !(row instanceof SettingItemView2)) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        GridView grid = (GridView) findShown(dialog.getWindow().getDecorView(), GridView.class, null);
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 1, 1);
        idle();
        assertEquals("0", AppConfig.getInstance().getString("setting_toolbar_menu_style", ""));
        assertEquals("0", UserCenterHelper.getToolbarMenuStyle());
    }
}
