/*
 * Callback carrying an operation outcome as a nullable Boolean with an optional message.
 */
package novel.bookshelf.privacyspace;

import org.jetbrains.annotations.Nullable;

public interface PrivacyOpResultCallback {
    void onOperationResult(@Nullable Boolean result, @Nullable String msg);
}
