/*
 * Dismisses the owner's loading state for any received value other than Boolean.TRUE, including
 * null and false; a non-Boolean value makes the cast throw ClassCastException.
 */
package dordabex;

import com.bririlin.kmp.base.utils.ResultCallback;

public final class ExportBooleanCallback implements ResultCallback {
    public final ExportConstants owner;

    public ExportBooleanCallback(ExportConstants owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        if (bool != Boolean.TRUE) {
            this.owner.dismissLoading();
        }
    }
}
