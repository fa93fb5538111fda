/*
 * Callback that, given a window, forwards its stored jump data to PopupManager wrapped in an
 * AccountSwitchAction when the window is a WebWindow; any other window, including null, is
 * ignored.
 */
package externalapp.jump;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import jump.JumpParams;

import popup.PopupManager;

final public class WindowCallbackForJump implements ValueCallback {

    public final AssetBatchRunnable owner;

    public final Context context;

    public final String extra;

    public final String host;

    public final JumpParams params;

    public final String referrer;

    public final String schema;

    public final String source;

    public final String tag;

    public final String url;

    /**
     * Each parameter is stored unchanged in the field of the same name.
     */
    public WindowCallbackForJump (
            AssetBatchRunnable owner,
            Context context,
            String url,
            String schema,
            String host,
            String source,
            String tag,
            String referrer,
            JumpParams params,
            String extra)
    {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.schema = schema;
        this.host = host;
        this.source = source;
        this.tag = tag;
        this.referrer = referrer;
        this.params = params;
        this.extra = extra;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Throws ClassCastException when value is not an AbsWindow.
        AbsWindow windowObj = (AbsWindow) value;
        AssetBatchRunnable owner = this.owner;
        // Throws NullPointerException when owner is null, before the window type is checked.
        owner.getClass();
        if (windowObj instanceof WebWindow) {
            AbsWindow web = windowObj;
            // A new action is built for each delivered web window, carrying the same owner and
            // field values every time.
            AccountSwitchAction jumpCallback = new AccountSwitchAction(owner,
                    context,
                    url,
                    schema,
                    host,
                    source,
                    tag,
                    referrer,
                    params,
                    extra);
            PopupManager.getInstance().showPopup(web, jumpCallback);
        }
        return;
    }
}
