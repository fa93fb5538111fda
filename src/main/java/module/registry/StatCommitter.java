/*
 * Registry module that commits a statistics event given a model name, event id, four keys and a
 * parameter map.
 */
package module.registry;

import com.uc.compass.export.annotation.Api;

import java.util.Map;

@Api
public interface StatCommitter extends Module {
    void commit(String modelName, int eventId, String key1, String key2, String key3, String key4, Map<String, String> params);
}
