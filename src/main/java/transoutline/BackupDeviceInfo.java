/*
 * Connects the outline window's view model to page requests and to the result web page. onCreate
 * subscribes, under the window's lifecycle owner, to the view-model events and to the arguments'
 * status data. An outlined rectangle becomes a TranslateItem that is stored on the view model and
 * sent to the result page. The page receives it only after setWebViewLayout and onResultLoaded.
 * Page switches go out through the request action, and the chosen page comes back on the status
 * data.
 */
package transoutline;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import ia2.OutlineArgs;
import outlinehelper.OutlineWindowHelper;
import translatemodel.TranslateItem;

/**
 * The presenter of the translation outline window. Page switches ask the translate presenter for
 * the page (the arguments' request action) and show the page it posts back on the status data; an
 * outlined region becomes a translation request that goes to the result page once it has loaded;
 * back leaves the window.
 */
public class BackupDeviceInfo extends CyleRioWindow2 {
    /**
     * Name of the web event that carries a request's JSON to the result page.
     */
    private static final String EVENT_OUTLINE_TRANSLATE = "outline_translate";

    private final ConflictSelectListener viewModel;
    private final OutlineArgs sourceParams;
    private WebViewResultLayout webViewLayout;
    /**
     * False until onResultLoaded; each new layout resets it, so nothing is sent to a page still
     * loading.
     */
    private boolean resultLoaded;

    public BackupDeviceInfo(@NonNull WindowManager2 windowManager, ConflictSelectListener viewModel, OutlineArgs sourceParams) {
        super(windowManager);
        this.viewModel = viewModel;
        this.sourceParams = sourceParams;
    }

    public LifecycleOwner getLifecycleOwner() {
        return getPelteZaOwner();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LifecycleOwner owner = getLifecycleOwner();
        viewModel.getShowGuide().setValue(OutlineWindowHelper.isFirstOpen());
        viewModel.getBackEvent().observeEvent(owner, event -> onWindowExitEvent(false));
        viewModel.getSwitchLeftEvent().observeEvent(owner, event -> {
            // The left switch stops at the first page: at index 0 no request is made.
            int index = currentIndex();
            if (index > 0) {
                requestPage(index - 1);
            }
        });
        viewModel.getSwitchRightEvent().observeEvent(owner, event -> {
            // The right switch stops at the last page: with 3 images and index 2, the check 2 + 1
            // < 3 fails and nothing is requested.
            int index = currentIndex();
            if (index + 1 < viewModel.getImageCount()) {
                requestPage(index + 1);
            }
        });
        if (sourceParams.getStatusLiveData() != null) {
            sourceParams.getStatusLiveData().observe(owner, status -> {
                // Only a posted OutlineArgs with an image path ends loading and shows that page;
                // other values are ignored.
                if (!(status instanceof OutlineArgs)) {
                    return;
                }
                OutlineArgs page = (OutlineArgs) status;
                if (page.getImagePath() == null) {
                    return;
                }
                viewModel.getShowLoading().setValue(Boolean.FALSE);
                viewModel.setImageUrl(page.getImageUrl());
                viewModel.getCurrentImage().setValue(new Pair<>(page.getImagePath(), page.getRotateAngle()));
            });
        }
        viewModel.getOutlineRect().observeEvent(owner, rect -> {
            if (rect == null) {
                return;
            }
            // The request uses the url and language pair current when the outline is drawn.
            // Storing it on translateResult lets onResultLoaded send it again if the page was not
            // ready yet.
            TranslateItem item = new TranslateItem(viewModel.getImageUrl(), rect, viewModel.getLangPair());
            viewModel.getShowEmptyBottom().setValue(Boolean.FALSE);
            viewModel.getTranslateResult().setValue(item);
            sendToResultPage(item);
        });
        viewModel.getReOutlineEvent().observeEvent(owner, event -> viewModel.getShowEmptyBottom().setValue(Boolean.TRUE));
    }

    public void setWebViewLayout(WebViewResultLayout webViewLayout) {
        this.webViewLayout = webViewLayout;
        resultLoaded = false;
    }

    /** The result page has loaded: the outline request made so far goes to it. */
    public void onResultLoaded() {
        resultLoaded = true;
        // Sends the latest stored request; when nothing was outlined the value is null and
        // sendToResultPage ignores it.
        sendToResultPage(viewModel.getTranslateResult().getValue());
    }

    private void sendToResultPage(TranslateItem item) {
        // A request, a layout and a loaded page must all be present, or the request waits.
        if (item == null || webViewLayout == null || !resultLoaded) {
            return;
        }
        webViewLayout.sendWebEvent(EVENT_OUTLINE_TRANSLATE, item.toJson());
    }

    private int currentIndex() {
        Integer index = viewModel.getCurrentIndex().getValue();
        // An unset index counts as page 0.
        return index != null ? index : 0;
    }

    private void requestPage(int index) {
        // Without a request action neither the index nor the loading state changes.
        if (sourceParams.getRequestAction() == null) {
            return;
        }
        // The index is set and loading shown before the request goes out, so a later switch counts
        // from the new index even before the page arrives.
        viewModel.getCurrentIndex().setValue(index);
        viewModel.getShowLoading().setValue(Boolean.TRUE);
        sourceParams.getRequestAction().send(index);
    }
}
