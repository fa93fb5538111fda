/*
 * Marker interface, annotated with Api, that ModuleRegistry requires of every module class.
 */
package module.registry;

import com.uc.compass.export.annotation.Api;

@Api
public interface Module {
}
