package detect;

/**
 * The parameters an orientation-detection task is sent with (the request's orientation
 * parameter, as the request holds it).
 */
public class OrientationDetectConfig {
    private Object param;

    public OrientationDetectConfig setParam(Object param) {
        this.param = param;
        return this;
    }

    public Object getParam() {
        return param;
    }
}
