package useroprequest;

/** Checks the user in for the day; the answer is the service's JSON text, or null on failure. */
public class AssetBatchRunnable extends AccountSwitchAction<String> {

    @Override
    protected String getPath() {
        return "/api/v1/checkin";
    }

    @Override
    protected String parse(String body) {
        return body == null || body.isEmpty() ? null : body;
    }
}
