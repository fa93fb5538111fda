/*
 * Parses four-part dotted version strings into integer fields and compares two of them field by
 * field. Unparsable strings become null, and compareVersions ranks null below any parsed version.
 */
package app.net;

import android.text.TextUtils;

public class Version2 {

    private int major;
    private int minor;
    private int patch;
    private int build;

    /**
     * 比较版本号
     * @param version1 版本号 1.2.3.4
     * @param version2 版本号 2.2.2.2
     * @return 如果 version1 > version2 返回正数，version1=version2 返回 0，否则返回负数
     */
    public static int compareVersions(String version1, String version2) {
        Version2 parsed1 = parseVersion(version1);
        Version2 parsed2 = parseVersion(version2);

        int result = 0;
        // Two unparsable inputs compare equal; if only the first is unparsable the result is -1,
        // and if only the second is, it is 1.
        if (parsed1 == null) {
            if (parsed2 == null) {
                return 0;
            } else {
                return -1;
            }
        }
        if (parsed2 == null) {
            result = 1;
        } else {
            result = parsed1.major - parsed2.major;
            if (result == 0) {
                result = parsed1.minor - parsed2.minor;
                if (result == 0) {
                    result = parsed1.patch - parsed2.patch;
                }
                if (result == 0) {
                    result = parsed1.build - parsed2.build;
                }
            }
        }
        return result;
    }

    public static Version2 parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        String[] parts = version.split("\\.");
        if (parts == null || parts.length < 4) {
            return null;
        }
        // Any part that is not an integer, such as 1.2.x.4, makes the whole parse null.
        try {
            Version2 version2 = new Version2();
            version2.major = Integer.parseInt(parts[0]);
            version2.minor = Integer.parseInt(parts[1]);
            version2.patch = Integer.parseInt(parts[2]);
            version2.build = Integer.parseInt(parts[3]);
            return version2;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
