package com.alrivik.feature.study.main.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * The tips dialog of a camera sub tab, as the CMS configures it (resource
 * {@link #CMS_KEY}, one item per tab): title, description, a Lottie animation in the item's image
 * pack, the sample button (its text and the sample image's address), the close button style, the
 * click action and whether the tips button shows. The sample image is fetched once and kept in
 * the cache folder.
 */
public class CameraTipsDialogModel extends BaseCMSBizData {

    private static final long serialVersionUID = 1L;

    public static final String CMS_KEY = "camera_tab_tips_dialog";
    private static final String SAMPLE_DIR = "camera_tips_sample";
    private static final int TIMEOUT_MILLIS = 15000;

    /** The unique id of the sub tab the tips are for. */
    @JSONField(name = "tab_id")
    public String tabId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;
    /** The folder of the Lottie animation inside the item's image pack. */
    @JSONField(name = "lottie")
    public String lottie;
    public String btnTxt;
    public String sampleUrl;
    /** "true" for the white close button. */
    @JSONField(name = "close_btn")
    public String closeBtn;
    @JSONField(name = "click_action")
    public String clickAction;
    /** "1" or "true" when the tips button shows on the tab. */
    public String showTipsBtn;

    /** Where the item's image pack was unpacked; set when the item is read. */
    @JSONField(serialize = false, deserialize = false)
    public transient String imagePackPath;

    public String getTabId() {
        return tabId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public String getCloseBtn() {
        return closeBtn;
    }

    public String getClickAction() {
        return clickAction;
    }

    /** True when the tips come with a main button, so they show as a dialog rather than inline. */
    public boolean isDialogStyle() {
        return !TextUtils.isEmpty(btnTxt);
    }

    public boolean isShowTipsBtn() {
        return "1".equals(showTipsBtn) || "true".equalsIgnoreCase(showTipsBtn);
    }

    /** The folder holding the animation's data.json and images; "" when there is none. */
    public String getLottieDir() {
        if (TextUtils.isEmpty(imagePackPath)) {
            return "";
        }
        return TextUtils.isEmpty(lottie) ? imagePackPath : imagePackPath + File.separator + lottie;
    }

    /** The tips configured for a sub tab (by its unique id); null when there are none. */
    public static CameraTipsDialogModel getTipsConfig(String uniqueTabId) {
        return getTipsConfig(uniqueTabId, CameraTipsDialogModel.class);
    }

    /** The tips configured for a sub tab, read as a kind of tips model; null when there are none. */
    public static <T extends CameraTipsDialogModel> T getTipsConfig(String uniqueTabId, Class<T> type) {
        if (TextUtils.isEmpty(uniqueTabId)) {
            return null;
        }
        CMSMultiData<T> data = CMSService.getInstance().getMultiDataConfig(CMS_KEY, type);
        if (data == null) {
            return null;
        }
        List<T> items = data.getBizDataList();
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (item != null && uniqueTabId.equals(item.tabId)) {
                item.imagePackPath = data.getImagePackSavePath();
                return item;
            }
        }
        return null;
    }

    /**
     * The sample image of the tips as a local file: a local path or file address as it is, else
     * the image fetched from its address into the cache folder (fetched once). Null when there is
     * no sample or it could not be had. Runs off the main thread.
     */
    public static File getImgFromSample(CameraTipsDialogModel model) {
        if (model == null || TextUtils.isEmpty(model.sampleUrl)) {
            return null;
        }
        String url = model.sampleUrl.trim();
        if (url.startsWith("file://")) {
            File file = new File(url.substring("file://".length()));
            return file.isFile() ? file : null;
        }
        if (url.startsWith("/")) {
            File file = new File(url);
            return file.isFile() ? file : null;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), SAMPLE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, md5(url));
        if (target.isFile() && target.length() > 0) {
            return target;
        }
        File temp = new File(dir, target.getName() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (temp.length() > 0 && temp.renameTo(target)) {
                return target;
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
