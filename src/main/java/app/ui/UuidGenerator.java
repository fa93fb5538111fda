package app.ui;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class UuidGenerator {

    // Set reflectively by the patch loader to redirect calls to a hot patch.
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final UuidGenerator INSTANCE = new UuidGenerator();

    @NotNull
    public String generateId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return UUID.randomUUID() + "";
    }

}
