package uiutil;

import util.ScreenUtil;

/** The screen size in pixels, as {@link ScreenUtil} measures it. */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static int getScreenWidth() {
        return ScreenUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtil.getScreenHeight();
    }
}
