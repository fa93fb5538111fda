package ia2;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;

import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.translation.TranslateResult;

import app.edit.config.ImageCache;
import liveevent.ClickCallback;
import status.StatusInfo;

/**
 * What the translation outline window (MSG_OPEN_TRANS_OUTLINE_WINDOW) opens with, and what the
 * translate presenter posts on the status LiveData when a page is translated: the page index and
 * count, the page image, the outline web page, the rotation to apply and the language pair.
 */
public class OutlineArgs extends StatusInfo {
    private int pageIndex;
    private String imagePath;
    private String imageUrl;
    private int totalSize;
    private String pageUrl;
    private MutableLiveData<StatusInfo> statusLiveData;
    private ClickCallback<Integer> requestAction;
    private int rotateAngle;
    private Pair<String, String> langPair;
    private TranslateResult translateResult;

    /** The outline of the given page for the given crop; {@code filtered} picks the edited image over the origin. */
    public static OutlineArgs create(PaperImagePreviewViewModel<?> page, ImageCache.CropInfo cropInfo, boolean filtered) {
        OutlineArgs args = new OutlineArgs();
        if (cropInfo != null) {
            args.setImagePath(cropInfo.getPath());
            args.setImageUrl(filtered ? cropInfo.getUrl() : cropInfo.getOriginUrl());
        }
        return args;
    }

    /** The outline of a translated page: its cropped image (path and url) and its translate result ("trans_result"); null for no page. */
    public static OutlineArgs fromImage(StandardImageInfo info) {
        if (info == null) {
            return null;
        }
        OutlineArgs args = new OutlineArgs();
        args.setImagePath(info.getCropPath());
        args.setImageUrl(info.getCropUrl());
        Object result = info.extras2 != null ? info.extras2.get("trans_result") : null;
        if (result instanceof TranslateResult) {
            args.setTranslateResult((TranslateResult) result);
        }
        return args;
    }

    public OutlineArgs setTranslateResult(TranslateResult translateResult) {
        this.translateResult = translateResult;
        return this;
    }

    public TranslateResult getTranslateResult() {
        return translateResult;
    }

    public OutlineArgs setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public OutlineArgs setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public String getImagePath() {
        return imagePath;
    }

    public OutlineArgs setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public OutlineArgs setTotalSize(int totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public OutlineArgs setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public OutlineArgs setStatusLiveData(MutableLiveData<StatusInfo> statusLiveData) {
        this.statusLiveData = statusLiveData;
        return this;
    }

    public MutableLiveData<StatusInfo> getStatusLiveData() {
        return statusLiveData;
    }

    public OutlineArgs setRequestAction(ClickCallback<Integer> requestAction) {
        this.requestAction = requestAction;
        return this;
    }

    public ClickCallback<Integer> getRequestAction() {
        return requestAction;
    }

    public OutlineArgs setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public OutlineArgs setLangPair(Pair<String, String> langPair) {
        this.langPair = langPair;
        return this;
    }

    public Pair<String, String> getLangPair() {
        return langPair;
    }
}
