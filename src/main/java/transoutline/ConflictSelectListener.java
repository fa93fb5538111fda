package transoutline;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraEventHub;

import liveevent.ClickCallback;
import translatemodel.TranslateItem;

/**
 * State of the translation outline window: the page shown (index, count, image and rotation),
 * the outlined region and its translation request, and the window's panels (empty bottom until a
 * region is outlined, loading, guide) with the user's events (back, page switch, outline again).
 */
public class ConflictSelectListener {
    /** Shown until a region is outlined; the result panel replaces it. */
    private final MutableLiveData<Boolean> showEmptyBottom = new MutableLiveData<>(Boolean.TRUE);
    private final MutableLiveData<TranslateItem> translateResult = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> resultBitmap = new MutableLiveData<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> reOutlineEvent = new ClickCallback<>();
    /** (image path, rotation) of a page switched to. */
    private final MutableLiveData<Pair<String, Integer>> currentImage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showLoading = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<Boolean> showGuide = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<Integer> currentIndex = new MutableLiveData<>(0);
    private final ClickCallback<Object> backEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> switchLeftEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> switchRightEvent = new ClickCallback<>();
    /** The outlined region, in fractions of the page image. */
    private final ClickCallback<RectF> outlineRect = new ClickCallback<>();
    private int imageCount = 1;
    private String imageUrl;
    private Pair<String, String> langPair;

    public MutableLiveData<Boolean> getShowEmptyBottom() {
        return showEmptyBottom;
    }

    public MutableLiveData<TranslateItem> getTranslateResult() {
        return translateResult;
    }

    public MutableLiveData<Bitmap> getResultBitmap() {
        return resultBitmap;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getReOutlineEvent() {
        return reOutlineEvent;
    }

    public MutableLiveData<Pair<String, Integer>> getCurrentImage() {
        return currentImage;
    }

    public MutableLiveData<Boolean> getShowLoading() {
        return showLoading;
    }

    public MutableLiveData<Boolean> getShowGuide() {
        return showGuide;
    }

    public MutableLiveData<Integer> getCurrentIndex() {
        return currentIndex;
    }

    public ClickCallback<Object> getBackEvent() {
        return backEvent;
    }

    public ClickCallback<Boolean> getSwitchLeftEvent() {
        return switchLeftEvent;
    }

    public ClickCallback<Boolean> getSwitchRightEvent() {
        return switchRightEvent;
    }

    public ClickCallback<RectF> getOutlineRect() {
        return outlineRect;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Pair<String, String> getLangPair() {
        return langPair;
    }

    public void setLangPair(Pair<String, String> langPair) {
        this.langPair = langPair;
    }
}
