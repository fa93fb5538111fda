package header;

/**
 * Header settings of a signed request.
 */
public final class HeaderConfig {
    private HeaderConfig() {
    }

    /**
     * Where a request signer reads and writes the request's headers: whether the request already
     * carries its signature, and setting a header on it.
     */
    public interface HeaderSource {
        boolean hasSignature();

        void setHeader(String key, String value);
    }
}
