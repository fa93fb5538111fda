/*
 * TrafficManager listener holding the TrafficService given at construction in a public final
 * field.
 */
package traffic.strategy;

import com.uc.hook.TrafficManager;
import com.uc.traffic.core.TrafficService;

public final class TrafficManagerAdapter implements TrafficManager.Listener {
    public final TrafficService service;

    public TrafficManagerAdapter(TrafficService service) {
        this.service = service;
    }
}
