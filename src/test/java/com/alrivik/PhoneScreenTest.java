package com.alrivik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;
import static com.alrivik.JobViews.toolbarItem;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.multiwindow.MultiWindowPage;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.bririlin.browser.R;
import appconfig.AppConfig;

/**
 * The ways in from the start on a phone of 360 by 740 dp, drawn as the device draws them: each control is
 * tapped with a touch at its middle, and must be shown, take room, lie on the screen and have its word in a
 * colour that shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest {

    private BrowserActivity activity;

    @Test
    public void theWaysInFromTheStartAreOnTheScreenAndTakeATouch() {
        // The app watches every frame while in front; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        View root = activity.findViewById(android.R.id.content);
        touch(findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "Agree"));

        HomeToolbar toolbar = (HomeToolbar) findShown(root, HomeToolbar.class, null);
        for (int id : new int[]{BaseHomeToolbar.ID_CHOICE, BaseHomeToolbar.ID_MULTI_WINDOW, BaseHomeToolbar.ID_AI,
                BaseHomeToolbar.ID_CLOUD_DRIVE, BaseHomeToolbar.ID_MENU}) {
            assertOnScreen(toolbarItem(toolbar, id));
            assertOnScreen(find(toolbarItem(toolbar, id), TextView.class, null));
        }

        touch(findShown(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)));
        assertNotNull(findShown(root, SearchPageWindow.class, null));
        assertOnScreen(findShown(root, EditText.class, null));
        back();

        touch(toolbarItem(toolbar, BaseHomeToolbar.ID_MULTI_WINDOW));
        assertNotNull(findShown(root, MultiWindowPage.class, null));
        back();

        AppConfig.getInstance().putString("setting_toolbar_menu_style", "0");
        touch(toolbarItem(toolbar, BaseHomeToolbar.ID_MENU));
        assertNotNull(findShown(root, MainMenuWindow.class, null));
        back();
    }

    /** Taps the control's middle: a touch down and up that the window hands to the view under it. */
    private void touch(View control) {
        assertOnScreen(control);
        int[] place = new int[2];
        control.getLocationInWindow(place);
        float x = place[0] + control.getWidth() / 2f;
        float y = place[1] + control.getHeight() / 2f;
        View window = control.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The control is shown, takes room, lies wholly on the screen and, with a word, draws it in a colour. */
    private static void assertOnScreen(View control) {
        assertNotNull(control);
        String name = control + (control instanceof TextView ? " '" + ((TextView) control).getText() + "'" : "");
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        Rect screen = new Rect(0, 0, control.getRootView().getWidth(), control.getRootView().getHeight());
        int[] place = new int[2];
        control.getLocationInWindow(place);
        assertTrue(name + " is off the screen",
                screen.contains(new Rect(place[0], place[1], place[0] + control.getWidth(), place[1] + control.getHeight())));
        if (control instanceof TextView && ((TextView) control).length() > 0) {
            assertTrue(name + " has no colour", (((TextView) control).getCurrentTextColor() >>> 24) != 0);
        }
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Runs half a second of frames, one at a time, so that a window's slide ends where the user sees it. */
    private static void idle() {
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
