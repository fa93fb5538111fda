/*
 * Produces a non-null signature string for the given text.
 */
package app.bridge2;

import org.jetbrains.annotations.NotNull;

/**
 * 签名接口
 */
public interface Signer {

    @NotNull
    String signature(@NotNull String text);
}
