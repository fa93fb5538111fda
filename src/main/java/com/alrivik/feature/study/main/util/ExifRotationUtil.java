/*
 * Two static helpers work on image rotation in degrees: one tests whether a rotation keeps the
 * image's axes, and the other folds a 90 or 270 rotation into the file's EXIF orientation tag.
 * Each method, and two steps inside the second, first hand the work to
 * $surgeonFlag.surgeon$dispatch when InstrumentAPI.support accepts the given id.
 */
package com.alrivik.feature.study.main.util;

import android.media.ExifInterface;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ExifRotationUtil {
    private static transient ISurgeon $surgeonFlag;

    public static boolean isRotationAligned(Integer rotation) {
        int i = 0;
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{rotation});
        }
        if (rotation != null) {
            if (rotation.intValue() == 90) {
                i = -90;
            } else if (rotation.intValue() == 270) {
                i = 90;
            }
        }
        // 90 gives -90 and 270 gives 90, and both test false because Java's % keeps the sign; null
        // and every other value leave 0 and test true.
        return i % 180 == 0;
    }

    public static int rewriteExifOrientation(int rotation, String path) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("2", new Object[]{Integer.valueOf(rotation), path})).intValue();
        }
        if (rotation != 90 && rotation != 270) {
            return rotation;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int attributeInt = exifInterface.getAttributeInt("Orientation", 1);
            int exifDegrees;
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                exifDegrees = ((Integer) $surgeonFlag.surgeon$dispatch("4", new Object[]{Integer.valueOf(attributeInt)})).intValue();
            } else {
                // These are the standard EXIF orientation codes: 3 is 180, 6 is 90 and 8 is 270,
                // while 1 and any other code count as 0.
                exifDegrees = attributeInt != 3 ? attributeInt != 6 ? attributeInt != 8 ? 0 : 270 : 90 : 180;
            }
            // The rotation left over is written back as the EXIF orientation tag
            rotation = exifDegrees - rotation;
            // Example: rotation 90 on a tag of 1 gives 0 - 90 = -90, which normalises to 270 and
            // is written as tag 8, and -90 is returned.
            exifInterface.setAttribute("Orientation", String.valueOf(InstrumentAPI.support($surgeonFlag, "5") ? ((Integer) $surgeonFlag.surgeon$dispatch("5", new Object[]{Integer.valueOf(rotation)})).intValue() : ((rotation + 360) % 360) != 90 ? ((rotation + 360) % 360) != 180 ? ((rotation + 360) % 360) != 270 ? 1 : 8 : 3 : 6));
            exifInterface.saveAttributes();
            return rotation;
        } catch (Throwable unused) {
            // If the constructor fails, the input rotation is returned; a failure while writing or
            // saving returns the already changed value.
            return rotation;
        }
    }
}
