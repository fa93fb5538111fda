/*
 * Abstract ModuleService base declaring no members; subclasses provide everything.
 */
package app.bridge;

import app.model.ModuleService;

public abstract class ModuleServiceBase implements ModuleService {
}
