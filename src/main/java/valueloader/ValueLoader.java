package valueloader;

import org.jetbrains.annotations.Nullable;

public interface ValueLoader {
    /**
     * 判断该值是否是属于该loader
     *
     * @param name 值
     * @return true则证明属于
     */
    boolean matches(@Nullable Object name);

    /**
     * Gives the value for a name this loader matches; the result may be null.
     */
    @Nullable
    Object load();
}
