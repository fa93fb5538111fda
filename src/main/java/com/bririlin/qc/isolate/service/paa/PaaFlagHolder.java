/*
 * Mutable boolean box, false until set, that the QcPaaSource fetch methods take as a parameter.
 */
package com.bririlin.qc.isolate.service.paa;

public final class PaaFlagHolder {
    private boolean flag;

    public final boolean isFlag() {
        return this.flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }
}
