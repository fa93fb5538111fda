/*
 * Contract for showing a message string as an alert or a toast.
 */
package app.platform;

import org.jetbrains.annotations.NotNull;

public interface MessageNotifier {
    void showAlert(@NotNull String str);

    void showToast(@NotNull String str);
}
