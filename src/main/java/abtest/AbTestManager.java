package abtest;

import com.uc.sdk.cms.abtest.ABTestHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the A/B tests once the licence is accepted: keeps the common statistics parameters that
 * go with every test report, and works out, off the main thread, which test buckets the CMS data
 * put this client in (read through {@link ABTestHelper}).
 */
public final class AbTestManager {

    private static volatile Map<String, String> sCommonParams = Collections.emptyMap();
    private static volatile boolean sInitialized;

    private AbTestManager() {
    }

    public static void init(Map<String, String> commonParams) {
        sCommonParams = commonParams != null
                ? Collections.unmodifiableMap(new HashMap<>(commonParams)) : Collections.<String, String>emptyMap();
        sInitialized = true;
        ThreadManager.execute(() -> ABTestHelper.getInstance().initABTest());
    }

    /** The parameters given at init (empty before it). */
    public static Map<String, String> getCommonParams() {
        return sCommonParams;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
