/*
 * Base class whose setDirty only forwards its flag to the surgeon dispatcher under id 2 when that
 * id is supported; otherwise the call changes nothing.
 */
package app.signedit.handlers;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class SignEditBase {
    private static transient ISurgeon $surgeonFlag;

    public void setDirty(boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(z)});
        }
    }
}
