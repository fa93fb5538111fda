package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alrivik.CameraTest.idle;
import static com.alrivik.CameraTest.openCamera;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.alibaba.fastjson.JSON;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.alrivik.feature.cameraasset.api.BatchExportAssetHandler;
import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.crop.DefaultMultiImageCropWindow;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.toolsconfig.PaperToolsCmsListModel;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.reorder.view.ReorderWindow;
import com.alrivik.feature.study.shareexport.ShareExportParam;
import com.alrivik.filepicker.view.adapter.ImagePickerItemView;
import com.bririlin.browser.R;
import com.meltabex.homepage.view.bottom.SKBottomBarItemView;
import com.meltabex.homepage.view.main.diamond.FeedDiamondMainAreaView;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.ucweb.common.util.msg.MessageDef;

import app.syneto.VisualResultStat;
import bottombar.BottomBarItem;
import device.ScreenInfo;
import messaging.MessageBus;

/**
 * The camera's document scan: on the scan tab, a photo imported from the album (picked, then
 * "next") is processed into a scan page and opens the scan's edit window with that one page and
 * the filter tabs the CMS sent for document scans. The window's tool bar shows the tool tabs the
 * CMS sent; a tab's tools run their actions (crop, add a page, reorder the pages). Pages the
 * scan's session gets while the window is open show in it once.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {

    @Test
    public void scanTabAlbumPhotoOpensTheScanEditWindow() throws IOException {
        View edit = findShown(openScanEditWindow(), CyleRioWindow.class, null);
        assertNotNull(edit);
        assertNotNull(findShown(edit, TextView.class, "1/1"));
        assertNotNull(find(edit, TextView.class, "bw"));
    }

    @Test
    public void cropToolOfThePageTabOpensTheCropPage() throws IOException {
        View root = openScanEditWindow();
        tapTool(root, "crop");
        assertNotNull(findShown(root, DefaultMultiImageCropWindow.class, null));
    }

    @Test
    public void reorderToolOpensTheReorderWindowWithThePages() throws IOException {
        View root = openScanEditWindow();
        // "add" goes back to the camera, where the picked album photo becomes the second page.
        tapTool(root, "add");
        pickAlbumPhoto(root);
        tapTool(root, "reorder");
        View reorder = findShown(root, ReorderWindow.class, null);
        assertEquals(2, ((RecyclerView) find(reorder, RecyclerView.class)).getAdapter().getItemCount());
    }

    @Test
    public void closingTheScanEditWindowRightAfterItOpensGoesBackToTheCamera() throws IOException, InterruptedException {
        View root = importScanPhoto();
        // Frames wait for the clock, which stays put until the window shows; it is closed 300 ms later.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 200 && findShown(root, CyleRioWindow.class, null) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(findShown(root, CyleRioWindow.class, null));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Activity activity = (Activity) root.getContext();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.CyleRioWindowManager_2b8aecec)).performClick());
        idle();
        assertNull(findShown(root, CyleRioWindow.class, null));
        assertNotNull(findShown(root, HomeCameraWindow.class, null));
    }

    /**
     * A page list that the scan's session gets while its edit window is open (handed on by the scan
     * tab's task controller, as an import is) shows in the window once, after the pages shown.
     */
    @Test
    public void pagesTheScanGetsWhileItsEditWindowIsOpenShowOnce() throws IOException {
        configureScan();
        View root = Robolectric.buildActivity(BrowserActivity.class).setup().get().findViewById(android.R.id.content);
        idle();
        String tab = CameraSubTabID.PAPER_SCAN.getUniqueTabId();
        EditResultController scan = new EditResultController(new CyleRioContext(new EditResultConfig(tab, new FilterSession(tab, -1))));
        scan.setActive(true);
        scan.processResults(Collections.singletonList(page(scan, "first.jpg")), false);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW, 0, 0, scan.getContext());
        idle();
        View edit = findShown(root, CyleRioWindow.class, null);
        assertNotNull(findShown(edit, TextView.class, "1/1"));

        scan.processResults(Collections.singletonList(page(scan, "second.jpg")), false);
        idle();
        assertNotNull(findShown(edit, TextView.class, "2/2"));
    }

    /**
     * A batch export of two scans to the assets copies each scan's page into the export folder:
     * the first pages of both scans, both files named 0.jpg, stay two pictures.
     */
    @Test
    public void aBatchExportKeepsTheSameNamedPagesOfTwoScansApart() throws IOException, InterruptedException {
        Robolectric.buildActivity(BrowserActivity.class).setup();
        idle();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        ShareExportParam.ExportImage first = exportImage(new File(cache, "scan1/0.jpg"), "AAAA");
        ShareExportParam.ExportImage second = exportImage(new File(cache, "scan2/0.jpg"), "BBBB");
        VisualResultStat.exportAssetsBatch("scan_document", false, Arrays.asList(
                new BatchExportAssetHandler.AssetItem(scanOf(first), "scan1"),
                new BatchExportAssetHandler.AssetItem(scanOf(second), "scan2")), 2, "scan_document");
        File folder = new File(TempImageSaver.getInstance("camera_asset").getSaveDir(), "batch_export");
        for (int i = 0; i < 100 && contents(folder).size() < 2; i++) {
            Thread.sleep(50);
        }
        List<String> exported = contents(folder);
        Collections.sort(exported);
        assertEquals(Arrays.asList("AAAA", "BBBB"), exported);
    }

    /** A page of a scan: its picture, a file holding the text. */
    private static ShareExportParam.ExportImage exportImage(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        ShareExportParam.ExportImage image = new ShareExportParam.ExportImage();
        image.path = file.getPath();
        return image;
    }

    private static ShareExportParam scanOf(ShareExportParam.ExportImage page) {
        ShareExportParam scan = new ShareExportParam();
        scan.images.add(page);
        return scan;
    }

    /** The texts of the files in the folder. */
    private static List<String> contents(File folder) throws IOException {
        List<String> texts = new ArrayList<>();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            texts.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return texts;
    }

    /** A scan page of a new 40x30 photo, as the scan tab makes one of an imported photo. */
    private static PaperResultPage.PaperPageProxy page(EditResultController scan, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PaperResultPage.PaperPageProxy page = new PaperResultPage.PaperPageProxy(scan.getResultSource());
        page.setSource("photo");
        page.setFilePath(file.getPath());
        return page;
    }

    /** Opens the "page" tool tab of the edit window's tool bar and taps its tool. */
    private static void tapTool(View root, String tool) {
        View edit = findShown(root, CyleRioWindow.class, null);
        assertTrue(((View) findShown(edit, TextView.class, "page").getParent()).performClick());
        idle();
        View item = findShown(edit, TextView.class, tool);
        while (!(item instanceof Level2BottomPanel.ItemView)) {
            item = (View) item.getParent();
        }
        assertTrue(item.performClick());
        idle();
    }

    /**
     * Imports the album photo on the scan tab into the scan edit window. The doc-scan filter tabs
     * and the edit window's tool tabs ("page": crop, add, reorder) come from the CMS (nothing is
     * bundled for their keys).
     */
    private static View openScanEditWindow() throws IOException {
        View root = importScanPhoto();
        idle();
        idle();
        assertNull(findShown(root, CameraImagePickerWindow.class, null));
        return root;
    }

    /** Picks the album photo on the scan tab and taps "next" in the pick bar; the looper is not run after. */
    private static View importScanPhoto() throws IOException {
        configureScan();
        View root = openCamera();
        assertTrue(((View) findShown(root, TextView.class, "scan").getParent()).performClick());
        idle();
        pickAlbumPhoto(root);
        ViewGroup pickBar = (ViewGroup) findShown(root, NewSectionFilePickToolBar.class, null);
        assertTrue(((ViewGroup) pickBar.getChildAt(1)).getChildAt(0).performClick());
        return root;
    }

    /** The doc-scan filter tabs and the edit window's tool tabs that the CMS sends. */
    private static void configureScan() {
        CMSDataItem tabs = new CMSDataItem();
        tabs.dataId = "1";
        tabs.items = Arrays.asList(JSON.parseObject("{\"id\":32,\"name\":\"rectify\"}"),
                JSON.parseObject("{\"id\":2,\"name\":\"bw\",\"is_default\":1}"));
        CMSDataCacheManager.getInstance().updateCache("camera_doc_scan_filter_ui_config", Collections.singletonList(tabs));
        CMSDataItem tools = new CMSDataItem();
        tools.dataId = "1";
        tools.items = Collections.singletonList(JSON.parseObject("{\"toolConfig\":\"page\",\"toolTitle\":\"page\","
                + "\"type\":\"normal\",\"tabList\":[{\"itemConfig\":\"{key:'cms_item_clip',action:1}\",\"itemTitle\":\"crop\"},"
                + "{\"itemConfig\":\"{key:'add_more',action:0}\",\"itemTitle\":\"add\"},"
                + "{\"itemConfig\":\"{key:'sort',action:4}\",\"itemTitle\":\"reorder\"}]}"));
        CMSDataCacheManager.getInstance().updateCache(PaperToolsCmsListModel.RES_CODE, Collections.singletonList(tools));
    }

    /** Picks the album photo on the camera's scan tab. */
    private static void pickAlbumPhoto(View root) {
        assertTrue(((View) findShown(root, TextView.class, "相册导入").getParent()).performClick());
        idle();
        ViewGroup photo = (ViewGroup) findShown(root, ImagePickerItemView.class, null);
        assertTrue(photo.getChildAt(1).performClick());
        idle();
    }

    /** A bottom bar item view bound to a second tab shows that tab's icon, not the first one's. */
    @Test
    public void bottomBarItemReboundToAnotherTabShowsItsIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SKBottomBarItemView item = new SKBottomBarItemView(activity);
        item.setupUI(new BottomBarItem("scan", "abc.png", "abc.png", null));
        item.setupUI(new BottomBarItem("files", "a.png", "a.png", null));
        ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) item.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.a, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The scan home's three diamond tiles and their margins fit in the screen width. */
    @Test
    public void diamondTilesFitTheScreenWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedDiamondMainAreaView row = new FeedDiamondMainAreaView(activity);
        int total = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) row.getChildAt(i).getLayoutParams();
            total += lp.leftMargin + lp.width + lp.rightMargin;
        }
        assertTrue(total + " > " + ScreenInfo.displayMetrics.widthPixels, total <= ScreenInfo.displayMetrics.widthPixels);
    }
}
