package loadingparams;

/** The listener a web page's loading state hands its changes to. */
public interface ParamBundle {
}
