/*
 * Stand-in for the security SDK's request signer (signs a request URL with the app's keys and
 * writes the signature headers), which no public registry serves. The stand-in holds no keys, so
 * it writes no signature headers: the request goes out unsigned.
 */
package signing;

import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;

public final class RequestSigner {

    /** Where the signer writes its headers. */
    public interface HeaderSetter {
        /** Whether the headers may arrive after sign returns. */
        boolean isAsync();

        void setHeader(String name, String value);
    }

    private RequestSigner() {
    }

    /** Signs url under config through setter; without keys nothing is written. */
    public static void sign(String url, SignatureConfig config, HeaderSetter setter) {
    }
}
