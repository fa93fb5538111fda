/*
 * Stand-in for the EFS tracing SDK's key check (a tracing service that no public registry
 * serves): a resource or attribute key is used trimmed; a key that is empty then is refused.
 */
package keys;

public final class KeyNormalizer {

    private KeyNormalizer() {
    }

    /** The key trimmed, or null when it is null or blank. */
    public static String normalize(String key) {
        if (key == null) {
            return null;
        }
        String trimmed = key.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
