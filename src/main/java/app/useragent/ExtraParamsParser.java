/*
 * Extracts key/value records embedded in the user agent held by UserAgentManager and stores each
 * non-empty value back as its own "uc_"-prefixed user agent entry. The extracted text is also
 * handed to UserAgentFeature when that feature is registered. isParsed reports true only after
 * parse has completed a full pass.
 */
package app.useragent;

import android.text.TextUtils;

import com.uc.nezha.feature.useragent.UserAgentFeature;

import app.features.FeatureRegistry;
import util.StringUtils2;
import useragent.device.UserAgentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class ExtraParamsParser {

    private UserAgentManager userAgentManager;

    /**
     * Set only at the end of a complete parse; any early return leaves it false.
     */
    private boolean userAgentIsParsed = false;

    public ExtraParamsParser(UserAgentManager userAgentManager) {
        this.userAgentManager = userAgentManager;
    }

    public boolean isParsed() {
        return this.userAgentIsParsed;
    }

    public void parse() {
        String userAgent = this.userAgentManager.getUserAgent();
        if (TextUtils.isEmpty(userAgent)) {
            return;
        }
        if (TextUtils.isEmpty(userAgent)) {
            return;
        }
        // Everything before the last "^^" is the parameter text; without any "^^" nothing is
        // parsed.
        int lastSeparator = userAgent.lastIndexOf("^^");
        if (lastSeparator == -1) {
            return;
        }
        String extraText = userAgent.substring(0, lastSeparator);
        String extraParams = new String(extraText);
        if (FeatureRegistry.get(UserAgentFeature.class) != null) {
            FeatureRegistry.get(UserAgentFeature.class).updateExtraParams(extraParams);
        }
        // Records are separated by "^^" and fields by "||". Only records with exactly six fields
        // are used, with field 0 as the key and field 1 as the value. For example,
        // "lang||en||a||1||b||c^^" keeps "lang||en||a||1||b||c" and stores "en" under "uc_lang".
        String[] records = StringUtils2.split(extraParams, "^^");
        Vector appliedKeys = new Vector();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (String record : records) {
            if (!StringUtils2.isEmpty(record)) {
                String[] fields = StringUtils2.split(record, "||");
                if (fields.length == 6) {
                    Arrays.toString(fields);
                    String key = fields[0];
                    String value = fields[1];
                    if ("0".equals(fields[3])) {
                        if (!arrayList.contains(key)) {
                            arrayList2.add(key);
                            arrayList.add(key);
                        }
                    } else {
                        arrayList.remove(key);
                    }
                    if (StringUtils2.isNotEmpty(value)) {
                        appliedKeys.add(key);
                        this.userAgentManager.setUserAgent("uc_" + key, value);
                    }
                }
            }
        }
        this.userAgentIsParsed = true;
    }
}
