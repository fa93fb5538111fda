/*
 * Concrete PlatformService that adds nothing beyond the interface.
 */
package app.bridge;

import app.model.PlatformService;

public class PlatformServiceImpl implements PlatformService {
}
