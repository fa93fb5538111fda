/*
 * Static test of a face box array against fixed bounds, unless a dispatched override handles key
 * "5".
 */
package certificate.export;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class FaceBoxChecker {
    private static transient ISurgeon $surgeonFlag;

    public static boolean isFaceBoxValid(float[] array) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{array});
        } else {
            // Returns true when array[0] <= 0.3, array[1] >= 0.7 and array[3] >= 0.7; e.g. {0.2,
            // 0.8, 0.5, 0.9} passes. The array needs at least four entries.
            float[] array2 = {0.3f, 0.7f, 0.3f, 0.7f};
            return !(array[0] > array2[0]) && !(array[1] < array2[1]) && !(array[3] < array2[3]);
        }
    }
}
