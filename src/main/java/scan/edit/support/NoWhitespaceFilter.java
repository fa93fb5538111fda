/*
 * Blocks text edits whose inserted characters contain any whitespace.
 */
package scan.edit.support;

import android.text.InputFilter;
import android.text.Spanned;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class NoWhitespaceFilter implements InputFilter {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CharSequence) surgeon.surgeon$dispatch("1", new Object[]{this, source, start, end, dest, dstart, dend});
        } else {
            // Under Android's InputFilter contract, returning "" drops the whole insertion and
            // null accepts it unchanged, so pasting "a b" inserts nothing rather than "ab";
            // deletions, where start equals end, pass.
            for(int i = start; i < end; ++i) {
                if (Character.isWhitespace(source.charAt(i))) {
                    CharSequence empty = "";
                    return empty;
                }
            }

            return null;
        }
    }
}
