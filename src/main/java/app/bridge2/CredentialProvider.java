/*
 * Supplies a credential wrapped in a ValueHolder; the result may be null.
 */
package app.bridge2;

import org.jetbrains.annotations.Nullable;

/**
 * 凭据
 */
public interface CredentialProvider {

    @Nullable ValueHolder getCredential();
}
