/*
 * Contract for an object that carries a ThemeType, exposes ThemeResources and a
 * BackgroundProvider, binds to a Lifecycle, and accepts theme-change observers passed as
 * WeakReference but removed by the observer itself. ThemeHostHelper adds two static helpers over
 * any host: one reads the type from its resources, the other supplies a default for the enable
 * flag of registerThemeChange.
 */
package theme2;

import androidx.lifecycle.Lifecycle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.theme.ThemeType;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ThemeHost {
    @NotNull
    ThemeType getThemeType();

    void setThemeType(@NotNull ThemeType themeType);

    @NotNull
    ThemeResources getResources();

    void registerThemeChange(boolean enable, @NotNull WeakReference<ThemeObserver> observer);

    void removeThemeChange(@NotNull ThemeObserver observer);

    @Nullable
    Integer getColorOverride();

    void bindLifecycle(@NotNull Lifecycle lifecycle);

    @NotNull
    BackgroundProvider getBackground();

    public static final class ThemeHostHelper {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Reads the type through getResources().getType(), not through getThemeType(), unless the
         * surgeon hook takes over for key "1".
         */
        @NotNull
        public static ThemeType resolveThemeType(@NotNull ThemeHost host) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (ThemeType) surgeon.surgeon$dispatch("1", new Object[]{host});
            }
            return host.getResources().getType();
        }

        // Default-argument bridge: bit 0 of mask makes the first argument default to true
        public static void registerThemeChangeDefault(ThemeHost host, boolean enable, WeakReference reference, int mask, Object marker) {
            // A non-null marker throws UnsupportedOperationException, so callers must pass null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerThemeChange");
            }
            // Mask 1 or 3 registers with true whatever enable was, while mask 0 or 2 passes enable
            // unchanged; only bit 0 is read.
            host.registerThemeChange((mask & 1) != 0 ? true : enable, reference);
        }
    }



}
