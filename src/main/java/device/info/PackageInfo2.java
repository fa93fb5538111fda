/*
 * Caches the output of "pm list packages" in the static field packages. The command runs only on
 * SDK 31 or lower, and only while the cache is empty, so an empty result is retried on the next
 * call.
 */
package device.info;

import android.os.Build;

import app.system.props.EmptyStringChecker;
import app.system.props.ShellCommandRunner;

public class PackageInfo2 {

    public static String packages = "";

    public static String getPackages() {
        if (Build.VERSION.SDK_INT <= 31) {
            if (EmptyStringChecker.isEmptyString(packages)) {
                String buff = ShellCommandRunner.execShell("pm list packages");
                if (!EmptyStringChecker.isEmptyString(buff)) {
                    packages = buff;
                }
            }
        }
        return packages;
    }

}
