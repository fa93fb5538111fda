package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.alrivik.feature.video.player.QuarkVideoView;
import com.bririlin.browser.R;

/**
 * Video: a page in the web window hands its WebView a video link; the program asks whether to
 * play or cache it, and Play opens the program's player, which plays the video full screen until
 * the back key closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void aWebPageVideoPlaysInThePlayerUntilBackClosesIt() {
        // The frame monitor asks for every next frame: frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        // Robolectric's media player has no decoder: every source prepares as a one-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        View root = activity.findViewById(android.R.id.content);
        // The user agrees to the licence first; until then the keys do not reach the windows.
        View licence = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(licence, TextView.class, activity.getString(R.string.license_agree)).performClick());
        idle();

        assertTrue(find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick());
        idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://example.com/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        WebView page = (WebView) find(root, WebView.class, null);
        shadowOf(page).getDownloadListener().onDownloadStart("https://example.com/v/clip.mp4", "UA", "",
                "video/mp4", 123456L);
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(find(ask.getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.web_block_download_dialog_play)).performClick());
        idle();

        QuarkVideoView video = (QuarkVideoView) find(root, QuarkVideoView.class, null);
        assertNotNull(video);
        assertEquals("https://example.com/v/clip.mp4", String.valueOf(video.getVideoURI()));
        assertTrue(video.isPlaying());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(find(root, QuarkVideoView.class, null));
        assertFalse(video.isPlaying());
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
