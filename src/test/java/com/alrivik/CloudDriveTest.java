package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.toolbarItem;
import static com.alrivik.JobViews.find;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import app.clipboard.ClipboardHelper;
import branolia.database.FileDownloadDbHelper;
import calratro.FlutterEventSender;
import app.serialization.schema.ShareTaskResult;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.folder.FolderDownloadCallback;
import com.alrivik.feature.clouddrive.newshare.CloudShareCompletionAction;
import com.alrivik.feature.clouddrive.newshare.CloudShareContentLayout;
import com.alrivik.feature.clouddrive.newshare.CloudShareItem;
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme;
import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask;
import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.tornevo.PreviewOpenCoordinator;
import com.alrivik.feature.clouddrive.upload.UploadSpeedTracker;
import com.alrivik.feature.clouddrive.upload.UploadTaskCallback;
import com.alrivik.feature.clouddrive.upload.compress.CloudDriveVideoCompressTask;
import com.alrivik.feature.clouddrive.upload.compress.LlvoLibManager;
import com.bririlin.kmp.kmp_clouddrive.share.TaskState;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.llvo.media.transcode.LLVOMediaTranscoder;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/**
 * The cloud drive: the home toolbar's cloud drive item sends the cloud drive's deep link, which
 * the deep link router hands to the cloud drive handler and on to the Flutter app controller; the
 * cloud drive home opens as a Flutter window over the home page, its page started and resumed with
 * the activity, and the calls its Dart side makes reach the plugins of its engine. The back key
 * goes to the page, which finishes, and the window closes: the home page is on top again.
 */
