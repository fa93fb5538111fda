package picker;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MediaPickerListener {
    void closeWindow();

    /**
     * Paths and callback may be null; source must not be.
     */
    void openSelectImageOrVideo(@Nullable List<String> paths, @NotNull String source, boolean flag, @Nullable Function0<Unit> callback);
}
