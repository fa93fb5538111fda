package novelapi;

import androidx.annotation.NonNull;

/**
 * The host's user token, handed to the novel SDK's requests.
 */
public interface TokenApi {

    @NonNull
    String getToken();
}
