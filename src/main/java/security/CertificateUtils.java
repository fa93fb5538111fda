package security;

import android.text.TextUtils;

import java.security.cert.X509Certificate;
import java.util.Locale;

public class CertificateUtils {

    public static boolean matchCommonName(final X509Certificate cert, final String commonName) {
        return matchSubjectField(cert, "CN", commonName);
    }

    /**
     * Finds the first "NAME=" that starts an attribute in the subject, matching the field name in
     * any case. The value runs to the next comma or the end. Example: "CN=foo, OU=bar" gives CN
     * "foo" and OU "bar". The comparison with fieldValue is exact and case-sensitive.
     */
    private static boolean matchSubjectField(final X509Certificate cert, final String fieldName, final String fieldValue) {
        // A null certificate or an empty field name or value never matches.
        if (cert != null && !TextUtils.isEmpty(fieldName) && !TextUtils.isEmpty(fieldValue)) {
            String certValue = null;
            final String subjectName = cert.getSubjectDN().getName();
            final String searchFiled = fieldName + "=";
            final String upperSubjectName = subjectName.toUpperCase(Locale.getDefault());
            int fieldIndex = upperSubjectName.indexOf(searchFiled);
            while (fieldIndex > 0 && !isAttributeStart(subjectName, fieldIndex)) {
                fieldIndex = upperSubjectName.indexOf(searchFiled, fieldIndex + 1);
            }
            if (fieldIndex != -1) {
                final int endIndex = subjectName.indexOf(",", fieldIndex);
                final int startIndex = fieldIndex + searchFiled.length();
                certValue = endIndex != -1 ? subjectName.substring(startIndex, endIndex) : subjectName.substring(startIndex);
            }
            return fieldValue.equals(certValue);
        } else {
            return false;
        }
    }

    public static boolean matchOrganizationalUnit(final X509Certificate cert, final String ou) {
        return matchSubjectField(cert, "OU", ou);
    }

    private static boolean isAttributeStart(final String subjectName, final int index) {
        int i = index - 1;
        while (i >= 0 && subjectName.charAt(i) == ' ') {
            i--;
        }
        return i < 0 || subjectName.charAt(i) == ',' || subjectName.charAt(i) == '+';
    }
}
