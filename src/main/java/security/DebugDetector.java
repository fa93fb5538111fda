/*
 * Combines several debugging signals into one bit mask. It starts from the native Jni.d(4, ctx)
 * result and ORs in 8 when the USB state property contains adb, and 4 when the adbd service
 * property contains running. It adds 1 when a Java debugger is attached and 2 when
 * /proc/self/status shows a nonzero TracerPid.
 */
package security;

import android.content.Context;
import android.os.Debug;

import cn.help.acs.Jni;

import app.system.props.EmptyStringChecker;
import app.system.props.SystemPropertyReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 调试检测
 */
public class DebugDetector {

    public static int getDebugFlags(Context ctx) {
        // Check by native implementation
        int flags = Jni.d(4, ctx);

        // Check by properties
        String state = SystemPropertyReader.getProp("sys.usb.state");
        if (!EmptyStringChecker.isEmptyString(state) && state.contains("adb")) {
            // OR keeps any bits already set by the native result, so a set bit does not show which
            // check produced it.
            flags |= 8;
        }

        state = SystemPropertyReader.getProp("init.svc.adbd");
        if (!EmptyStringChecker.isEmptyString(state) && state.contains("running")) {
            flags |= 4;
        }

        if (android.os.Debug.isDebuggerConnected()) {
            flags |= 1;
        }

        // Check by parsing /proc/self/status
        if (isTraced()) {
            flags |= 2;
        }

        return flags;
    }

    /**
     * Detect whether traced debugger is connected, by reading the value of
     * TracerPid in file /proc/self/status.
     */
    public static boolean isTraced() {
        BufferedReader br = null;
        try {
            // Reads line by line with a 1000-character buffer; only the first TracerPid line is
            // examined.
            br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/status")), 1000);
            String line;
            while ((line = br.readLine()) != null) {
                // Requiring the line to be longer than the key keeps substring from throwing on
                // short lines; the key match ignores case.
                if (line.length() > "TracerPid".length() &&
                        line.substring(0, "TracerPid".length()).equalsIgnoreCase("TracerPid")) {
                    try {
                        // Skips the key plus one separator character, so "TracerPid:\t1234"
                        // becomes "1234" after trim. A value above zero means traced, and
                        // unparseable text means not traced.
                        int tracerId = Integer.decode(line.substring("TracerPid".length() + 1).trim());
                        if (tracerId > 0) {
                            return true;
                        }
                        return false;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            }
        } catch (Exception ignored) {
            // A failure to open or read the file, such as a missing file, gives false instead of
            // an exception.
            return false;
        } finally {
            // Closing in finally releases the reader on every return path.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Reached when no TracerPid line exists, which counts as not traced.
        return false;
    }
}
