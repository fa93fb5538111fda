package upload;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

/** The host of the study service that the topic requests go to. */
public final class BlockUploadTask {

    static final String DEFAULT_HOST = "search.app.example";

    private BlockUploadTask() {
    }

    /** The host that CMS "cd_study_api_host" sets (without scheme), else the built-in one. */
    public static String getHost() {
        String host = CMSService.getInstance().getParamConfig("cd_study_api_host", DEFAULT_HOST);
        return TextUtils.isEmpty(host) ? DEFAULT_HOST : host.trim();
    }
}
