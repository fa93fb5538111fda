/*
 * Service that reads a string value by key and saves a value under a key together with a name.
 */
package app.service.api;

import app.service.ServiceHandle;

public interface ConfigService extends ServiceHandle {
    String load(String key);
    void save(String key, String value, String name);
}
