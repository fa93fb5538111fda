package homepagecms;

import android.util.Log;

import com.alrivik.cms.CmsHomepageService;

/**
 * Records how a home page CMS request ended ("success", "fail" or "overtime"), with the trace id
 * of the request, in the log (tag "HomepageCms").
 */
public final class HomepageCmsStat {
    private static final String TAG = "HomepageCms";

    private HomepageCmsStat() {
    }

    public static void onResult(String result) {
        Log.i(TAG, "result=" + result + " trace_id=" + CmsHomepageService.getTraceId());
    }
}
