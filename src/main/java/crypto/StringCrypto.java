package crypto;

/**
 * Stands in for the check whether a string is one of the code's hidden (encrypted) values. No
 * hidden-value scheme is carried here: every string counts as plain text.
 */
public final class StringCrypto {

    private StringCrypto() {
    }

    public static boolean isEncrypted(String value) {
        return false;
    }
}
