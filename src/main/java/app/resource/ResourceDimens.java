/*
 * Returns the given dp value converted to pixels by DimenUtil.dpToPx.
 */
package app.resource;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public final class ResourceDimens {

    public static final int resolveValue(int defaultValue) {
        int initState = ResourceUtil.initState;
        return DimenUtil.dpToPx(defaultValue);
    }
}
