/*
 * A GradientDrawable whose corner radius is set once, at construction, from a dimension resource
 * truncated to whole pixels.
 */
package cloud.ui;

import android.graphics.drawable.GradientDrawable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class LoginCornerDrawable extends GradientDrawable {

    public LoginCornerDrawable() {
        int radius = (int) ResourceUtil.getDimension(R.dimen.clound_sync_login_shape_radius);
        setCornerRadius(radius);
    }
}
