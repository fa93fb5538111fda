/*
 * Interface exposing string parameter maps, custom or grouped per key, the available keys, and a
 * page-source setter.
 */
package app.callback3;

import java.util.List;
import java.util.Map;

public interface ParamsProvider {
    void setPageSource(String pageSource);

    Map<String, String> getCustomParams();

    Map<String, String> getParamsByKey(String key);

    List<String> getParamKeys();
}
