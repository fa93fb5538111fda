package com.norveza.platform.framework.api;

import java.util.Map;

import app.service.ServiceHandle;

/**
 * Reports a client-side problem to the error log: the cause (e.g. "CLIENT_CAUSE"), the module it
 * happened in (e.g. "AUDIO", "COMMUNITY", "PLATFORM"), free-form fields such as stackFunc and
 * stackHash, and the throwable marking where it was found.
 */
public interface ProblemReportApi extends ServiceHandle {

    void report(@LogApi.Cause String cause, @LogApi.ModuleName String moduleName, Map<String, String> params, Throwable throwable);
}
