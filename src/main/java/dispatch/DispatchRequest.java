package dispatch;

/** A request handed to a result handler together with its response (see app.auth.ResultHandler). */
public class DispatchRequest {
}
