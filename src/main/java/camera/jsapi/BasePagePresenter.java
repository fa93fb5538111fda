package camera.jsapi;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resultview.CommonResultView;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter of a word result window. It turns the recognition result the window opens with
 * into word boxes, passes what the user does on the picture (checked parts, focused part, edit
 * mode, result switched) to the result page as web events, leaves on back, and passes the
 * window's lifecycle on to its view.
 *
 * <p>The recognition result is read as a JSON array (or an object holding it under "parts") of
 * parts, each with "partId", "content" and its box "rect" as [left, top, right, bottom] in
 * fractions of the picture.</p>
 */
public class BasePagePresenter extends CyleRioWindow2 {

    /** The edit mode of the focused part. */
    public class EditHelper {
        public void onFocusChanged(String focusId) {
            JSONObject params = new JSONObject();
            try {
                params.put("partId", focusId);
            } catch (JSONException e) {
            }
            sendWebEvent("wordBoxFocus", params);
        }

        public void quitEditMode() {
            sendWebEvent("wordBoxQuitEdit", new JSONObject());
        }
    }

    /** Hears the drags of the result sheet. */
    public class DragListener {
        public void onDragStarted() {
            viewModel.getHideLabelEvent().send(null);
        }

        public void onDragFinished() {
        }
    }

    protected final TranslateViewModel viewModel;
    protected final PageArguments pageArguments;
    private final EditHelper editHelper = new EditHelper();
    private final DragListener dragListener = new DragListener();
    private CommonResultView view;
    private WebViewResultLayout webContainer;

    public BasePagePresenter(@NonNull WindowManager2 windowManager, TranslateViewModel viewModel, PageArguments pageArguments) {
        super(windowManager);
        this.viewModel = viewModel;
        this.pageArguments = pageArguments;
    }

    public LifecycleOwner getLifecycleOwner() {
        return getPelteZaOwner();
    }

    public void attachView(CommonResultView view) {
        this.view = view;
        view.onAttach();
    }

    public EditHelper getEditHelper() {
        return editHelper;
    }

    public DragListener getDragListener() {
        return dragListener;
    }

    /** The result page the web events go to; null for none. */
    public void bindWebContainer(WebViewResultLayout webContainer) {
        this.webContainer = webContainer;
    }

    /**
     * Makes {@code rfId} on tab {@code tabIndex} the current result and tells the result page;
     * {@code restore} marks a switch back to an earlier result.
     */
    public void switchResult(String rfId, int tabIndex, boolean restore) {
        viewModel.getButtonStatusMessageLiveData().setValue(new Pair<>(rfId, tabIndex));
        JSONObject params = new JSONObject();
        try {
            params.put("rfId", rfId);
            params.put("tabIndex", tabIndex);
            params.put("restore", restore);
        } catch (JSONException e) {
        }
        sendWebEvent("switchResult", params);
    }

    @Override
    protected void onWindowActive() {
        super.onWindowActive();
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    protected void onWindowInactive() {
        super.onWindowInactive();
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null) {
            view.onDestroy();
        }
    }

    /** Starts the presenter: its lifecycle, its observers, and the word boxes of the result. */
    public void start() {
        onCreate();
        bindObservers();
    }

    protected void bindObservers() {
        LifecycleOwner owner = getLifecycleOwner();
        viewModel.getBackEvent().observeEvent(owner, event -> onWindowExitEvent(false));
        viewModel.getInitDataLiveData().observe(owner, data -> {
            List<UniversalPreviewImageView.WordBox> boxes = parseWordBoxes(data);
            if (!boxes.isEmpty()) {
                viewModel.getWordRects().send(boxes);
            }
        });
        viewModel.getCheckedParts().observeEvent(owner, checked -> {
            JSONObject params = new JSONObject();
            try {
                params.put("parts", new JSONArray(checked != null && checked.first != null ? checked.first : new ArrayList<>()));
                params.put("focusPartId", checked != null ? checked.second : null);
            } catch (JSONException e) {
            }
            sendWebEvent("wordBoxChecked", params);
        });
        viewModel.getFocusContent().observeEvent(owner, content -> {
            JSONObject params = new JSONObject();
            try {
                params.put("content", content);
            } catch (JSONException e) {
            }
            sendWebEvent("wordBoxContent", params);
        });
        viewModel.getPicChangeEvent().observeEvent(owner, event -> viewModel.getHideLabelEvent().send(null));
    }

    protected void sendWebEvent(String action, JSONObject params) {
        if (webContainer != null) {
            webContainer.sendWebEvent(action, params);
        }
    }

    private static List<UniversalPreviewImageView.WordBox> parseWordBoxes(String data) {
        List<UniversalPreviewImageView.WordBox> boxes = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return boxes;
        }
        try {
            JSONArray parts;
            String trimmed = data.trim();
            if (trimmed.startsWith("[")) {
                parts = new JSONArray(trimmed);
            } else {
                parts = new JSONObject(trimmed).optJSONArray("parts");
            }
            if (parts == null) {
                return boxes;
            }
            for (int i = 0; i < parts.length(); i++) {
                JSONObject part = parts.optJSONObject(i);
                JSONArray rect = part != null ? part.optJSONArray("rect") : null;
                if (rect == null || rect.length() < 4) {
                    continue;
                }
                RectF box = new RectF((float) rect.optDouble(0), (float) rect.optDouble(1),
                        (float) rect.optDouble(2), (float) rect.optDouble(3));
                boxes.add(new UniversalPreviewImageView.WordBox(box, part.optString("content"),
                        part.optString("partId", String.valueOf(i))));
            }
        } catch (JSONException e) {
        }
        return boxes;
    }
}