@RunWith(RobolectricTestRunner.class)
// The program keeps the window manager of its first activity: the test with one activity goes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudDriveTest {

    @Test
    public void homeToolbarOpensTheCloudDriveOverTheHomePageAndBackClosesIt() {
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
        NewFlutterViewWrapper page = (NewFlutterViewWrapper) find(top, NewFlutterViewWrapper.class);
        assertSame(Lifecycle.State.RESUMED, page.getLifecycle().getCurrentState());
        // The calls the page's Dart side makes on its engine reach the plugins: its start, the share
        // album's state (without an album: refused) and the VPN state.
        FlutterEngine engine = page.getFlutterImpl().getFlutterEngine2();
        assertEquals(true, call(engine, "com.bririlin.flutter/method/clouddrive_app", "flutterInitFinish", null));
        assertEquals("album_id is null", call(engine, "com.bririlin.flutter/method/clouddrive/share_album",
                "getLocalPublishState", new HashMap<String, Object>()));
        assertTrue(call(engine, "com.bririlin.flutter/method/clouddrive", "getVpnStatus", null) instanceof Boolean);

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(home, stack.getChildAt(stack.getChildCount() - 1));
        assertFalse(CloudDriveHelper.isCloudDriveWindowShowing());
    }

    @Test
    public void aDownloadDatabaseUpgradedFromItsFirstVersionKeepsFolderRecordsUnique() {
        // A cloud download database from the first version: the upgrade builds folder_records and
        // must end, like a fresh install, with one row per session and file.
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                app.getDatabasePath("file_download.db"), null);
        old.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT NOT NULL, session_id TEXT NOT NULL)");
        old.setVersion(1);
        old.close();
        android.database.sqlite.SQLiteDatabase db =
                new FileDownloadDbHelper(app, "file_download.db", null, 13).getWritableDatabase();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("record_id", "r1");
        row.put("session_id", "s1");
        row.put("record_state", 0);
        row.put("dl_ref_lib", "cloud");
        row.put("record_create_time", 1L);
        row.put("scan_state", 0);
        row.put("fid", "f1");
        assertTrue(db.insert("folder_records", null, row) != -1);
        assertEquals(-1, db.insert("folder_records", null, row));
        db.close();
    }

    /**
     * The cloud drive's loading, left up when its activity goes away, does not keep the next
     * activity's cloud drive from putting its own loading up.
     */
    @Test
    public void theLoadingLeftUpByAGoneActivityDoesNotStopTheNextOne() {
        ActivityController<BrowserActivity> first = Robolectric.buildActivity(BrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FlutterEngine engine = openCloudDrive(first.get());
        assertEquals(true, call(engine, "com.bririlin.flutter/method/clouddrive_app", "showCloudDriveLoading", null));
        Dialog left = ShadowDialog.getLatestDialog();
        assertTrue(left.isShowing());
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        BrowserActivity second = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        engine = openCloudDrive(second);
        assertEquals(true, call(engine, "com.bririlin.flutter/method/clouddrive_app", "showCloudDriveLoading", null));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotSame(left, shown);
        assertTrue(shown.isShowing());
    }

    @Test
    public void theGroupPreviewRouteKeepsNestedChatParamsAsJson() throws Exception {
        // A file sent to oneself, with an extra field that is itself a map.
        Map<String, Object> extra = new HashMap<>();
        extra.put("k", 1);
        Map<String, Object> openFile = new LinkedHashMap<>();
        openFile.put("fid", "f1");
        openFile.put("extra", extra);
        String route = PreviewOpenCoordinator.buildGroupPreviewRoute("push_notification",
                PreviewOpenCoordinator.createSelfChatParams("v", "e"), openFile);
        String params = URLDecoder.decode(route.substring(route.indexOf("qk_params=") + "qk_params=".length()), "UTF-8");
        JSONObject previewOpen = new JSONObject(params).getJSONObject("params").getJSONObject("previewOpen");
        JSONObject viewMode = previewOpen.getJSONObject("conversationContext").optJSONObject("flutter_view_mode");
        assertNotNull(viewMode);
        assertTrue(viewMode.getBoolean("immerse"));
        JSONObject extraJson = previewOpen.getJSONObject("target").optJSONObject("extra");
        assertNotNull(extraJson);
        assertEquals(1, extraJson.getInt("k"));
    }

    @Test
    public void twoEqualSniffedVideoPagesHashAlikeSoASetHoldsOne() {
        SnifferItem a = videoPage("a", "A");
        SnifferItem b = videoPage("b", "B");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void theRandomUploadSpeedEstimateIsNotCountedInTheTotalSpeed() throws Exception {
        // A record starts uploading: its status is sent with the estimated speed, then the
        // session's total speed is reported.
        FileUploadRecord record = new FileUploadRecord();
        record.setSessionId("speed-s1");
        record.setRecordId("speed-r1");
        record.setFilePath("/sdcard/a.mp4");
        record.setTotalSize(1000);
        record.setState(FileUploadRecord.State.Uploading);
        new UploadTaskCallback("speed-s1").onRecordChanged(record);
        assertEquals(0L, UploadSpeedTracker.INSTANCE.getTotalSpeed("speed-s1"));
    }

    @Test
    public void theSignInTaskWhoseStateIsCompletedReadsAsCompleted() throws Exception {
        CloudSignInActivityTask task = CloudSignInActivityTask.fromJson(new JSONObject("{\"id\":1,\"state\":\"Completed\"}"));
        assertEquals(1, task.getState());
        assertTrue(task.isCompleted());
    }

    @Test
    public void sharingToMoreFromTheShareCompletionOpensTheSystemChooser() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardHelper.getInstance().setText("https://x.test/s/abc");
        new CloudShareCompletionAction(CloudShareItem.SHARE_FUN_MORE, true,
                new CloudShareContentLayout(activity, null, null, CloudShareTheme.ThemeType.DAY, null))
                .invoke(new ShareTaskResult(TaskState.DONE));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theSmallFilesOfAFolderDownloadSendTheirSizeAsTheSpeed() throws Exception {
        List<String> sent = new ArrayList<>();
        FlutterEventSender.getInstance().onListen(null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                sent.add((String) event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void endOfStream() {
            }
        });
        // More than a second in, so the speed of a file without a speed entry may be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FileDownloadRecord record = new FileDownloadRecord();
        record.setSessionId("folder-s1");
        record.setRecordId("folder-r1");
        record.setFilePath("/sdcard/folder");
        record.setFileName("a.txt");
        record.setSeriesId("");
        record.setTotalSize(300);
        new FolderDownloadCallback("folder-s1", "/sdcard/folder", null).onSuccess(record);
        Long speed = null;
        for (String event : sent) {
            JSONObject json = new JSONObject(event);
            if ("onDownloadTaskSpeedChanged".equals(json.getString("name"))) {
                speed = new JSONObject(json.getString("object")).getLong("speed");
            }
        }
        assertEquals(Long.valueOf(300), speed);
    }

    @Test
    public void theVideoCompressWhoseTranscoderFailsAtOnceEndsAsFailed() throws Exception {
        String path = "/sdcard/big.mp4";
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // The compress library counts as loaded, as once it is installed on a device.
        Field instance = Class.forName(LlvoLibManager.class.getName() + "$InstanceHolder")
                .getDeclaredField("instance");
        instance.setAccessible(true);
        Field loaded = LlvoLibManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(instance.get(null), true);
        // The upload asks to cancel whenever the task waits on the transcoder: a failed run must not wait.
        CloudDriveVideoCompressTask task = new CloudDriveVideoCompressTask(path, "/sdcard/out.mp4", () -> {
            throw new Exception("cancelled");
        });
        assertFalse(task.transcode());
        assertSame(CloudDriveVideoCompressTask.TaskState.FAIL, task.getState());
        assertEquals(LLVOMediaTranscoder.ERROR_NO_ENGINE, task.getErrorCode());
    }

    /** A sniffed video page of the page "p", with the play address and title. */
    private static SnifferItem videoPage(String playUrl, String title) {
        SnifferItem item = new SnifferItem();
        item.type = SnifferItem.Type.VIDEO_PAGE;
        item.pageUrl = "p";
        item.playUrl = playUrl;
        item.title = title;
        return item;
    }

    /** Opens the cloud drive from the home toolbar: the engine of its Flutter page. */
    private static FlutterEngine openCloudDrive(BrowserActivity activity) {
        View root = activity.findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);
        HomeToolbar toolbar = (HomeToolbar) find(root, HomeToolbar.class);
        assertTrue(toolbarItem(toolbar, BaseHomeToolbar.ID_CLOUD_DRIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        View top = stack.getChildAt(stack.getChildCount() - 1);
        NewFlutterViewWrapper page = (NewFlutterViewWrapper) find(top, NewFlutterViewWrapper.class);
        return page.getFlutterImpl().getFlutterEngine2();
    }

    /** Calls the method on the channel as the page's Dart side does: the answer or error code. */
    private static Object call(FlutterEngine engine, String channel, String method, Object arguments) {
        Object[] answer = {"no answer"};
        new MethodChannel(engine.getDartExecutor(), channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }
}
