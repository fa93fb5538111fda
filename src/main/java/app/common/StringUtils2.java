/*
 * Null-safe string checks. isEmpty treats null and "" alike, and isSameIgnoreCase returns false
 * for a null argument or for unequal lengths.
 */
package app.common;

import java.util.Locale;

public class StringUtils2 {
  public static boolean isSameIgnoreCase(String self, String other) {
    if (self != null && other != null && self.length() == other.length()) {
      final String lowerCase = self.toLowerCase(Locale.getDefault());
      return lowerCase.equalsIgnoreCase(other);
    } else {
      return false;
    }
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }
}
