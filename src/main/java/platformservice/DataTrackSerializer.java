package platformservice;

import java.util.Map;

/**
 * Platform service that turns the data-track map of a member page's products into the JSON text
 * sent with the VIP statistics (as "ext_data"). Looked up through the ServiceLocator; callers
 * leave the field out when none is registered.
 */
public interface DataTrackSerializer {

    String toJson(Map<String, Object> dataTrack);
}
