package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.toolbarItem;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.merge.view.DownloadTabView;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPage;
import com.alrivik.feature.downloadpage.videocache.VideoCacheItemView;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.ui.prodialog.DialogButton;
import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;

/**
 * Downloads: a page loaded in the web window asks its WebView for a download, the download dialog
 * shows the file, its Download button creates the task (storage already granted), and the main
 * menu's download entry opens the download window, whose list shows the task.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void aWebPageDownloadIsCreatedAndListed() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        View root = activity.findViewById(android.R.id.content);
        assertTrue(find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick());
        idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://example.com/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();

        WebView page = (WebView) find(root, WebView.class, null);
        shadowOf(page).getDownloadListener().onDownloadStart("https://example.com/files/report.pdf", "UA",
                "attachment; filename=report.pdf", "application/pdf", 1234L);
        // The dialog comes after the cloud prediction, which is asked for on a worker thread.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof DownloadDialogConstants); i++) {
            Thread.sleep(50);
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View dialogRoot = dialog.getWindow().getDecorView();
        assertNotNull(find(dialogRoot, TextView.class, "report"));
        assertTrue(find(dialogRoot, DialogButton.class, activity.getString(R.string.download)).performClick());
        idle();

        HomeToolbar toolbar = (HomeToolbar) find(root, HomeToolbar.class, null);
        assertTrue(toolbarItem(toolbar, BaseHomeToolbar.ID_MENU).performClick());
        idle();
        View menu = find(root, MainMenuWindow.class, null);
        assertTrue(find(menu, TextView.class, "\u2193").performClick());
        idle();
        View downloads = find(root, DownloadTabView.class, null);
        assertNotNull(downloads);
        View item = find(find(downloads, DownloadPage.class, null), VideoCacheItemView.class, null);
        assertNotNull(find(item, TextView.class, "report"));
        assertEquals(1, QuarkDownloader.getInstance().getAllTasks().size());
        // Started: the request was made (without a network it fails or waits).
        assertNotEquals(QuarkDownloader.STATUS_INVALID, QuarkDownloader.getInstance().getAllTasks().get(0).getStatus());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
