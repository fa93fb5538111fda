/*
 * Implements most of WebPageBridge by routing each call to an app service. Files open in Office,
 * the gallery or another app. Directory picking and the gallery go out as MessageBus messages. The
 * camera, account, CMS, city and navigation calls go to their helpers. showWindow, checkAccount,
 * dismiss and refresh are left to subclasses, and openConvention depends on the subclass's
 * showWindow.
 */
package bridge;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.downloadpage.dirselect.DirManagerController;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem;
import com.alrivik.files.db.FileEnum;
import com.alrivik.office.OfficeProxy;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.services.cms.model.CmsDataStore;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageCache;
import com.ucweb.common.util.msg.MessageDef;

import app.filetype.FileExtensionSets;
import app.filetype.FileHashUtils;

import appcontext.AppContextHolder;

import convert.ConvertManager;


import mediatype.MediaTypeUtil;

import messaging.MessageBus;


import camerarecord.CameraRecord;

import scansession.ScanSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WebPageBridgeBase implements WebPageBridge {

    @Override
    public void openEditWindow(@NonNull CameraRecord.CameraRecordInfo cameraRecordInfo) {
        CameraRecoverController.openEditWindow(cameraRecordInfo);
    }

    @Override
    public boolean openFile(String url, HashMap<String, Object> data) {
        // A missing file shows a toast and returns false before data is read.
        boolean flag = FileHashUtils.isFileExists(url);
        if (!flag) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_not_exists_tips), 1);
            return false;
        }
        // data must be non-null. If there is no statParams entry, null is passed on to
        // OfficeProxy.openFile.
        Map statParam = (Map) data.get("statParams");
        // Office files are handled first: they are recorded with ConvertManager before OfficeProxy
        // opens them, and the method returns true.
        if (OfficeProxy.isOfficeEnabled() && OfficeProxy.isOfficeFile(url)) {
            ConvertManager.getInstance().onFileOpened(url);
            OfficeProxy.openFile(AppContextHolder.getContext(), url, statParam, null);
            return true;
        }
        // 预览图片
        File file = new File(url);
        FileEnum.FileType type = FileExtensionSets.getFileType(file);
        if (type == FileEnum.FileType.image) {
            // The gallery list is built from a one-element list, so items always holds one image.
            // The gallery therefore always opens at index 0 and returns true, and images are never
            // recorded with ConvertManager.
            List<String> paths = Collections.singletonList(url);
            final ArrayList<GalleryItem> items = new ArrayList<>();
            for (String path : paths) {
                items.add(new GalleryItem(null, path, GalleryItem.Type.IMAGE));
            }

            boolean result = false;
            if (!items.isEmpty()) {
                com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryOpenParams bundle = new com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryOpenParams(items);
                bundle.setIndex(0);
                bundle.setExtraArgs(new String[0]);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_GALLERY, 0, 0, bundle);
                result = true;
            }

            return result;
        }
        // 其他文件 - 交给系统打开
        String mimeStr = MediaTypeUtil.getMimeType(MediaTypeUtil.getExtension(url));
        // An extension with no known MIME type gets the APK type only when the file type is app;
        // otherwise null goes to startOpenFileToOthersApp.
        if (mimeStr == null && type == FileEnum.FileType.app) {
            mimeStr = "application/vnd.android.package-archive";
        }
        boolean result = DeviceInfo3.ScreenUtilHelper.startOpenFileToOthersApp(url, mimeStr);
        // Only a successful hand-off is recorded with ConvertManager; a failure shows the
        // open-failed toast and returns false.
        if (result) {
            ConvertManager.getInstance().onFileOpened(url);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 1);
        }
        return result;
    }

    @Override
    public Drawable getDrawable(String drawableName) {
        return ResourceUtil.getDrawable(drawableName);
    }

    @Override
    public void showCameraPage(String from) {
        PickedImageUtils.setSource("kuake_home");
        ArrayList<ImageCache.CacheEntry> cacheEntries = new ArrayList<>();
        // 缓存10分钟后过期
        ImageCache.CacheEntry entry = new ImageCache.CacheEntry(600000L);
        entry.setSource(from);
        // The entry carries the caller's from value. It goes into the shared image cache and is
        // also handed to openScan in a one-entry list, with a new ScanSession on each call.
        CacheManager.getInstance().getCache().put(entry);
        cacheEntries.add(entry);
        PickedImageUtils.openScan(cacheEntries, "scan_document", ScanSession.create());
    }

    @Override
    public String getCmsValue() {
        return CmsDataStore.getInstance().getRootPath();
    }

    @Override
    public void selectDirectory(String type, String extraParams, ValueCallback<String> callback) {
        DirManagerController.DirSelectConfig dirManagerInfo = new DirManagerController.DirSelectConfig();
        // The picker's result is forwarded to the caller's callback. The whole config travels as
        // the MSG_DIR_MANAGER_SHOW message object.
        dirManagerInfo.callback = callback::onReceiveValue;
        dirManagerInfo.type = type;
        dirManagerInfo.showFirstViewEveryTime = false;
        dirManagerInfo.extraParams = extraParams;

        MessageBus.getInstance().sendMessage(MessageDef.MSG_DIR_MANAGER_SHOW, 0, 0, dirManagerInfo);
    }

    @Override
    public void openConvention() {
        // No page opens while CMS names none.
        String url = cms.CmsConfig.getString("cms_sk_home_convention_url", "");
        if (!android.text.TextUtils.isEmpty(url)) {
            com.alrivik.feature.webwindow.WebWindowParams params = new com.alrivik.feature.webwindow.WebWindowParams();
            // The url goes in tabId, and the window opens with animation through the subclass's
            // showWindow.
            params.tabId = url;
            showWindow(params, true);
        }
    }

    @Override
    public void checkNaviState(ValueCallback<Boolean> callback) {
        // Any navigation entry whose url opens the camera assets home page counts (url as a
        // regular expression, no title, no biz id).
        Object[] args = {"qk_biz=camera_assets&qk_module=home_page", null, Boolean.TRUE, new qr.NavigationCheckCallback(callback), null};
        // The array itself is the message object; its fourth slot wraps the caller's callback.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION, 0, 0, args);
    }

    @Override
    public void selectCity(String city) {
        // Stored in fv2.PreferenceStore under the key "sk_home_selected_city".
        fv2.PreferenceStore.putString("sk_home_selected_city", city);
    }

    @Override
    public void handleAccount(AccountDefine.LoginSource loginSource, @NonNull ValueCallback<Boolean> callback) {
        CyleRioHelper.checkLoginThen(loginSource, callback);
    }
}
