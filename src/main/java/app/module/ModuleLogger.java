/*
 * Module contract that logs events, errors and exposures; each takes a log code, a page SDK type
 * and event results.
 */
package app.module;

import app.model2.EventResult;

import java.util.List;

public interface ModuleLogger extends ModuleApi {
    void logEvent(String logCode, int pageSdkType, List<EventResult> eventResults);
    void logError(String logCode, int pageSdkType, List<EventResult> eventResults);
    void logExposure(String logCode, int pageSdkType, List<EventResult> eventResults);
}
