/*
 * Sign-name variant of the view model base. It always reports state 1 unless dispatched, and it
 * judges validity from the SignNameContext passed to its constructor.
 */
package app.signedit.handlers;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.sign.SignNameContext;

public class SignNameEditBase extends SignEditViewModelBase {
    private static transient ISurgeon $surgeonFlag;
    private final SignNameContext signNameContext;

    public SignNameEditBase(SignNameContext signNameContext) {
        this.signNameContext = signNameContext;
    }

    @Override
    public int getState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Integer) surgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
        }
        return 1;
    }

    @Override
    public boolean isValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        }
        SignNameContext context = this.signNameContext;
        // The expression reduces to "history not empty, or context has items". Example: an empty
        // history with hasItems true gives true, and an empty history with no items gives false. A
        // null context throws NullPointerException.
        return !context.getHistory().isEmpty() || (context.hasItems() && context.getHistory().isEmpty());
    }
}
