package app.module;

import com.uc.anticheat.lorverex.export.annotation.Api;

/**
 * Marker type: ModuleRegistry keys its modules by subtypes of this interface.
 */
@Api
public interface ModuleApi {
}
