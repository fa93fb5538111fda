package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.findShown;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.answer.view.FlowPopWebViewLayer;
import com.alrivik.feature.answer.view.FlowStudyPopWebView;
import com.alrivik.feature.study.crop.CameraCropWindow;
import com.alrivik.feature.study.crop.CameraStudyCropView;
import com.alrivik.feature.study.cropview.CropImageView;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.CameraSubTabRecyclerView;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.main.certificate.edit.NewCertificateEditWindow;
import com.alrivik.feature.study.main.certificate.view.HairsMenuView;
import com.alrivik.feature.study.main.commonweb.CommonWebViewResultWindow;
import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.reorder.imagepage.ImagePageMgrWindow;
import com.alrivik.feature.study.result.CameraResultWindow;
import com.alrivik.filepicker.view.adapter.ImagePickerItemView;
import com.bririlin.browser.R;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import reorder.ReorderCallback;
import reorder.ReorderDataProvider;
import reorder.ReorderItem;

/**
 * The study tools: in the study camera opened from the home page, the tools tab brings up its
 * tools (health, drug) over the camera; on the question-search tab, the question search sub tab
 * takes a photo from the album (one photo here) and opens the crop page on that photo; confirming
 * the crop opens the answer window of the question (its answer page), which back closes. The
 * oral calculation sub tab sends an album photo for correction and opens its result page. The photo
 * tab opens the ID photo editor on an album photo, with its hair tool. The page management message
 * opens the page management window, which hands the selected pages back.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    @Test
    public void toolsTabOpensAndAnAlbumPhotoIsCroppedToAQuestionAndAnswered() throws IOException {
        BrowserActivity activity = start();
        View root = activity.findViewById(android.R.id.content);

        assertTrue(root.findViewById(R.id.home_searchbar_qrcode_container).performClick());
        idle();
        assertNotNull(findShown(root, HomeCameraWindow.class, null));
        View subTabs = findShown(root, CameraSubTabRecyclerView.class, null);

        assertTrue(((View) findShown(root, TextView.class, "tools").getParent()).performClick());
        idle();
        assertNotNull(findShown(subTabs, TextView.class, "health"));
        assertNotNull(findShown(subTabs, TextView.class, "drug"));
        assertNotNull(findShown(root, TipsGeneralEffect.class, null));

        assertTrue(((View) findShown(root, TextView.class, "question-search").getParent()).performClick());
        idle();
        assertTrue(((View) findShown(subTabs, TextView.class, "questionsearch").getParent()).performClick());
        idle();
        assertTrue(((View) findShown(root, TextView.class, "相册导入").getParent()).performClick());
        idle();
        ViewGroup photo = (ViewGroup) findShown(root, ImagePickerItemView.class, null);
        assertTrue(photo.getChildAt(1).performClick());
        idle();
        assertNull(findShown(root, CameraImagePickerWindow.class, null));
        assertNotNull(findShown(root, CameraCropWindow.class, null));
        CropImageView crop = (CropImageView) findShown(findShown(root, CameraStudyCropView.class, null),
                CropImageView.class, null);
        Bitmap shown = crop.getImageBitmap();
        assertNotNull(shown);
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        // Confirming the crop searches the question: the answer window opens over the crop page,
        // with its answer page (the request gets no answer here); the panel takes a drag, and back
        // closes the window again.
        ViewGroup cropBar = (ViewGroup) ((ViewGroup) findShown(root, CameraStudyCropView.class, null)).getChildAt(1);
        View confirm = cropBar.getChildAt(1); // the tick between the two text buttons
        assertTrue(confirm instanceof ImageView && confirm.performClick());
        idle();
        assertNotNull(findShown(findShown(root, CameraResultWindow.class, null), FlowStudyPopWebView.class, null));
        View panel = findShown(root, FlowPopWebViewLayer.class, null);
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        idle();
        assertNotNull(findShown(root, CameraResultWindow.class, null));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(findShown(root, CameraResultWindow.class, null));
        assertNotNull(findShown(root, CameraCropWindow.class, null));
    }

    /**
     * The oral calculation sub tab takes a photo from the album for correction: its result page
     * opens in the camera's web result window and loads the correction page; back closes it.
     */
    @Test
    public void calculationAlbumPhotoOpensItsCorrectionPage() throws IOException {
        BrowserActivity activity = start();
        View root = activity.findViewById(android.R.id.content);
        assertTrue(root.findViewById(R.id.home_searchbar_qrcode_container).performClick());
        idle();
        assertTrue(((View) findShown(root, TextView.class, "question-search").getParent()).performClick());
        idle();
        View subTabs = findShown(root, CameraSubTabRecyclerView.class, null);
        assertTrue(((View) findShown(subTabs, TextView.class, "kousuan").getParent()).performClick());
        idle();
        assertTrue(((View) findShown(root, TextView.class, "相册导入").getParent()).performClick());
        idle();
        assertTrue(((ViewGroup) findShown(root, ImagePickerItemView.class, null)).getChildAt(1).performClick());
        idle();
        CommonWebViewResultWindow page = (CommonWebViewResultWindow) findShown(root, CommonWebViewResultWindow.class, null);
        assertNotNull(page);
        assertTrue(page.getWebView().getUrl().startsWith("https://web.example/correction/home?"));
        assertNotNull(findShown(page, CameraLoadingView.class, null));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(findShown(root, CommonWebViewResultWindow.class, null));
        assertNotNull(findShown(root, HomeCameraWindow.class, null));
    }

    /**
     * The PDF export preview's page management (the message it sends with its pages, the first one
     * selected) opens the page management window; a tap adds a page to the selection, and complete
     * closes the window and hands the selected pages back in their order.
     */
    @Test
    public void pageManagementWindowHandsBackTheSelectedPages() throws IOException {
        BrowserActivity activity = start();
        View root = activity.findViewById(android.R.id.content);
        List<ReorderItem> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(new ReorderItem("page" + i, i));
        }
        pages.get(0).setSelected(true);
        List<String> handedBack = new ArrayList<>();
        ReorderCallback callback = new ReorderCallback() {
            @Override
            public void onCancel() {
                handedBack.add("cancelled");
            }

            @Override
            public void onReorderResult(List<ReorderItem> selected, List<ReorderItem> removed, List<ReorderItem> added) {
                for (ReorderItem page : selected) {
                    handedBack.add(page.getId());
                }
            }
        };
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_PIC_MANAGEMENT_WINDOW, 0, 0, new ReorderDataProvider()
                .setSelectMode(1).setCallback(new WeakReference<>(callback)).setItems(pages).setEditable(true));
        idle();
        View window = findShown(root, ImagePageMgrWindow.class, null);
        assertNotNull(window);
        ViewGroup grid = (ViewGroup) findShown(window, RecyclerView.class, null);
        assertEquals(3, grid.getChildCount());
        assertTrue(grid.getChildAt(2).performClick());
        idle();
        assertTrue(findShown(window, TextView.class, activity.getString(R.string.ImagePageMgrWindow_269b451c)).performClick());
        idle();
        assertNull(findShown(root, ImagePageMgrWindow.class, null));
        assertEquals(Arrays.asList("page0", "page2"), handedBack);
    }

    /**
     * The album picker opened again later, when the album can no longer be read (the media store
     * refuses the query), still shows the photos it read before, not an empty album.
     */
    @Test
    public void albumPickerOpenedAgainWhenTheAlbumCannotBeReadStillShowsItsPhotos() throws IOException {
        BrowserActivity activity = start();
        View root = activity.findViewById(android.R.id.content);
        assertTrue(root.findViewById(R.id.home_searchbar_qrcode_container).performClick());
        idle();
        assertTrue(((View) findShown(root, TextView.class, "question-search").getParent()).performClick());
        idle();
        importFromAlbum(root);
        assertNotNull(findShown(root, ImagePickerItemView.class, null));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(findShown(root, CameraImagePickerWindow.class, null));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // past the age at which the album is read again
        ShadowContentResolver.registerProviderInternal("media", new OnePhotoAlbum(null) {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                throw new SecurityException("no access to the album");
            }
        });
        importFromAlbum(root);
        assertNotNull(findShown(root, CameraImagePickerWindow.class, null));
        assertNotNull(findShown(root, ImagePickerItemView.class, null));
        assertNull(findShown(root, TextView.class, activity.getString(R.string.sk_no_camera)));
    }

    /**
     * The photo tab's ID photo editor opens on an album photo while a hair group of the CMS has no
     * hair styles yet, and its hair tool shows both hair groups.
     */
    @Test
    public void idPhotoEditorOpensWithAHairGroupThatHasNoStylesYet() throws IOException {
        CMSDataItem hairs = new CMSDataItem();
        hairs.dataId = "1";
        hairs.items = Arrays.asList(JSON.parseObject("{\"groupName\":\"短发\",\"hairsList\":[{\"id\":\"short1\","
                + "\"icon\":\"short1.png\"}]}"), JSON.parseObject("{\"groupName\":\"长发\"}"));
        CMSDataCacheManager.getInstance().updateCache("camera_selfie_hairs_res", Collections.singletonList(hairs));
        try {
            BrowserActivity activity = start();
            View root = activity.findViewById(android.R.id.content);
            assertTrue(root.findViewById(R.id.home_searchbar_qrcode_container).performClick());
            idle();
            assertTrue(((View) findShown(root, TextView.class, "photo").getParent()).performClick());
            idle();
            importFromAlbum(root);
            assertTrue(((ViewGroup) findShown(root, ImagePickerItemView.class, null)).getChildAt(1).performClick());
            idle();
            assertNotNull(findShown(root, NewCertificateEditWindow.class, null));
            assertTrue(((View) findShown(root, TextView.class, "发型").getParent()).performClick());
            idle();
            View hairTool = findShown(root, HairsMenuView.class, null);
            assertNotNull(findShown(hairTool, TextView.class, "短发"));
            assertNotNull(findShown(hairTool, TextView.class, "长发"));
        } finally {
            CMSDataCacheManager.getInstance().removeCache("camera_selfie_hairs_res");
        }
    }

    /** Starts the program with the camera and album granted and one photo in the album. */
    private static BrowserActivity start() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowContentResolver.registerProviderInternal("media", new OnePhotoAlbum(photo()));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps the camera's album import, which opens the album picker. */
    private static void importFromAlbum(View root) {
        assertTrue(((View) findShown(root, TextView.class, "相册导入").getParent()).performClick());
        idle();
    }

    /** Runs the main looper, with time for the album and the picture work of the worker threads. */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "question.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The phone's media store with one photo in its camera folder. */
    private static class OnePhotoAlbum extends ContentProvider {
        private final File photo;

        OnePhotoAlbum(File photo) {
            this.photo = photo;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = 1L; break;
                    case "_data": row[i] = photo.getAbsolutePath(); break;
                    case "_display_name": row[i] = photo.getName(); break;
                    case "mime_type": row[i] = "image/jpeg"; break;
                    case "_size": row[i] = photo.length(); break;
                    case "date_modified": row[i] = photo.lastModified() / 1000; break;
                    case "width": row[i] = 40; break;
                    case "height": row[i] = 30; break;
                    case "bucket_display_name": row[i] = "Camera"; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
