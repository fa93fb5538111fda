package com.alrivik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.CameraSubTabRecyclerView;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.feature.study.main.universal.result.UniversalResultWindow;
import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.filepicker.view.adapter.ImagePickerItemView;
import com.bririlin.browser.R;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

/**
 * The camera: the home page's camera icon opens the study camera window with its tabs, where
 * tapping the scan tab brings up the scan sub tabs; back on the default tab, the album button
 * opens the image picker on the phone's album (one photo here), and picking the photo opens the
 * result page of the camera's universal search; closing that page right after a long press on
 * the text of its word page goes back to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void cameraOpensWithTabsAndAPickedPhotoOpensTheResultPage() throws IOException {
        View root = openCamera();
        assertNotNull(findShown(root, HomeCameraWindow.class, null));
        View subTabs = findShown(root, CameraSubTabRecyclerView.class, null);
        assertNotNull(findShown(subTabs, TextView.class, "common"));

        assertTrue(((View) findShown(root, TextView.class, "scan").getParent()).performClick());
        idle();
        assertNotNull(findShown(subTabs, TextView.class, "scan_document"));
        assertNull(findShown(subTabs, TextView.class, "common"));

        assertTrue(((View) findShown(root, TextView.class, "question-search").getParent()).performClick());
        idle();
        assertNotNull(findShown(subTabs, TextView.class, "common"));

        assertTrue(((View) findShown(root, TextView.class, "相册导入").getParent()).performClick());
        idle();
        assertNotNull(findShown(root, CameraImagePickerWindow.class, null));
        ViewGroup photo = (ViewGroup) findShown(root, ImagePickerItemView.class, null);
        assertTrue(photo.getChildAt(1).performClick());
        idle();
        assertNull(findShown(root, CameraImagePickerWindow.class, null));
        assertNotNull(findShown(root, UniversalResultWindow.class, null));
        UniversalPreviewImageView preview = (UniversalPreviewImageView) findShown(root, UniversalPreviewImageView.class, null);
        assertTrue(preview.getRealPreviewWidth() > 0);
    }

    /** Long-pressing the word page's text and closing the result at once goes back to the camera. */
    @Test
    public void closingTheResultRightAfterALongPressOnTheWordPageGoesBackToTheCamera() throws IOException {
        View root = openCamera();
        assertTrue(((View) findShown(root, TextView.class, "相册导入").getParent()).performClick());
        idle();
        assertTrue(((ViewGroup) findShown(root, ImagePickerItemView.class, null)).getChildAt(1).performClick());
        idle();
        View result = findShown(root, UniversalResultWindow.class, null);
        assertTrue(result.findViewById(R.id.tv_tab_word).performClick());
        idle();
        ViewPager pages = (ViewPager) findShown(result, ViewPager.class, null);
        View wordPage = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getCurrentItem() * pages.getWidth()) {
                wordPage = pages.getChildAt(i);
            }
        }
        View web = find(wordPage, WebViewImpl.class);
        // The page reports the press as landing on its text.
        shadowOf((WebView) find(web, WebView.class)).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        assertTrue(web.performLongClick());
        assertTrue(findShown(result, ImageView.class, null).performClick());
        idle();
        assertNull(findShown(root, UniversalResultWindow.class, null));
        assertNotNull(findShown(root, HomeCameraWindow.class, null));
    }

    /** A tools tab's picture result (health: an album photo) opens the universal result page too. */
    @Test
    public void healthAlbumPhotoOpensTheResultPage() throws IOException {
        View root = openCamera();
        assertTrue(((View) findShown(root, TextView.class, "tools").getParent()).performClick());
        idle();
        assertTrue(((View) findShown(findShown(root, CameraSubTabRecyclerView.class, null), TextView.class, "health").getParent()).performClick());
        idle();
        assertTrue(((View) findShown(root, TextView.class, "相册导入").getParent()).performClick());
        idle();
        assertTrue(((ViewGroup) findShown(root, ImagePickerItemView.class, null)).getChildAt(1).performClick());
        idle();
        assertNotNull(findShown(root, UniversalResultWindow.class, null));
    }

    /** A sub tab whose icon the CMS gives only as a web address has that icon loaded. */
    @Test
    public void aSubTabWithAWebIconLoadsTheIcon() throws IOException {
        View root = openCameraWithTabs("{\"tab_id\":\"question-search\",\"sub_tabs\":[{\"subTabId\":\"common\","
                + "\"icon_url\":\"https://img.example.com/common.png\"},{\"subTabId\":\"questionsearch\"}]}");
        View common = findShown(findShown(root, CameraSubTabRecyclerView.class, null), TextView.class, "common");
        ImageView icon = (ImageView) ((ViewGroup) common.getParent()).getChildAt(0);
        assertNotNull(icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    /** A CMS tab list whose tab has no sub tabs leaves the camera with no tabs, but it opens. */
    @Test
    public void cameraOpensWhenTheCmsTabListHasNoSubTabs() throws IOException {
        View root = openCameraWithTabs("{\"tab_id\":\"question-search\",\"sub_tabs\":[]}");
        assertNotNull(findShown(root, HomeCameraWindow.class, null));
    }

    /** Opens the camera with the tab list the CMS sent (one tab, as JSON); the list is dropped after. */
    private static View openCameraWithTabs(String tab) throws IOException {
        String key = TabStaticConfigProvider.CMS_TAB_LIST_PREFIX + "default";
        CMSDataItem tabs = new CMSDataItem();
        tabs.dataId = "1";
        tabs.items = Collections.singletonList(JSON.parseObject(tab));
        CMSDataCacheManager.getInstance().updateCache(key, Collections.singletonList(tabs));
        try {
            return openCamera();
        } finally {
            CMSDataCacheManager.getInstance().removeCache(key);
        }
    }

    /** Starts the program with one photo in the album and taps the home page's camera icon. */
    static View openCamera() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowContentResolver.registerProviderInternal("media", new OnePhotoAlbum(photo()));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        View root = activity.findViewById(android.R.id.content);
        assertTrue(root.findViewById(R.id.home_searchbar_qrcode_container).performClick());
        idle();
        return root;
    }

    /** Runs the main looper, with time for the album and the picture work of the worker threads. */
    static void idle() {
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
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The phone's media store with one photo in its camera folder. */
    private static final class OnePhotoAlbum extends ContentProvider {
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
