/*
 * Marker interface with no methods; ModuleRegistry accepts only types that extend it.
 */
package app.module;

import com.uc.compass.export.annotation.Api;

@Api
public interface ModuleApi {
}
