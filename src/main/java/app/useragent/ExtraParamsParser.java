package app.useragent;

import android.text.TextUtils;

import com.uc.nezha.feature.useragent.UserAgentFeature;

import app.features.FeatureRegistry;
import util.StringUtils2;
import useragent.device.UserAgentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Applies extra parameters carried at the end of the user agent string as "uc_" user-agent
 * entries.
 */
public class ExtraParamsParser {

    private UserAgentManager userAgentManager;

    private boolean userAgentIsParsed = false;

    public ExtraParamsParser(UserAgentManager userAgentManager) {
        this.userAgentManager = userAgentManager;
    }

    public boolean isParsed() {
        return this.userAgentIsParsed;
    }

    /**
     * Text before the last "^^" is split on "^^" into records, and each record is split on "||".
     * Only records with exactly six fields are used, e.g. "k||v||a||0||b||c" sets "uc_k" to "v".
     */
    public void parse() {
        String userAgent = this.userAgentManager.getUserAgent();
        if (TextUtils.isEmpty(userAgent)) {
            return;
        }
        if (TextUtils.isEmpty(userAgent)) {
            return;
        }
        // With no "^^" nothing is parsed, and isParsed stays false.
        int iIndexOf = userAgent.lastIndexOf("^^");
        if (iIndexOf == -1) {
            return;
        }
        String strSubstring = userAgent.substring(0, iIndexOf);
        String strNew = new String(strSubstring);
        if (FeatureRegistry.get(UserAgentFeature.class) != null) {
            FeatureRegistry.get(UserAgentFeature.class).updateExtraParams(strNew);
        }
        String[] strArrT = StringUtils2.split(strNew, "^^");
        Vector vector = new Vector();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (String str : strArrT) {
            if (!StringUtils2.isEmpty(str)) {
                String[] strArrT2 = StringUtils2.split(str, "||");
                if (strArrT2.length == 6) {
                    Arrays.toString(strArrT2);
                    String str2 = strArrT2[0];
                    String str3 = strArrT2[1];
                    if ("0".equals(strArrT2[3])) {
                        if (!arrayList.contains(str2)) {
                            arrayList2.add(str2);
                            arrayList.add(str2);
                        }
                    } else {
                        arrayList.remove(str2);
                    }
                    // Only records with a non-empty second field are applied.
                    if (StringUtils2.isNotEmpty(str3)) {
                        vector.add(str2);
                        this.userAgentManager.setUserAgent("uc_" + str2, str3);
                    }
                }
            }
        }
        // Set only after a "^^" was found, even if no record was applied.
        this.userAgentIsParsed = true;
    }
}
