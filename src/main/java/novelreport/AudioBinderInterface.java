package novelreport;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel groups whose installs the novel user-conduct report is sent for, as the CMS
 * configures them (a comma-separated list).
 */
public final class AudioBinderInterface {

    private static final String CMS_KEY = "novel_user_conduct_channel_groups";

    private AudioBinderInterface() {
    }

    /** The configured groups, trimmed and without empty entries; empty when none are configured. */
    public static List<String> getChannelGroups() {
        List<String> groups = new ArrayList<>();
        String config = CMSService.getInstance().getParamConfig(CMS_KEY, "");
        if (TextUtils.isEmpty(config)) {
            return groups;
        }
        for (String group : config.split(",")) {
            String g = group.trim();
            if (!g.isEmpty()) {
                groups.add(g);
            }
        }
        return groups;
    }
}
