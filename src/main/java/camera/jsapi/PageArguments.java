package camera.jsapi;

import com.alrivik.feature.study.edit.tranlate.TranslateTabType;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

import app.edit.config.ImageCache;

import java.util.HashMap;
import java.util.Map;

/**
 * What a word/translate result window (MSG_OPEN_COMMON_WORD_RESULT_WINDOW) opens with: the web page
 * to show, the image it is about, how the pop web layout behaves, and named extras put in by the
 * opener (page index and count, the shared data bus, the request actions, the translate result).
 * Opened with a tab type, the window is in translate mode.
 */
public class PageArguments {
    private final Map<String, Object> extras = new HashMap<>();
    private String webviewUrl;
    private String imageUrl;
    private String imageCacheId;
    private String ocrResult;
    private String bizName;
    private String source;
    private String scene;
    private String tabType;
    private int startIndex;
    private boolean showAllCheck = true;
    private boolean enableDrag = true;
    private boolean disableWebMenu;

    /**
     * The arguments of a translate result window on {@code page} (null gives none) for the given
     * crop: {@code filtered} picks the edited image over the origin, {@code tabType} the tab opened.
     */
    public static PageArguments create(Object page, ImageCache.CropInfo cropInfo, boolean filtered, String tabType) {
        if (page == null) {
            return null;
        }
        PageArguments args = new PageArguments();
        if (cropInfo != null) {
            args.setImageUrl(filtered ? cropInfo.getUrl() : cropInfo.getOriginUrl());
            args.setImageCacheId(cropInfo.getCacheId());
        }
        args.setTabType(tabType);
        return args;
    }

    /**
     * The arguments of the translate result window of a translated page: its cropped image (url and
     * cache key), opened on the paragraph tab; null for no page.
     */
    public static PageArguments of(StandardImageInfo info) {
        if (info == null) {
            return null;
        }
        PageArguments args = new PageArguments();
        args.setImageUrl(info.getCropUrl());
        args.setImageCacheId(info.getCropPath());
        args.setTabType(TranslateTabType.PARAGRAPH.getValue());
        return args;
    }

    public PageArguments put(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public Object get(String key) {
        return extras.get(key);
    }

    public PageArguments setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
        return this;
    }

    /** The web page the window shows. */
    public String getUrl() {
        return webviewUrl;
    }

    public PageArguments setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /** The url of the image the result is about. */
    public String getOriginUrl() {
        return imageUrl;
    }

    public PageArguments setImageCacheId(String imageCacheId) {
        this.imageCacheId = imageCacheId;
        return this;
    }

    public PageArguments setOcrResult(String ocrResult) {
        this.ocrResult = ocrResult;
        return this;
    }

    /** The recognition result the window opens with. */
    public String getOcrResult() {
        return ocrResult;
    }

    /** The cache id of the image the result is about. */
    public String getImageCacheId() {
        return imageCacheId;
    }

    public PageArguments setBizName(String bizName) {
        this.bizName = bizName;
        return this;
    }

    public String getSource() {
        return source;
    }

    public String getScene() {
        return scene;
    }

    public PageArguments setShowAllCheck(boolean showAllCheck) {
        this.showAllCheck = showAllCheck;
        return this;
    }

    public boolean isShowCheckAll() {
        return showAllCheck;
    }

    public PageArguments setEnableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
        return this;
    }

    public boolean isDragEnabled() {
        return enableDrag;
    }

    public PageArguments setDisableWebMenu(boolean disableWebMenu) {
        this.disableWebMenu = disableWebMenu;
        return this;
    }

    public boolean isWebMenuDisabled() {
        return disableWebMenu;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public boolean isTranslateMode() {
        return tabType != null;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
