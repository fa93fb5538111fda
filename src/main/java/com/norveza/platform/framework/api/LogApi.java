/*
 * Logging service with one method per level plus exception reporting, each tagged by a module name
 * string.
 */
package com.norveza.platform.framework.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.service.ServiceHandle;

public interface LogApi extends ServiceHandle {

    /**
     * SOURCE retention drops these markers at compile time; Cause and ModuleName only label which
     * String arguments carry what.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Cause {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleName {
    }

    void i(@ModuleName String moduleName, String message);
    void w(@ModuleName String moduleName, String message);
    void e(@ModuleName String moduleName, String message);

    void v(@ModuleName String moduleName, String message);

    void d(@ModuleName String moduleName, String message);

    void logException(@ModuleName String moduleName, Throwable e, @Cause String cause);
}
