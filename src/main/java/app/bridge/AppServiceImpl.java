/*
 * Concrete AppService with no members of its own; it declares nothing beyond the interface.
 */
package app.bridge;

import app.model.AppService;

public class AppServiceImpl implements AppService {
}
