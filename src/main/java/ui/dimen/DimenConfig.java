package ui.dimen;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class DimenConfig {

    /**
     * Pixel size for 5dp, computed once when this class first loads.
     */
    public static final int defaultSize;

    static {
        // Reading the field makes sure ResourceUtil is initialized before the size is computed
        int resourceState = ResourceUtil.state;
        defaultSize = DimenUtil.dpToPx(5.0F);
    }
}
