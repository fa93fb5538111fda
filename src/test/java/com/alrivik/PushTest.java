/*
 * Starts the browser activity, agrees to its licence, then feeds push payloads straight into a
 * freshly created ReachReceiveService through onData and watches what follows. The first two tests
 * read the posted notifications from the shadow NotificationManager and fire their contentIntent;
 * the first expects one more window on the WindowStack, with PersonalSettingPageWindow on top, and
 * the second checks the deeplink extra of the last broadcast. The third test drives two top
 * banners with pass, which moves the clock in whole seconds. Every test calls startAndAgree before
 * any onData call.
 */
package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Used as buttonDeeplink; the first test expects a tap on it to open the personal setting
     * page, and the second matches it against the broadcast's deeplink extra.
     */
    private static final String SETTING_LINK = "browser://open?qk_tech=native&qk_biz=setting&qk_module=setting";

    /**
     * Each of the three rounds drains the main looper, runs queued UI tasks including delayed
     * ones, then moves the clock one second. Work posted during one round is reached in a later
     * round, so about three seconds of looper time pass per call.
     */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    /** Starts the program and agrees to its licence, which is what starts push. */
    private static ActivityController<BrowserActivity> startAndAgree() {
        // With the choreographer paused, frame callbacks run only when the looper clock is moved,
        // which idle and pass do.
        ShadowChoreographer.setPaused(true);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        idle();
        // The licence is taken to be the latest dialog; if another dialog appeared after it, the
        // search for the agree text would run in the wrong window.
        Dialog licence = ShadowDialog.getLatestDialog();
        // The button is found by its string resource, so the match follows whatever locale the run
        // uses.
        assertTrue(find(licence.getWindow().getDecorView(), TextView.class,
                controller.get().getString(R.string.license_agree)).performClick());
        idle();
        return controller;
    }

    @Test
    public void pushMessageShowsAndOpensItsLink() throws Exception {
        ActivityController<BrowserActivity> controller = startAndAgree();

        // logInfo is a JSON string nested inside the JSON, hence the doubled escapes;
        // buttonDeeplink carries the link the tap should open.
        String message = "{\"actionType\":\"SystemNotification\",\"actionTemplate\":\"SystemNotification\","
                + "\"actionTaskId\":\"t1\",\"logInfo\":\"{\\\"task\\\":\\\"t1\\\"}\",\"actionInfo\":{\"title\":\"Your settings\",\"subTitle\":\"Look\","
                + "\"buttonDeeplink\":\"" + SETTING_LINK + "\"}}";
        // The service is called directly, so the host's push channel is not involved.
        Robolectric.buildService(ReachReceiveService.class).create().get().onData(
                ReachReceiveService.RELEASE_SERVICE_ID, null, "d1", message.getBytes(StandardCharsets.UTF_8), null);
        idle();

        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification: a duplicate post of the same message would fail here.
        assertEquals(1, shown.size());
        assertEquals("Your settings", shadowOf(shown.get(0)).getContentTitle().toString());

        View root = controller.get().findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);
        // Counting before the tap lets the check below demand exactly one new window rather than
        // any number.
        int before = stack.getChildCount();
        // Sending the PendingIntent delivers it through Robolectric; the idle after it lets the
        // delivered link be handled.
        shown.get(0).contentIntent.send();
        idle();
        assertEquals(before + 1, stack.getChildCount());
        assertTrue(stack.getChildAt(stack.getChildCount() - 1) instanceof PersonalSettingPageWindow);
    }

    /**
     * Two push messages show two notifications, each with its own link; a tap on the older one
     * still sends the older one's link to the app.
     */
    @Test
    public void theOlderOfTwoPushMessagesStillSendsItsLink() throws Exception {
        ActivityController<BrowserActivity> controller = startAndAgree();

        ReachReceiveService service = Robolectric.buildService(ReachReceiveService.class).create().get();
        String[] titles = {"Your settings", "More news"};
        String[] links = {SETTING_LINK, "browser://open?qk_tech=native&qk_biz=news"};
        // Each message gets its own actionTaskId and data id (n0, n1), with an idle between, so
        // both are handled as separate messages.
        for (int i = 0; i < titles.length; i++) {
            String message = "{\"actionType\":\"SystemNotification\",\"actionTemplate\":\"SystemNotification\","
                    + "\"actionTaskId\":\"n" + i + "\",\"logInfo\":\"{}\",\"actionInfo\":{\"title\":\"" + titles[i]
                    + "\",\"subTitle\":\"Look\",\"buttonDeeplink\":\"" + links[i] + "\"}}";
            service.onData(ReachReceiveService.RELEASE_SERVICE_ID, null, "n" + i, message.getBytes(StandardCharsets.UTF_8), null);
            idle();
        }

        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // The older notification is picked by title, so the test does not depend on the order
        // getAllNotifications returns. If no title matched, older stays null and the send below
        // throws.
        Notification older = null;
        for (Notification notification : shown) {
            if ("Your settings".equals(shadowOf(notification).getContentTitle().toString())) {
                older = notification;
            }
        }
        older.contentIntent.send();
        idle();
        // Only the last broadcast is checked: its deeplink must still be the older message's link,
        // not the newer one's.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(SETTING_LINK, sent.get(sent.size() - 1).getStringExtra("deeplink"));
    }

    /**
     * A top banner that comes while another is still on screen takes its place and stays for its
     * own time: the first banner's end does not take the second one away.
     */
    @Test
    public void aTopBannerThatReplacesAnotherStaysForItsOwnTime() throws Exception {
        ActivityController<BrowserActivity> controller = startAndAgree();

        ReachReceiveService service = Robolectric.buildService(ReachReceiveService.class).create().get();
        service.onData(ReachReceiveService.RELEASE_SERVICE_ID, null, "b0",
                topBanner("First news", 5).getBytes(StandardCharsets.UTF_8), null);
        // The second banner arrives two seconds after the first, while the first's five seconds
        // are still running.
        pass(2);
        service.onData(ReachReceiveService.RELEASE_SERVICE_ID, null, "b1",
                topBanner("Second news", 10).getBytes(StandardCharsets.UTF_8), null);
        // 7 s in: past the first banner's 5 s, well before the second banner's 10 s.
        pass(5);

        View root = controller.get().findViewById(android.R.id.content);
        View title = findShown(root, TextView.class, "Second news");
        assertNotNull(title);
        View banner = title;
        // Climbs from the title to the ancestor that sits directly under the content view, taken
        // as the banner itself.
        while (((View) banner.getParent()).getId() != android.R.id.content) {
            banner = (View) banner.getParent();
        }
        // A translationY of 0 is the resting place the test reads as the banner still being on
        // screen.
        assertEquals(0f, banner.getTranslationY(), 0f);
    }

    /** A top banner push message with this title, shown for this many seconds. */
    private static String topBanner(String title, int seconds) {
        // The title also serves as actionTaskId, so two banners with different titles count as
        // different tasks; showTime is in seconds.
        return "{\"actionType\":\"TopBanner\",\"actionTemplate\":\"TopBanner\",\"actionTaskId\":\"" + title
                + "\",\"logInfo\":\"{}\",\"actionInfo\":{\"title\":\"" + title + "\",\"showTime\":" + seconds + "}}";
    }

    /** Lets this many seconds pass on the main looper, running only what falls due. */
    private static void pass(int seconds) {
        // Unlike idle, this runs no separate pass over UI tasks; each step moves the clock one
        // second, so only timers that fall due within it run.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }
}
