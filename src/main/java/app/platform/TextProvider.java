/*
 * Contract for supplying a non-null text string on request.
 */
package app.platform;

import org.jetbrains.annotations.NotNull;

public interface TextProvider {
    @NotNull
    String getText();
}
