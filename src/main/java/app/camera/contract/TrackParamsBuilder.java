package app.camera.contract;

import java.util.HashMap;
import java.util.Map;

public class TrackParamsBuilder {

    public static TrackParamsBuilder create() {
        TrackParamsBuilder builder = new TrackParamsBuilder();
        builder.params = new HashMap<>();
        return builder;
    }

    private HashMap<String, String> params;

    public TrackParamsBuilder withValue(String value) {
        params.put("", value);
        return this;
    }


    public TrackParamsBuilder withSubEvent(String subEvent) {
        params.put("ev_sub", subEvent);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

}
