package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.alrivik.feature.personal.mianpage.view.PersonalSettingPageWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.bririlin.browser.R;
import com.norveza.platform.reach.ReachReceiveService;

/**
 * A push message that the host's push channel hands to the app's receiving service shows as a
 * notification; a tap on it opens the message's link.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String SETTING_LINK = "browser://open?qk_tech=native&qk_biz=setting&qk_module=setting";

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    @Test
    public void pushMessageShowsAndOpensItsLink() throws Exception {
        ShadowChoreographer.setPaused(true);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        idle();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(find(licence.getWindow().getDecorView(), TextView.class,
                controller.get().getString(R.string.license_agree)).performClick());
        idle();

        String message = "{\"actionType\":\"SystemNotification\",\"actionTemplate\":\"SystemNotification\","
                + "\"actionTaskId\":\"t1\",\"logInfo\":\"{\\\"task\\\":\\\"t1\\\"}\",\"actionInfo\":{\"title\":\"Your settings\",\"subTitle\":\"Look\","
                + "\"buttonDeeplink\":\"" + SETTING_LINK + "\"}}";
        Robolectric.buildService(ReachReceiveService.class).create().get().onData(
                ReachReceiveService.RELEASE_SERVICE_ID, null, "d1", message.getBytes(StandardCharsets.UTF_8), null);
        idle();

        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your settings", shadowOf(shown.get(0)).getContentTitle().toString());

        View root = controller.get().findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);
        int before = stack.getChildCount();
        shown.get(0).contentIntent.send();
        idle();
        assertEquals(before + 1, stack.getChildCount());
        assertTrue(stack.getChildAt(stack.getChildCount() - 1) instanceof PersonalSettingPageWindow);
    }
}
