package netbase;

import android.text.TextUtils;

import com.uc.application.novel.netcore.core.Encrypt;
import com.uc.application.novel.netcore.core.SignOrder;

import codec.ParamEntry;
import crypto.CryptoUtil;

/**
 * One request parameter described by a request method's annotations: its name, how it is
 * encrypted, its default, whether it goes in the POST body ({@link #body}), its place in the
 * signature, its allowed values, and the value set for this call.
 */
public class ParamInfo extends ParamEntry {

    public Encrypt encrypt;
    /** The value used when none is set. */
    public String defaultValue = "";
    /** Where the value goes in the signature: before or after encryption, or not at all. */
    public SignOrder signOrder = SignOrder.NONE;
    /** A value that means "not given": the parameter is dropped when set to it. */
    public String notEq = "";
    /** The allowed values, comma separated; empty allows any. */
    public String range = "";
    /** Left out of the signature. */
    public boolean ignore;
    /** The place in the signature's order; negative signs it by name after the indexed ones. */
    public int index;
    /** The value as set, before encryption; null when none was set. */
    public String rawValue;

    public ParamInfo(String name, Encrypt encrypt) {
        super(name);
        this.encrypt = encrypt == null ? Encrypt.NONE : encrypt;
    }

    /** Sets the value for this call (its text form); null clears it. */
    public void setValue(Object value) {
        rawValue = value == null ? null : String.valueOf(value);
    }

    /** The value as sent: the one set, else the default. */
    public String getValue() {
        return TextUtils.isEmpty(rawValue) ? defaultValue : rawValue;
    }

    /** The value after its encryption (MD5 hex for {@link Encrypt#MD5}). */
    public String getAfterValue() {
        String value = getValue();
        if (value != null && encrypt == Encrypt.MD5) {
            return CryptoUtil.md5Hex(value);
        }
        return value;
    }

    /** Whether the parameter has no usable value: none set nor defaulted, or one outside its range. */
    public boolean isMissing() {
        String value = getValue();
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if (!TextUtils.isEmpty(range)) {
            for (String allowed : range.split(",")) {
                if (allowed.trim().equals(value)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /** Whether the parameter stays in the request: not when set to its "not given" value. */
    public boolean isKeep() {
        return TextUtils.isEmpty(notEq) || !notEq.equals(getValue());
    }
}
