package corestat;

import java.util.Map;

/**
 * Where the web core's stats go: the tracker hands each event (its page code, event name and
 * parameters) to the config, which sends it on.
 */
public interface WebCoreStatConfig {
    void commit(String pageCode, String event, Map<String, String> params);
}
