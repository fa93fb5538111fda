/*
 * Mutable holder pairing a connection flag with a projection device.
 */
package mirror.projection;

import com.uc.mirror.ProjectionDevice;

public class ProjectionState {

    public boolean connected;

    public ProjectionDevice device;
}
