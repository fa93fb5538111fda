/*
 * Supplies a map from id strings to classes, which ClassRegistry reads.
 */
package util.registry;

import java.util.Map;

public interface ClassMapProvider {
    Map<String, Class> get();
}
