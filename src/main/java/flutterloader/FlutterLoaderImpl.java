package flutterloader;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.homepage.SKHomeWindowContext;

import java.util.HashMap;

import bridge.BridgeRegistry;
import bridge.CalraTro;
import lu.IAccountPresenter;
import su.FlutterPage;

/**
 * The scan home's Flutter loader: creates a page's Flutter view through the Flutter bridge
 * (CalraTro.createFlutterView with the page's route and params plus the window context's params)
 * and sends display changes to the Flutter side. After release, late results are dropped.
 */
public class FlutterLoaderImpl implements FlutterLoader {

    private final Context context;
    private final SKHomeWindowContext windowContext;
    private final IAccountPresenter accountPresenter;
    private boolean released;

    public FlutterLoaderImpl(Context context, SKHomeWindowContext windowContext, IAccountPresenter accountPresenter) {
        this.context = context;
        this.windowContext = windowContext;
        this.accountPresenter = accountPresenter;
    }

    /** The callback gets a LoadResult, or null when no view could be created. */
    public void loadAsync(Context context, FlutterPage page, String pageKey, ValueCallback<LoadResult> callback) {
        HashMap<String, Object> data = new HashMap<>(windowContext.getParams());
        data.putAll(page.params);
        BridgeRegistry.get(CalraTro.class).createFlutterView(pageKey, data, view -> {
            if (released) {
                return;
            }
            page.setReady(view != null);
            callback.onReceiveValue(view != null ? new LoadResult(view) : null);
        });
    }

    /** Tells the page's Flutter side the new display size. */
    public void applyMetrics(Context context, FlutterPage page, String pageKey, DisplayMetrics metrics) {
        if (released) {
            return;
        }
        JSONObject args = new JSONObject();
        args.put("page", pageKey);
        args.put("width", metrics.widthPixels);
        args.put("height", metrics.heightPixels);
        BridgeRegistry.get(CalraTro.class).sendFlutterEvent("onDisplayMetricsChanged", args.toJSONString());
    }

    public void release() {
        released = true;
    }
}
