/*
 * Keeps an ordered map of string tags and stores it in, or reads it from, the EXIF "Model" tag of
 * an image file. loadFromExif merges pairs found in a file into the map, putAttribute and
 * getAttribute edit it, and saveToExif writes the whole map back. The insertion order of the
 * LinkedHashMap is the order in which entries are written.
 */
package app.scan.process;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import logging.Logger2;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExifTagStore {

    private static transient ISurgeon $surgeonFlag;

    private final LinkedHashMap<String, String> attributes;

    public ExifTagStore() {

        attributes = new LinkedHashMap<>();
    }

    public void putAttribute(String key, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, key, value});
            return;
        }

        // A duplicate key replaces the value but keeps the key's first position in the write
        // order.
        attributes.put(key, value);
    }

    public String getAttribute(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this, key});
        }

        return attributes.get(key);
    }

    /**
     * Reads key/value pairs stored as "key^value~" entries in the EXIF "Model" tag.
     */
    public void loadFromExif(String filePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, filePath});
            return;
        }

        try {
            ExifInterface exif = new ExifInterface(filePath);
            String model = exif.getAttribute("Model");
            if (TextUtils.isEmpty(model)) {

                return;
            }

            // Example: "genre^2~auto_crop^1~" gives genre=2 and auto_crop=1. The trailing "~"
            // yields no extra element, and an entry without "^" is skipped.
            String[] items = model.split("\\~");
            for (String item : items) {
                if (!TextUtils.isEmpty(item)) {
                    String[] kv = item.split("\\^");
                    if (kv.length >= 2) {
                        // Anything after a second "^" is dropped, so keys and values must not
                        // contain "^" or "~" to read back unchanged. Loaded pairs overwrite
                        // same-named keys already in the map.
                        attributes.put(kv[0], kv[1]);
                    }
                }
            }
        } catch (Exception e) {
            // On a read error the map keeps whatever was parsed before it.
            Logger2.logException();
        }
    }

    /**
     * Writes all pairs into the EXIF "Model" tag as "key^value~" entries.
     */
    public void saveToExif(String filePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, filePath});
            return;
        }

        try {
            ExifInterface exif = new ExifInterface(filePath);

            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                builder.append(entry.getKey())
                    .append("^")
                    .append(entry.getValue())
                    .append("~");
            }

            // The Model tag is replaced wholly, so any earlier model text is lost; a null value is
            // appended as the text "null".
            exif.setAttribute("Model", builder.toString());
            exif.saveAttributes();
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal.
            Logger2.logError("", e);
        }
    }

}
