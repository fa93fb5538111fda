/*
 * Module contract that commits a stats session with its argument strings and public arguments, and
 * returns those public arguments.
 */
package app.module;

import com.uc.compass.export.annotation.Api;

import java.util.Map;

@Api
public interface StatsReporter extends ModuleApi {
    void commitSession(String sessionId, int sessionType, String preArgs, String postArgs, String extArgs, String preHit, Map<String, String> publicArgs);

    Map<String, String> getPublicArgs();
}
