package protoutil;

import com.uc.base.data.core.EncodedString;

/**
 * The string fields of the sync messages travel as UTF-8 bytes: encode turns a string into that
 * form and decode turns it back. Null stays null both ways.
 */
public final class ProtoUtils {

    private ProtoUtils() {
    }

    public static EncodedString encode(String value) {
        return EncodedString.fromString(value);
    }

    public static String decode(EncodedString value) {
        return value == null ? null : value.toString();
    }
}
