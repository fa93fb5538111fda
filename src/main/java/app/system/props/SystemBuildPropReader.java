/*
 * Looks up one property by scanning a properties file line by line, returning a fixed fallback
 * string whenever the name is empty, no line matches, the value exceeds 50 characters or reading
 * fails.
 */
package app.system.props;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

import app.io.IoUtils;

public class SystemBuildPropReader {

    public static final String BUILD_PROP_PATH = new String(new byte[]{'/', 's', 'y', 's', 't', 'e', 'm', '/', 'b', 'u', 'i', 'l', 'd', '.', 'p', 'r', 'o', 'p'});


    public static String readBuildProp(String propName) {
        BufferedReader buildPropPathReader = null;
        String propValue = "001673D5F7B80D4C";
        if (TextUtils.isEmpty(propName)) {
            return "001673D5F7B80D4C";
        }
        try {
            buildPropPathReader = new BufferedReader(new FileReader(BUILD_PROP_PATH));
            // every line, starting with the first, is read inside the loop
            String s = "";
            int lineCount = 0;
            while (s != null) {
                // At most 5000 lines are read before the loop gives up with the fallback.
                if (++lineCount > 5000) {
                    break;
                }
                s = buildPropPathReader.readLine();
                // Blank and #-prefixed lines are skipped; the first other line containing the name
                // anywhere, not only as its key, wins, and its text after the first indexOf(61)
                // match becomes the value, or the whole line when indexOf returns -1.
                if (!TextUtils.isEmpty(s) && !s.startsWith("#") && s.contains(propName)) {
                    String value = s.substring(s.indexOf(61) + 1);
                    propValue = value.length() <= 50 ? value : "001673D5F7B80D4C";
                    break;
                }
            }
        } catch (Throwable e) {
            e.toString();
            e.getMessage();
            propValue = "001673D5F7B80D4C";
        } finally {
            IoUtils.closeQuietly(buildPropPathReader);
        }
        return propValue;
    }
}
