package ye1;

import java.util.List;
import java.util.Map;

import pendinglogin.PendingLoginPayload;

/**
 * The picked images of the tool panel and the deeplink's params, sent as one message: as URLs
 * (ToolPanelCallback) or as the cache entries themselves (ToolPanelNavigator).
 */
public class ExportParams implements PendingLoginPayload {
    public List<String> urls;
    public List entries;
    public Map params;
}
