package editparams;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

import cameraparams.ConfigKeys;

/**
 * Keys of the paper edit window's parameters. A key equals any key of the same name, so
 * QUERY_FROM reads the value the camera put under {@link ConfigKeys#QUERY_FROM}.
 */
public final class EditParamKeys {

    private EditParamKeys() {
    }

    /** Where the query of the page came from (shoot, import ...). */
    public static final ConfigKey<String> QUERY_FROM = ConfigKeys.QUERY_FROM;

    /** The source the reorder window reports its opening with. */
    public static final ConfigKey<String> REORDER_SOURCE = ConfigKey.of("camera.study.param.reorder_source", String.class);
}
