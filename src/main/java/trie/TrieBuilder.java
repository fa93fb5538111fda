package trie;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A set of strings kept as a character trie, used for exact lookups of rule keys (e.g. host
 * digests). Built in place: {@link #builder()} gives an empty one, {@link #addAll} fills it and
 * {@link #build()} returns it ready for {@link #search}.
 */
public final class TrieBuilder {

    private static final class Node {
        final Map<Character, Node> children = new HashMap<>();
        String word;
    }

    private Node root = new Node();

    private TrieBuilder() {
    }

    public static TrieBuilder builder() {
        return new TrieBuilder();
    }

    /** Removes every key. */
    public synchronized void clear() {
        root = new Node();
    }

    /** Adds each non-empty key (surrounding spaces ignored). */
    public synchronized void addAll(Collection<String> keys) {
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            add(key);
        }
    }

    private void add(String key) {
        if (key == null) {
            return;
        }
        String word = key.trim();
        if (word.isEmpty()) {
            return;
        }
        Node node = root;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            Node next = node.children.get(c);
            if (next == null) {
                next = new Node();
                node.children.put(c, next);
            }
            node = next;
        }
        node.word = word;
    }

    public TrieBuilder build() {
        return this;
    }

    /** The stored key equal to text, or null when it is not in the set. */
    public synchronized String search(String text) {
        if (text == null) {
            return null;
        }
        Node node = root;
        for (int i = 0; i < text.length() && node != null; i++) {
            node = node.children.get(text.charAt(i));
        }
        return node == null ? null : node.word;
    }
}
