package module.registry;

import com.uc.anticheat.drc.annotation.Api;

/**
 * Marker type for every service ModuleRegistry stores by class.
 */
@Api
public interface Module {
}
