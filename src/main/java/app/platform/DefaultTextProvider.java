/*
 * Singleton TextProvider whose getText returns the text of a delegate made by
 * BaseRoleModel.create. If the ISurgeon hook supports method id "1", the hook's result is returned
 * instead.
 */
package app.platform;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class DefaultTextProvider implements TextProvider {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final DefaultTextProvider instance = new DefaultTextProvider();
    private final TextProvider delegate = BaseRoleModel.create();

    private DefaultTextProvider() {
    }

    @Override // app.platform.TextProvider
    @NotNull
    public String getText() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            return this.delegate.getText();
        }
        // The hook's Object result is cast to String; a result of another type raises
        // ClassCastException.
        return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
    }
}
