/*
 * Marker service interface that declares nothing beyond what ServiceHandle provides.
 */
package app.service.api;

import app.service.ServiceHandle;

public interface AppServiceBase extends ServiceHandle {
}
