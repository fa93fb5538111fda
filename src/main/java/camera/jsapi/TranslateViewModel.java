package camera.jsapi;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;

import app.study.StudyViewModel;
import liveevent.ClickCallback;

import java.util.List;

/**
 * State of a word result window (MSG_OPEN_COMMON_WORD_RESULT_WINDOW): the words recognised on the
 * picture (boxes, focus, label, parts changed), the page's readiness and loading, and the user's
 * events (back, picture moved, parts checked, focused content, picture to refresh). The picture,
 * the check-all pair, the current result (result id, tab) and the page index are the base's.
 */
public class TranslateViewModel extends StudyViewModel {
    /** The recognition result the window opens with (the opener's OCR result). */
    private final MutableLiveData<String> initDataLiveData = new MutableLiveData<>();
    private final ClickCallback<List<UniversalPreviewImageView.WordBox>> wordRects = new ClickCallback<>();
    /** (part id, index) of the box to focus. */
    private final ClickCallback<Pair<String, Integer>> wordBoxFocus = new ClickCallback<>();
    private final ClickCallback<Object> hideLabelEvent = new ClickCallback<>();
    private final ClickCallback<String> labelText = new ClickCallback<>();
    private final ClickCallback<String> partUpdate = new ClickCallback<>();
    private final ClickCallback<Boolean> loadingState = new ClickCallback<>();
    private final ClickCallback<String> picChangeEvent = new ClickCallback<>();
    /** (texts of the checked boxes, part id of the focused one or null). */
    private final ClickCallback<Pair<List<String>, String>> checkedParts = new ClickCallback<>();
    private final ClickCallback<String> focusContent = new ClickCallback<>();
    private final ClickCallback<Object> backEvent = new ClickCallback<>();
    private final MutableLiveData<Boolean> pageReady = new MutableLiveData<>(Boolean.FALSE);
    private final ClickCallback<Object> refreshImageEvent = new ClickCallback<>();

    public MutableLiveData<String> getInitDataLiveData() {
        return initDataLiveData;
    }

    public ClickCallback<List<UniversalPreviewImageView.WordBox>> getWordRects() {
        return wordRects;
    }

    public ClickCallback<Pair<String, Integer>> getWordBoxFocus() {
        return wordBoxFocus;
    }

    public ClickCallback<Object> getHideLabelEvent() {
        return hideLabelEvent;
    }

    public ClickCallback<String> getLabelText() {
        return labelText;
    }

    public ClickCallback<String> getPartUpdate() {
        return partUpdate;
    }

    public ClickCallback<Boolean> getLoadingState() {
        return loadingState;
    }

    public ClickCallback<String> getPicChangeEvent() {
        return picChangeEvent;
    }

    public ClickCallback<Pair<List<String>, String>> getCheckedParts() {
        return checkedParts;
    }

    public ClickCallback<String> getFocusContent() {
        return focusContent;
    }

    public ClickCallback<Object> getBackEvent() {
        return backEvent;
    }

    /** TRUE once the result page said it is ready. */
    public MutableLiveData<Boolean> getPageReady() {
        return pageReady;
    }

    public ClickCallback<Object> getRefreshImageEvent() {
        return refreshImageEvent;
    }
}
