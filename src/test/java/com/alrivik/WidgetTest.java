package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.appwidget.shortcuthotlist.ShortcutHotListAppWidgetProvider;
import com.bririlin.browser.R;

/**
 * A home-screen widget: the launcher places the hot list shortcut widget and sends its provider the
 * update broadcast, whose manager draws the widget; a tap on it opens its link through the
 * launcher activity, and the browser loads the hot list page.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** Lets the frames come: the app watches every frame, so they come only as the clock moves. */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void updatedWidgetOpensItsPageThroughTheLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager shadowWidgets = shadowOf(widgets);
        int id = 7;
        shadowWidgets.bindAppWidgetId(id, new ComponentName(context, ShortcutHotListAppWidgetProvider.class));

        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        new ShortcutHotListAppWidgetProvider().onReceive(context, update);
        // The manager asks the widget server for its data (none answers here) and then draws the
        // widget with its built-in entries.
        View widget = null;
        for (int i = 0; i < 100 && widget == null; i++) {
            Thread.sleep(100);
            idle();
            widget = shadowWidgets.getViewFor(id);
        }
        assertNotNull(widget);

        assertTrue(widget.findViewById(R.id.app_widget_hotlist_no_text_iv).performClick());
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo target = context.getPackageManager().resolveActivity(tap, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);

        ShadowChoreographer.setPaused(true);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(tap).setClassName(context, target.activityInfo.name)).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        idle();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(JobViews.find(licence.getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.license_agree)).performClick());
        idle();
        WebView page = (WebView) JobViews.find(activity.findViewById(android.R.id.content), WebView.class);
        assertEquals(tap.getDataString(), shadowOf(page).getLastLoadedUrl());
        assertTrue(tap.getDataString().startsWith("https://hotlist.example/"));
    }
}
