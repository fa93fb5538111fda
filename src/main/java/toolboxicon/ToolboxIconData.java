package toolboxicon;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressToolbar;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Sent with MSG_GET_CURRENT_TOP_WEBWINDOW: when the top window is a web window whose address bar
 * has a toolbox button, that button shows the named icon (for example the novel icon once a novel
 * page is recognised). Other windows are left as they are.
 */
public final class ToolboxIconData implements ValueCallback {
    public final String iconName;

    public ToolboxIconData(String iconName) {
        this.iconName = iconName;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (!(value instanceof WebWindow) || TextUtils.isEmpty(iconName)) {
            return;
        }
        AddressBar addressBar = ((WebWindow) value).getAddressBar();
        AddressToolbar toolbar = addressBar != null ? addressBar.getAddressToolbar() : null;
        View button = toolbar != null ? toolbar.getToolboxBtn() : null;
        if (button instanceof ImageView) {
            ((ImageView) button).setImageDrawable(ResourceUtil.getDrawable(iconName));
        }
    }
}
