/*
 * Immutable, validated description of a downloadable model: name, absolute HTTPS URL, relative
 * file paths, a bundled flag and source identities. The constructor rejects bad input with
 * IllegalArgumentException, copies the list and map into unmodifiable views, and stores a SHA-256
 * hex digest of the name and URL. FileSpec and RemoteModelConfig reuse the static name and path
 * validators.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.net.URI;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ModelSpec {
    private final String name;
    private final String url;
    private final List<String> files;
    private final boolean bundled;
    private final Map<String, String> sourceIdentities;
    private final String digest;

    public ModelSpec(String name, String url, List<String> files, boolean bundled, Map<String, String> sourceIdentities) {
        validateName(name);
        URI uri;
        // URI.create throws IllegalArgumentException on bad syntax and NullPointerException on
        // null; both are rewrapped with one message.
        try {
            uri = URI.create(url);
        } catch (RuntimeException ex) {
            throw new IllegalArgumentException("Invalid model URL", ex);
        }
        // The scheme check ignores case, so HTTPS passes; http, a missing host, user info or a
        // fragment fail.
        if (!"https".equalsIgnoreCase(uri.getScheme())
                || uri.getHost() == null
                || uri.getUserInfo() != null
                || uri.getFragment() != null) {
            throw new IllegalArgumentException("Expected absolute HTTPS model URL");
        }
        this.name = name;
        this.url = url;
        // A null list becomes empty; the caller's list is copied before its entries are validated.
        List<String> copied = files == null ? new ArrayList<>() : new ArrayList<>(files);
        for (String file : copied) {
            validateRelativePath(file);
        }
        this.files = Collections.unmodifiableList(copied);
        this.bundled = bundled;
        Map<String, String> identities = new LinkedHashMap<>();
        if (sourceIdentities != null) {
            for (Map.Entry<String, String> entry : sourceIdentities.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException("Null source identity");
                }
                validateUnicode(entry.getKey());
                validateUnicode(entry.getValue());
                identities.put(entry.getKey(), entry.getValue());
            }
        }
        this.sourceIdentities = Collections.unmodifiableMap(identities);
        // Length prefixes keep the split unambiguous: name "ab" with URL "c" hashes "2:ab1:c",
        // while name "a" with URL "bc" hashes "1:a2:bc".
        this.digest = sha256Hex(name.length() + ":" + name + url.length() + ":" + url);
    }

    /**
     * Requires 1 to 256 UTF-16 units, no leading or trailing characters that trim would strip (up
     * to U+0020), and well-formed surrogates.
     */
    static void validateName(String name) {
        if (name == null || name.isEmpty() || name.length() > 256 || !name.equals(name.trim())) {
            throw new IllegalArgumentException("Invalid model name");
        }
        validateUnicode(name);
    }

    static void validateRelativePath(String value) {
        if (value == null || value.isEmpty() || value.indexOf('\\') >= 0 || value.indexOf(':') >= 0
                || value.indexOf('\0') >= 0 || value.startsWith("/")) {
            throw new IllegalArgumentException("Invalid relative path");
        }
        validateUnicode(value);
        // Limit -1 keeps trailing empty segments, so "a/b.bin" passes but "a/", "a//b", "./a" and
        // "../x" fail.
        for (String part : value.split("/", -1)) {
            if (part.isEmpty() || ".".equals(part) || "..".equals(part)) {
                throw new IllegalArgumentException("Invalid relative path");
            }
        }
    }

    /**
     * A high surrogate must be directly followed by a low one, which the index then skips; a low
     * surrogate on its own fails.
     */
    private static void validateUnicode(String value) {
        for (int i = 0; i < value.length(); i++) {
            char current = value.charAt(i);
            if (Character.isHighSurrogate(current)) {
                if (++i >= value.length() || !Character.isLowSurrogate(value.charAt(i))) {
                    throw new IllegalArgumentException("Invalid Unicode text");
                }
            } else if (Character.isLowSurrogate(current)) {
                throw new IllegalArgumentException("Invalid Unicode text");
            }
        }
    }

    /**
     * The new encoder reports unpaired surrogates as CharacterCodingException instead of replacing
     * them; output is 64 lowercase hex characters.
     */
    static String sha256Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(StandardCharsets.UTF_8.newEncoder().encode(CharBuffer.wrap(input)));
            byte[] bytes = digest.digest();
            StringBuilder out = new StringBuilder(bytes.length * 2);
            for (byte value : bytes) {
                // Unsigned shift and mask split each byte into nibbles, so -91 (0xA5) becomes "a5"
                // without sign extension.
                out.append(Character.forDigit((value >>> 4) & 15, 16));
                out.append(Character.forDigit(value & 15, 16));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 unavailable", e);
        } catch (CharacterCodingException ex) {
            throw new IllegalArgumentException("Invalid Unicode package identity", ex);
        }
    }

    public String getName() { return name; }
    public String getUrl() { return url; }
    public List<String> getFiles() { return files; }
    public boolean isBundled() { return bundled; }
    public Map<String, String> getSourceIdentities() { return sourceIdentities; }
    public String getDigest() { return digest; }
}
