package novelweb;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import jshandler.AddMorePageData;

/**
 * The one JS API handler of the novel web pages, registered for {@link #API_LIST}. Pages register
 * under a key while they are attached; a call goes to the page registered last, which is the one
 * on top. With no page registered the call is not taken.
 */
public final class NovelJsApiDispatcher implements JsApiHandler {

    /** The novel JS APIs that the pages handle. */
    public static final String[] API_LIST = {
            "novel.actionBarShow",
            "novel.takeOverBackEvent",
            "novel.closeLoading",
            "novel.popWindow",
            "novel.webPageReport",
            "novel.setTitleBar",
    };

    private static final NovelJsApiDispatcher INSTANCE = new NovelJsApiDispatcher();

    private final Map<Integer, AddMorePageData> pages = new LinkedHashMap<>();

    private NovelJsApiDispatcher() {
    }

    public static NovelJsApiDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int key, AddMorePageData page) {
        // Re-registering moves the page to the end, so it becomes the target again.
        pages.remove(key);
        if (page != null) {
            pages.put(key, page);
        }
    }

    public synchronized void unregister(int key) {
        pages.remove(key);
    }

    private synchronized AddMorePageData currentPage() {
        AddMorePageData last = null;
        for (AddMorePageData page : pages.values()) {
            last = page;
        }
        return last;
    }

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        AddMorePageData page = currentPage();
        if (page == null) {
            return null;
        }
        JSONObject params = args != null ? args : new JSONObject();
        Boolean taken = page.customHandle(method, params, method, params.toString(), callbackId, url, callback);
        return String.valueOf(Boolean.TRUE.equals(taken));
    }

    @Override
    public boolean checkAuth(String method, String url, String extra) {
        for (String api : API_LIST) {
            if (api.equals(method)) {
                return true;
            }
        }
        return false;
    }
}
