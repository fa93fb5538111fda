/*
 * Concrete HostService with no fields or methods of its own.
 */
package app.bridge;

import app.model.HostService;

public class HostServiceImpl implements HostService {
}
