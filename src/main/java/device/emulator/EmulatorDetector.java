/*
 * Builds an integer bit mask of emulator indicators. Bit 0 is set for listed ro.hardware values,
 * bit 1 for ro.build.flavor substrings, bit 2 for ro.product.board substrings and bit 3 for a low
 * sensor count. Jni.d's result is OR'd in unchanged. The result is zero only when no check matched
 * and Jni.d returned zero.
 */
package device.emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.system.props.SystemPropertyReader;

import cn.help.acs.Jni;

import sensor.SensorCenter;

public class EmulatorDetector {

    public static int detectEmulator(Context context) {
        // 属性指纹检测
        int result = 0;
        String str = SystemPropertyReader.getProp("ro.hardware");
        if (str != null) {
            // ro.hardware must match a listed value exactly after lowercasing, while the two later
            // properties are checked by substring.
            switch (str.toLowerCase()) {
                case "ttvm":
                case "android_x86":
                case "vbox86":
                case "intel":
                case "nox":
                case "cancro":
                case "vbox":
                    result = result | 1;
                    break;

            }
        }

        str = SystemPropertyReader.getProp("ro.build.flavor");
        if (str != null) {
            str = str.toLowerCase();
            if (str.contains("vbox") || str.contains("sdk_gphone")) {
                result = result | (1 << 1);
            }
        }

        str = SystemPropertyReader.getProp("ro.product.board");
        if (str != null) {
            str = str.toLowerCase();
            if (str.contains("android") || str.contains("goldfish")) {
                result = result | (1 << 2);
            }
        }


        SensorManager centerInstance = SensorCenter.SingletonHolder.INSTANCE.sensorManager;
        // A missing SensorManager yields -1, which is below 7, so bit 3 is set too. For example, 5
        // sensors adds 8 to the mask.
        int sensorCount = centerInstance != null ? centerInstance.getSensorList(Sensor.TYPE_ALL).size() : -1;
        // 传感器数量过少时视为模拟器
        if (sensorCount < 7) {
            result |= 1 << 3;
        }

        result |= Jni.d(0, context);
        return result;

    }

}
