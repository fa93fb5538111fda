/*
 * Stand-in for the security SDK's signer of prefetch requests (signs a URL and writes the
 * signature headers into a header source), which no public registry serves. It hands the work to
 * the RequestSigner stand-in, which holds no keys: the request goes out unsigned.
 */
package signing;

import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;

import header.HeaderConfig;

public final class SignedRequestHelper {

    private SignedRequestHelper() {
    }

    /** Signs url under config into source's headers, unless the request is signed already. */
    public static void requestWithSignature(String url, SignatureConfig config, final HeaderConfig.HeaderSource source) {
        if (source == null || source.hasSignature()) {
            return;
        }
        RequestSigner.sign(url, config, new RequestSigner.HeaderSetter() {
            @Override
            public boolean isAsync() {
                return false;
            }

            @Override
            public void setHeader(String name, String value) {
                source.setHeader(name, value);
            }
        });
    }
}
