/*
 * Presenter for the file manager screen. The constructor binds it to its view, and it forwards
 * each lifecycle call to that view when the view also implements BaseMetaCache.
 * loadEmbeddedFlutter sends a create message carrying a deeplink, a finish handler and a callback
 * that passes the created Flutter view to attachFlutterView. It builds the view once per presenter
 * but replays onStart and onResume on every call. An empty entry becomes "documents" in the dialog
 * stat and in getEntry.
 */
package flutter.filemanager;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.dialog.AiModelConfigManager;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.widget.BaseMetaCache;
import com.ucweb.common.util.msg.MessageDef;
import filestat.FileManagerStats;
import messaging.MessageBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class FileManagerPresenter implements FileManagerView2, BaseMetaCache {
    private Context context;
    private final FlutterFileManagerContract view;
    private final String entry;
    /**
     * Set after the first create message, so later loadEmbeddedFlutter calls skip building another
     * Flutter view.
     */
    private boolean embedLoaded = false;

    public FileManagerPresenter(
            final Context context,
            final FlutterFileManagerContract view,
            final String entry) {
        this.context = context;
        this.view = view;
        // The view receives this presenter before entry is assigned, so a call back into getEntry
        // during setPresenter would see a null entry and return "documents".
        view.setPresenter(this);
        this.entry = entry;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        if (view instanceof BaseMetaCache) {
            ((BaseMetaCache) view).onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (view instanceof BaseMetaCache) {
            ((BaseMetaCache) view).onPause();
        }
    }

    @Override
    public void onResume() {
        if (view instanceof BaseMetaCache) {
            ((BaseMetaCache) view).onResume();
        }
    }

    @Override
    public void onStart() {
        if (view instanceof BaseMetaCache) {
            ((BaseMetaCache) view).onStart();
        }
    }

    @Override
    public void onStop() {
        if (view instanceof BaseMetaCache) {
            ((BaseMetaCache) view).onStop();
        }
    }

    @Override
    public void showFileManagerDialog() {
        AiModelConfigManager manager = new AiModelConfigManager(context);
        manager.show();

        HashMap<String, String> stat_map = new HashMap<>();
        String entry = this.entry;
        if (TextUtils.isEmpty(entry)) {
            entry = "documents";
        }
        stat_map.put("entry", entry);
        StatAgent.onEvent(FileManagerStats.SHOW_DIALOG, stat_map);
    }

    public String getEntry() {
        String entry = this.entry;
        if (TextUtils.isEmpty(entry)) {
            entry = "documents";
        }
        return entry;
    }

    public FlutterFileManagerContract getView() {
        return view;
    }

    public void loadEmbeddedFlutter() {
        if (!embedLoaded) {
            String entry = this.entry;
            String deeplink;
            if (!TextUtils.isEmpty(entry)) {
                try {
                    // The entry is placed into the JSON text as is, and the whole object is then
                    // URL-encoded as the qk_params value.
                    String params = "{" +
                        "\"pageMode\":\"embed\"," +
                        "\"statParams\":{\"entry\":\"" + entry + "\"}," +
                        "\"flutter_view_mode\":{\"immerse\":true}" +
                    "}";
                    params = URLEncoder.encode(params, "UTF-8");
                    deeplink = "https://www.deeplink.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=home_page&qk_params=" + params;
                } catch (UnsupportedEncodingException ex) {
                    deeplink = "http://www.deeplink.example?qk_tech=flutter&qk_biz=filemanager&qk_module=home_page&qk_params=%7b%22pageMode%22%3a+%22embed%22%2c%22flutter_view_mode%22%3a%7b%22immerse%22%3a+true%7d%2c%22statParams%22%3a%7b%22entry%22%3a%22documents%22%7d%7d";
                }
            } else {
                deeplink = "http://www.deeplink.example?qk_tech=flutter&qk_biz=filemanager&qk_module=home_page&qk_params=%7b%22pageMode%22%3a+%22embed%22%2c%22flutter_view_mode%22%3a%7b%22immerse%22%3a+true%7d%2c%22statParams%22%3a%7b%22entry%22%3a%22documents%22%7d%7d";
            }
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("deeplink", deeplink);
            parameters.put("container_action", new ContainerActionHandler(this));
            parameters.put("callback", (ValueCallback<NewFlutterViewWrapper>) flutterview -> view.attachFlutterView(flutterview));
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_CREATE_EMBEDED_FLUTTER_VIEW, 0, 0, parameters);
            // mark as loaded to avoid re-create
            embedLoaded = true;
        }
        // These run on each call, whether or not the view was already built, so reopening the
        // embedded page restarts and resumes the view.
        onStart();
        onResume();
    }

    public void onContainerClose() {
        throw null;
    }
}
