package com.alrivik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alrivik.CameraTest.idle;
import static com.alrivik.CameraTest.openCamera;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.filepicker.view.adapter.ImagePickerItemView;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

/**
 * The camera's document scan: on the scan tab, a photo imported from the album (picked, then
 * "next") is processed into a scan page and opens the scan's edit window with that one page and
 * the filter tabs the CMS sent for document scans.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {

    @Test
    public void scanTabAlbumPhotoOpensTheScanEditWindow() throws IOException {
        // The doc-scan filter tabs come from the CMS (nothing is bundled for the key).
        CMSDataItem tabs = new CMSDataItem();
        tabs.dataId = "1";
        tabs.items = Arrays.asList(JSON.parseObject("{\"id\":32,\"name\":\"rectify\"}"),
                JSON.parseObject("{\"id\":2,\"name\":\"bw\",\"is_default\":1}"));
        CMSDataCacheManager.getInstance().updateCache("camera_doc_scan_filter_ui_config", Collections.singletonList(tabs));
        View root = openCamera();

        assertTrue(((View) findShown(root, TextView.class, "scan").getParent()).performClick());
        idle();
        assertTrue(((View) findShown(root, TextView.class, "相册导入").getParent()).performClick());
        idle();
        ViewGroup photo = (ViewGroup) findShown(root, ImagePickerItemView.class, null);
        assertTrue(photo.getChildAt(1).performClick());
        idle();
        ViewGroup pickBar = (ViewGroup) findShown(root, NewSectionFilePickToolBar.class, null);
        assertTrue(((ViewGroup) pickBar.getChildAt(1)).getChildAt(0).performClick());
        idle();
        idle();
        assertNull(findShown(root, CameraImagePickerWindow.class, null));
        View edit = findShown(root, CyleRioWindow.class, null);
        assertNotNull(edit);
        assertNotNull(findShown(edit, TextView.class, "1/1"));
        assertNotNull(find(edit, TextView.class, "bw"));
    }
}
