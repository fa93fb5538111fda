package statparams;

import java.util.Map;

import com.alrivik.business.stat.StatAgent;

/** The common parameters ("通参") a study camera event adds to its own. */
public final class CommonStatParams {

    private CommonStatParams() {
    }

    /** A new map with the arguments every event carries (see StatAgent#getCommonParams). */
    public static Map<String, String> getCommonParams() {
        return StatAgent.getCommonParams();
    }
}
