package param;

/**
 * Which location parameter UNet sends: the single "xs_param" or the five "cp_param" values. The
 * tree names no remote switch for it, so it stays at its default (off: cp_param) until set.
 */
public final class ParamMode {

    private static volatile boolean sUseXsParam = false;

    private ParamMode() {
    }

    public static boolean useXsParam() {
        return sUseXsParam;
    }

    public static void setUseXsParam(boolean useXsParam) {
        sUseXsParam = useXsParam;
    }
}
