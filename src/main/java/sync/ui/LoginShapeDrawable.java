/*
 * GradientDrawable whose corner radius comes from a dimension resource; the int cast drops any
 * fraction, e.g. 7.8 becomes 7.
 */
package sync.ui;

import android.graphics.drawable.GradientDrawable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class LoginShapeDrawable extends GradientDrawable {

    public LoginShapeDrawable() {
        setCornerRadius((int) ResourceUtil.getDimension(R.dimen.clound_sync_login_shape_radius));
    }
}
