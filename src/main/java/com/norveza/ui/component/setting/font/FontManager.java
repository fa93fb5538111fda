/*
 * Holds one shared font list. loadFontList requests the ReadFontList data, turns each FontInfo
 * into a FontInfoBean, puts a default entry at index 0 and marks which font is in use. The entry
 * whose file name is SQRFontListName is kept out of that list, and its file is loaded into
 * currentTypeface. Typeface files live in fontDirectory under their name plus update time, and a
 * successful load removes the other SQRFontListName files. applyFont hands a ready font to the
 * bridge from setBridge and moves the in-use flag within fontBeans, so it expects loadFontList to
 * have filled that list.
 */
package com.norveza.ui.component.setting.font;

import app.operation.ResultListener;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.FontInfoBean;
import com.norveza.platform.framework.util.LazyValue;
import com.norveza.platform.framework.util.StoragePaths;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.operation.core.Request;
import operation2.OperationRegistry;
import lx.ReaderBridge;
import typeface.TypefaceStore;
import fontdownload.FontDownloadCallback;
import storage.FileDirs;
import appcontext.AppContextHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 字体管理类，其中包含了字体列表信息，字体的使用、设置
 */
public class FontManager implements FontDownloadCallback {
    /**
     * Used for converted-bean and typeface file checks; applyFont and setFontListWithDefault look
     * under FileDirs.getFontDir() instead.
     */
    public static final String fontDirectory = StoragePaths.getExternalSubDir("fonts");

    private FontListRequester fontListRequester = new FontListRequester();

    private ReaderBridge bridge;

    /**
     * 转换为FontInfoBean
     */
    public static FontInfoBean convertToBean(FontInfo fontInfo) {
        FontInfoBean bean = new FontInfoBean();
        // 字体名字
        bean.setFontName(fontInfo.getFontName());
        bean.setFontId(fontInfo.getFontId());
        // 字体文件名字
        bean.setFontFileName(fontInfo.getFontFileName());
        // 字体对应文件大小
        long fileSize = fontInfo.getFileSize();
        // Bytes to megabytes rounded to one decimal: 3355443 bytes gives 3.19999, times 10 is
        // 31.9999, which rounds to 32 and yields "3.2M"; 0 bytes gives "0.0M".
        float size = Math.round(fileSize / 1024f / 1024f * 10f) / 10f;

        bean.setFileSize(size + "M");
        // 字体路径
        bean.setFontUrl(fontInfo.getFontUrl());
        // 日间模式预览URL
        bean.setDayImageUrl(fontInfo.getFontImgDay());
        // 夜间模式预览URL
        bean.setNightImageUrl(fontInfo.getFontImgNight());
        fontInfo.getFontFileExt();
        // 全称
        bean.setFullName(fontInfo.getFullName());
        // 字体改变比例值
        bean.setTypefaceProportion(fontInfo.getTypeFaceProportion());

        // 名称的字符编码
        bean.setNameCodes(fontInfo.getNameCodes());
        // 全称的字符编码
        bean.setFullNameCodes(fontInfo.getFullNameCodes());
        // 判断下载状态是否存在可使用的已下载字体文件名
        File typefaceFile = new File(fontDirectory + fontInfo.getFontFileName());
        Log.e("font_download_status", "getFontInfosFromDB, typefaceFile = " + typefaceFile.getAbsolutePath() + " " + typefaceFile.exists());
        // The existing file passes if its length equals the reported size or the parsed state is
        // already 5. Anything else becomes -100, which the adapter shows with the download button.
        if (typefaceFile.exists() && (typefaceFile.length() == fontInfo.getFileSize() || fontInfo.getDownLoadState() == 5)) {
            // 文件已存在，且大小一致或已标记为下载完成
            bean.setDownloadState(5);
        } else {
            fontInfo.getFontUrl();
            bean.setDownloadState(-100);
        }
        return bean;
    }

