/*
 * Chooses a page background drawable and decides whether dark mode applies. resolveBackground
 * starts from the plain drawable for the given resource name. It switches to the themed drawable
 * only when the page's top bar has no scene and isDarkModeEnabled, which reads the page's
 * customConfig JSON, allows it. A missing top bar counts as an empty scene.
 */
package compass.url;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.CompassPageBarInfo;
import com.alrivik.ui.resource.ResourceUtil;

public class CompassDarkModeHelper {

    public static Drawable resolveBackground(String defaultColorClor, CompassPageInfo pageInfo) {
        Drawable drawableFromResourceId = ResourceUtil.getDrawable(defaultColorClor);
        if (pageInfo != null) {
            CompassPageBarInfo compassPageBarInfo = pageInfo.topBar;
            if (TextUtils.isEmpty(compassPageBarInfo == null ? null : compassPageBarInfo.scene) && isDarkModeEnabled(pageInfo)) {
                drawableFromResourceId = ResourceUtil.getThemeDrawable(defaultColorClor);
                return drawableFromResourceId;
            }
        }
        return drawableFromResourceId;
    }

    public static boolean isDarkModeEnabled(CompassPageInfo pageInfo) {
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.customConfig)) {
            JSONObject parseObject = JSON.parseObject(pageInfo.customConfig);
            // Dark mode stays on unless "darkmode_disable" is exactly true, so a missing key,
            // false, or an empty customConfig all give true.
            Boolean bool = parseObject.getBoolean("darkmode_disable");
            if (bool != null && bool) {
                return false;
            }
        }
        return true;
    }
}
