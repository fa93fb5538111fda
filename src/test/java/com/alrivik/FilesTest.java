package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.toolbarItem;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.downloadpage.filemanager.FileManagerView;
import com.alrivik.feature.downloadpage.merge.view.DownloadTabView;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.bririlin.browser.R;
import appconfig.AppConfig;

/**
 * Files: the main menu's download entry opens the download window, and tapping its File tab
 * (storage already granted) loads the embedded file manager page into the tab and starts it; the
 * back key there goes to the page, which closes the window. The page itself, which lists the
 * files, runs in the Flutter engine.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Test
    public void theFileTabLoadsTheFileManagerPage() {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        View root = activity.findViewById(android.R.id.content);
        HomeToolbar toolbar = (HomeToolbar) find(root, HomeToolbar.class, null);
        // In the menu style (picked in the toolbar settings) 我的 opens the main menu; the default opens the user center.
        AppConfig.getInstance().putString("setting_toolbar_menu_style", "0");
        assertTrue(toolbarItem(toolbar, BaseHomeToolbar.ID_MENU).performClick());
        idle();
        assertTrue(find(find(root, MainMenuWindow.class, null), TextView.class, "\u2193").performClick());
        idle();
        View window = find(root, DownloadTabView.class, null);
        View files = find(window, FileManagerView.class, null);
        assertNull(find(files, NewFlutterViewWrapper.class, null));

        assertTrue(find(window, TextView.class, activity.getString(R.string.file) + "\u3000").performClick());
        idle();
        NewFlutterViewWrapper page = (NewFlutterViewWrapper) find(files, NewFlutterViewWrapper.class, null);
        assertNotNull(page);
        // The page runs with its tab; the back key goes to it, and with no page of its own to go
        // back to it closes the download window.
        assertEquals(Lifecycle.State.RESUMED, page.getLifecycle().getCurrentState());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(find(root, DownloadTabView.class, null));
    }

    @Test
    public void thePdfCachesHaveTheirOwnFoldersInTheCache() {
        // The cleaner lists the PDF cache as these two folders of the app's external cache.
        ShadowEnvironment.addExternalDir("sdcard");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        File cache = activity.getExternalCacheDir();
        assertEquals(new File(cache, "pdf-cache").getAbsolutePath(), FreePathConfig.getExternalAppCacheDirPath("pdf-cache"));
        assertEquals(new File(cache, "pdf-images").getAbsolutePath(), FreePathConfig.getExternalAppCacheDirPath("pdf-images"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