    /**
     * 删除旧的fontlist文件
     */
    private static void deleteOldFontListFiles(String fileName) {
        // Without this guard the filter would match every SQRFontListName file and delete them
        // all.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File fontFolder = new File(fontDirectory);
        String[] list = fontFolder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !TextUtils.isEmpty(name) && name.startsWith("SQRFontListName") && !name.equals(fileName);
            }
        });

        // File.list returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        if (list != null && list.length > 0) {
            for (String oldFile : list) {
                FileUtils.deleteFile(new File(fontDirectory + oldFile));
            }
        }
    }

    /**
     * 生成字体文件名字
     */
    private static String buildFileName(String name, long updateTime) {
        // For example, name "SQRFontListName" with time 1700 gives "SQRFontListName1700"; an empty
        // name gives "", which callers treat as no file.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name + updateTime;
    }

    /**
     * create builds the manager for getInstance, and its arguments are ignored.
     */
    private static LazyValue<FontManager> instanceHolder = new LazyValue<FontManager>() {
        @Override
        protected FontManager create(Object... args) {
            return new FontManager();
        }
    };

    /**
     * After setFontListWithDefault runs, index 0 is always the default entry, and loadFontList
     * relies on this when it strips that entry with subList(1, ...).
     */
    private List<FontInfoBean> fontBeans;

    public static FontManager getInstance() {
        return instanceHolder.get();
    }

    public static String buildFilePath(String name, long updateTime) {
        String fileName = buildFileName(name, updateTime);
        // An empty name gives null instead of a bare directory path.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return fontDirectory + fileName;
    }

    /**
     * Returns null when the file is missing or cannot be read. On success, other SQRFontListName
     * files are deleted; on any failure the unreadable file itself is deleted, so the next attempt
     * finds no file.
     */
    public static Typeface loadTypeface(@NonNull File typefaceFile, String name, long updateTime) {
        Typeface typeface = null;
        if (typefaceFile.exists()) {
            try {
                typeface = Typeface.createFromFile(typefaceFile);
                deleteOldFontListFiles(buildFileName(name, updateTime));
            } catch (Throwable e) {
                FileUtils.deleteFile(typefaceFile);
            }
        }
        return typeface;
    }

    /**
     * Changes the given list in place and makes it fontBeans. The loop marks the first bean whose
     * file exists under FileDirs.getFontDir() and whose file name equals the stored typeface path;
     * if none matches, the default entry stays in use.
     */
    private void setFontListWithDefault(List<FontInfoBean> fontList) {
        String currentFilePath = TypefaceStore.getTypefacePath();

        FontInfoBean defaultItem = new FontInfoBean();
        // 默认字体数据构建
        Context context = AppContextHolder.get();
        String defaultFontName = context.getResources().getString(R.string.view_menu_setting_def_font_txt);

        // The default entry is created as downloaded and has no file name, which lets applyFont
        // accept it.
        defaultItem.setDownloadState(5);
        // 字体名字
        defaultItem.setFontName(defaultFontName);
        defaultItem.setInUse(true);

        for (FontInfoBean item : fontList) {
            if (item.getFontFileName() == null) {
                continue;
            }
            String downFile = FileDirs.getFontDir() + item.getFontFileName();

            boolean fileExists = false;
            if (!TextUtils.isEmpty(downFile)) {
                try {
                    File file = new File(downFile);
                    fileExists = file.exists();
                } catch (Exception e) {
                    fileExists = false;
                }
            }

            if (fileExists && item.getFontFileName().equals(currentFilePath)) {
                item.setInUse(true);
                defaultItem.setInUse(false);
                break;
            }
        }

        // The default is inserted after the loop, so it is never compared with the typeface path.
        fontList.add(0, defaultItem);
        fontBeans = fontList;
    }

    @Override
    public void onFontDownloadProgress(FontInfoBean fontInfoBean, @FontInfoBean.DownloadState int status, float percent) {

    }

    /**
     * onFontListLoaded can fire twice for one loadFontList call: first right away with the cached
     * list, then again when the response arrives.
     */
    public interface FontLoadCallback {
        void onFontListLoaded(List<FontInfoBean> fonts);

        void onFontNeedsDownload(@NonNull FontInfo fontInfo);
    }

    /**
     * 此方法必须在非主线程调用
     */
    @WorkerThread
    public Typeface getTypeface(String fileName, long updateTime) {
        // The file looked up is fileName followed by updateTime, inside fontDirectory.
        String fileNameWithTimestamp = buildFileName(fileName, updateTime);
        if (TextUtils.isEmpty(fileNameWithTimestamp)) {
            return null;
        }
        // 读文件
        File typefaceFile = new File(fontDirectory + fileNameWithTimestamp);
        Typeface tTypeface = loadTypeface(typefaceFile, fileName, updateTime);
        return tTypeface != null ? tTypeface : null;
    }

    private Typeface currentTypeface;

    public Typeface getCurrentTypeface() {
        return currentTypeface;
    }

    public void loadFontList(FontLoadCallback fontLoadCallback) {
        if (fontBeans != null && !fontBeans.isEmpty()) {
            // A cached list is rebuilt before the request: the old default at index 0 is dropped,
            // and a fresh default and in-use mark are computed against the current typeface path.
            // The copy is a new ArrayList because the rebuild inserts into it.
            setFontListWithDefault(new ArrayList<FontInfoBean>(fontBeans.subList(1, fontBeans.size())));
            if (fontLoadCallback != null) {
                fontLoadCallback.onFontListLoaded(fontBeans);
            }
        }
        final FontLoadCallback finalFontLoadCallback = fontLoadCallback;
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(Object result) {
                FontListData requestResult = (FontListData) result;
                // Nothing happens when the result is null. With no SQRFontListName entry,
                // currentTypeface keeps its earlier value.
                if (requestResult != null) {
                    List<FontInfo> fontList = requestResult.getFontList();
                    BackupActionIconClickListener helper = new BackupActionIconClickListener();

                    ArrayList<FontInfoBean> fontInfoBeans = new ArrayList<>();
                    FontInfo fontInfo = null;
                    if (fontList != null) {
                        for (FontInfo fontInfoTemp : fontList) {
                            // The entry with this exact file name stays out of the visible list;
                            // if several entries match, the last one is used.
                            if ("SQRFontListName".equals(fontInfoTemp.getFontFileName())) {
                                // 获取字体列表
                                fontInfo = fontInfoTemp;
                            } else {
                                fontInfoBeans.add(convertToBean(fontInfoTemp));
                            }
                        }
                    }
                    helper.setFontBeans(fontInfoBeans);
                    helper.setFontInfo(fontInfo);
                    List<FontInfoBean> resultBeans = helper.getFontBeans();
                    FontInfo fontListInfo = helper.getFontInfo();
                    if (fontListInfo != null) {
                        currentTypeface = getTypeface(fontListInfo.getFontFileName(), fontListInfo.getUpdateTime());
                    }
                    // An empty result leaves fontBeans unchanged and skips onFontListLoaded.
                    if (resultBeans != null && !resultBeans.isEmpty()) {
                        setFontListWithDefault(resultBeans);
                        if (finalFontLoadCallback != null) {
                            finalFontLoadCallback.onFontListLoaded(fontBeans);
                        }
                    }
                    // A null typeface here means the list-font file is missing or failed to load,
                    // so the caller is handed its info to download it.
                    if (currentTypeface == null && fontListInfo != null) {
                        if (finalFontLoadCallback != null) {
                            finalFontLoadCallback.onFontNeedsDownload(fontListInfo);
                        }
                    }
                }
            }
        };

        Request<FontListData> request = new Request<FontListData>(fontListRequester.fontListKey, false);
        OperationRegistry.INSTANCE.createWorkFlow(request).async(listener);
    }

    /**
     * Returns true only for a downloaded bean whose file exists, or which has no file name, as
     * with the default entry. In-use flags move only when a bridge is set, and that bridge must be
     * a DalmeRiaSettingBridge. The return value is true even without a bridge.
     */
    public boolean applyFont(FontInfoBean fontInfo) {
        if (fontInfo == null) {
            return false;
        }
        // downFile stays empty for a bean with no file name, and an empty path counts as ready in
        // the check below.
        String downFile = "";
        if (!TextUtils.isEmpty(fontInfo.getFontFileName())) {
            downFile = FileDirs.getFontDir() + fontInfo.getFontFileName();
        }
        File file = new File(downFile);
        if (fontInfo.getDownloadState() == 5 && ((
                !TextUtils.isEmpty(downFile) && file.exists()
        ) || TextUtils.isEmpty(downFile))) {
            if (bridge != null){
                ((DalmeRiaSettingBridge) bridge).setFont(downFile, fontInfo.getFontFileName(), fontInfo.getTypefaceProportion());
                // fontBeans must already have been filled by loadFontList when a font is applied
                // with a bridge set. If fontInfo is not one of those beans, no list entry ends up
                // marked in use.
                for (FontInfoBean  fontInfoBean : fontBeans){
                    fontInfoBean.setInUse(false);
                }
                fontInfo.setInUse(true);
            }
            return true;
        }
        return false;
    }

    public void setBridge(ReaderBridge bridge) {
        this.bridge = bridge;
    }


    /**
     * Private so that getInstance is the only way to obtain a manager.
     */
    private FontManager() {
    }
}
