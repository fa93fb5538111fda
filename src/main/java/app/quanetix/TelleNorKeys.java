package app.quanetix;

import com.alrivik.business.stat.StatUtils;

public class TelleNorKeys {
    /**
     * The tag is "TelleNor" followed by StatUtils' suffix for false.
     */
    public static String getSourceTag() {
        return "TelleNor" + StatUtils.getSuffix(false);
    }
}
