package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import com.alrivik.chat_native.contentview.utils.VideoCardJsonBuilder;
import com.alrivik.feature.aichat.AiChatInitializer;
import com.alrivik.feature.video.player.QuarkVideoView;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.statusbar.FullStatusBarView;
import com.alrivik.feature.video.player.view.PlayStateButton;
import com.alrivik.feature.video.player.view.seekbar.PlayerTimeSeekBar;
import com.bririlin.browser.R;
import com.bririlin.qc.net.task.session.model.GetVideoDirectResponse;
import com.bririlin.qc.net.task.session.model.VideoDirectData;

/**
 * Video: a page in the web window hands its WebView a video link; the program asks whether to
 * play or cache it, and Play opens the program's player, which plays the video full screen until
 * the back key closes it; the play button of its controls pauses the video and plays it again, also
 * once it has played to its end; a tap on the picture hides and shows the controls, which hide
 * themselves again while the video plays; a drag across the picture seeks, and the bar of the
 * controls follows the play position.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void aWebPageVideoPlaysInThePlayerUntilBackClosesIt() {
        BrowserActivity activity = start();
        View root = activity.findViewById(android.R.id.content);
        QuarkVideoView video = playWebVideo(activity, root);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(find(root, QuarkVideoView.class, null));
        assertFalse(video.isPlaying());
        // The page the video came from shows again.
        assertTrue(find(root, WebView.class).isShown());
    }

    @Test
    public void thePlayersPlayButtonPausesAndPlaysTheVideo() {
        BrowserActivity activity = start();
        View root = activity.findViewById(android.R.id.content);
        QuarkVideoView video = playWebVideo(activity, root);

        View play = find(root, PlayStateButton.class);
        assertTrue(play.isShown());
        tap(play);
        assertFalse(video.isPlaying());
        tap(play);
        assertTrue(video.isPlaying());

        // Played to its end, the video stays in the player, stopped; a tap on the picture shows the
        // controls (hidden while it played) without playing it, and the button plays it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotNull(find(root, QuarkVideoView.class, null));
        assertFalse(video.isPlaying());
        tap(find(root, GestureOperaterLayer.class));
        assertFalse(video.isPlaying());
        tap(play);
        assertTrue(video.isPlaying());
    }

    @Test
    public void aTapOnThePlayingVideoHidesAndShowsItsControls() {
        BrowserActivity activity = start();
        View root = activity.findViewById(android.R.id.content);
        QuarkVideoView video = playWebVideo(activity, root);
        View play = find(root, PlayStateButton.class);
        View statusLine = find(root, FullStatusBarView.class);
        View picture = find(root, GestureOperaterLayer.class);
        assertTrue(play.isShown());
        assertTrue(statusLine.isShown());

        tap(picture);
        assertFalse(play.isShown());
        assertFalse(statusLine.isShown());
        tap(picture);
        assertTrue(play.isShown());
        assertTrue(statusLine.isShown());
        // Left alone, the shown controls hide again while the video plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(play.isShown());
        assertFalse(statusLine.isShown());
        assertTrue(video.isPlaying());
    }

    @Test
    public void aDragAcrossThePictureSeeksAndTheBarFollowsThePlayPosition() {
        BrowserActivity activity = start();
        View root = activity.findViewById(android.R.id.content);
        playWebVideo(activity, root);
        PlayerTimeSeekBar bar = (PlayerTimeSeekBar) find(root, PlayerTimeSeekBar.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:10", bar.getCurrentTimeView().getText().toString());
        assertEquals("01:00", bar.getTotalTimeView().getText().toString());
        assertEquals(17, bar.getProgress());

        // A drag to the right over half the picture seeks 2.5 s on (and the clock moves 0.6 s);
        // the same drag in four times the moves seeks no farther.
        View picture = find(root, GestureOperaterLayer.class);
        drag(picture, 10);
        assertEquals("00:13", bar.getCurrentTimeView().getText().toString());
        drag(picture, 40);
        assertEquals("00:16", bar.getCurrentTimeView().getText().toString());
        assertEquals(27, bar.getProgress());

        // Paused with the button of the controls (a tap on the picture shows them), the position stays.
        tap(picture);
        tap(find(root, PlayStateButton.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:16", bar.getCurrentTimeView().getText().toString());
    }

    @Test
    public void aVideoCardsRecommendationsAskForTheWholeSearchText() throws Exception {
        start();
        // The chat's services, set up as opening the chat does.
        AiChatInitializer.INSTANCE.initialize();
        // A chat answer's video card, for a search whose text holds '&' and '='.
        VideoDirectData.Video clip = new VideoDirectData.Video(null, "https://example.com/v/clip.mp4", "A & B",
                null, null, null, null, null, null);
        GetVideoDirectResponse response = new GetVideoDirectResponse(0, null, null,
                new VideoDirectData("v1", clip, null, null));
        Uri rec = Uri.parse(VideoCardJsonBuilder.INSTANCE.buildVideoCardJson(response, "cats & dogs=1").getString("recUrl"));
        assertEquals("cats & dogs=1", rec.getQueryParameter("query"));
        assertEquals("A & B", rec.getQueryParameter("title"));
        assertNull(rec.getQueryParameter("dogs"));
        assertEquals("1", rec.getQueryParameter("pos"));
    }

    /** A finger's drag from a quarter to three quarters of the view's width, in the given number of moves. */
    private static void drag(View view, int moves) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 4f;
        float y = at[1] + view.getHeight() / 2f;
        float way = view.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 500L * i / moves, MotionEvent.ACTION_MOVE,
                    x + way * i / moves, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x + way, y, 0));
        idle();
    }

    /** A finger's tap on the middle of the view, as the screen delivers it to the window's views. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static BrowserActivity start() {
        // The frame monitor asks for every next frame: frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        // Robolectric's media player has no decoder: every source prepares as a one-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        // The user agrees to the licence first; until then the keys do not reach the windows.
        View licence = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(licence, TextView.class, activity.getString(R.string.license_agree)).performClick());
        idle();
        return activity;
    }

    /** Loads a page whose WebView is handed a video link, and plays it in the program's player. */
    private static QuarkVideoView playWebVideo(BrowserActivity activity, View root) {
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
        return video;
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
