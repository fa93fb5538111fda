package dispatch;

/** The response that goes with a dispatch request (see app.auth.ResultHandler). */
public class DispatchResponse {
}
