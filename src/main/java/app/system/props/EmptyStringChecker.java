/*
 * True for null or zero-length strings, returned as a boxed Boolean.
 */
package app.system.props;

public class EmptyStringChecker {
    public static Boolean isEmptyString(String obj) {
        return obj == null || obj.isEmpty();
    }
}
