/*
 * Acts on a Boolean that reports whether the home navigation is full, then passes the opposite
 * value on to the wrapped callback.
 */
package flutter.filemanager;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

public final class HomeNavigationCallback implements ValueCallback {
	public final ValueCallback callback;

	public HomeNavigationCallback(ValueCallback valueCallback) {
        callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean viewWrapper = (Boolean) obj;
        // False means there is room, so a navigation widget with the file manager title and a
        // fixed file manager deeplink is requested through the message bus. True shows the
        // home_navigation_full toast instead.
        if (!viewWrapper.booleanValue()) {
            Object[] objArr = {
                    ResourceUtil.getString(R.string.file_manager),
                    "http://www.deeplink.example?qk_biz=filemanager&qk_module=home_page&qk_params=%7b%22entry%22%3a%22navi%22%7d",
                    null,
                    null
            };
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_NAVIGATION_WIDGET, 0, 0, objArr);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.home_navigation_full), 0);
        }
        // The wrapped callback gets true only when a widget was requested.
        Boolean addHomeWidget = Boolean.valueOf(!viewWrapper);
        callback.onReceiveValue(addHomeWidget);
    }
}
