package picker;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.talvovex.publish.data.AIStudioPublishData;

public interface MediaPickerListener {
    void closeWindow();

    /**
     * Paths and callback may be null; source must not be.
     */
    void openSelectImageOrVideo(@Nullable List<String> paths, @NotNull String source, boolean flag, @Nullable Function0<Unit> callback);

    /** The publisher's role as the server gave it; null while unknown. */
    @Nullable
    default String getCurrentRole() {
        return null;
    }

    /** The post being published; null when there is none. */
    @Nullable
    default AIStudioPublishData getPublishData() {
        return null;
    }
}
