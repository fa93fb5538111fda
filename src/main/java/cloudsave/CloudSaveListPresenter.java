package cloudsave;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.flutter.NewFlutterImp;
import com.alrivik.feature.downloadpage.cloudsavelist.CloudSaveListView;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.widget.BaseMetaCache;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import messaging.MessageBus;

/**
 * Presenter of the download window's cloud save tab: it has the embedded Flutter cloud save list
 * made (once) and passes the tab's lifecycle to the view. The owner decides what closing the
 * embedded container does.
 * <p>
 * The tree gives no deeplink of the cloud save list page, so the page stays absent (the tab
 * empty) until one is given through {@link #setDeeplink}.
 */
public abstract class CloudSaveListPresenter implements BaseMetaCache {

    private final Context context;
    private final CloudSaveListView view;
    private final String entry;
    private String deeplink;
    private boolean embedLoaded;

    public CloudSaveListPresenter(Context context, CloudSaveListView view, String entry) {
        this.context = context;
        this.view = view;
        this.entry = entry;
    }

    /** Called when the embedded page asks to close its container. */
    public abstract void onContainerClose();

    public CloudSaveListView getView() {
        return view;
    }

    public String getEntry() {
        return entry;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    /**
     * Has the embedded page made, at most once per presenter (and only with a deeplink); every
     * call then starts and resumes the view.
     */
    public void loadEmbeddedFlutter() {
        if (!embedLoaded && !TextUtils.isEmpty(deeplink)) {
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("deeplink", deeplink);
            parameters.put("container_action", (NewFlutterImp.FinishCallback) finishParams -> onContainerClose());
            parameters.put("callback", (ValueCallback<NewFlutterViewWrapper>) view::attachFlutterView);
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_CREATE_EMBEDED_FLUTTER_VIEW, 0, 0, parameters);
            embedLoaded = true;
        }
        onStart();
        onResume();
    }

    @Override
    public void onStart() {
        view.onStart();
    }

    @Override
    public void onResume() {
        view.onResume();
    }

    @Override
    public void onPause() {
        view.onPause();
    }

    @Override
    public void onStop() {
        view.onStop();
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
    }
}
