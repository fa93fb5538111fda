/*
 * Fallback for unrecognized actions: ignores its input and returns code -1 with an empty message.
 */
package sharepic;

import java.util.List;

public class FailingScanHandler implements ScanHandler {
    @Override
    public ActionResult handle(List<String> filePaths) {
        return ActionResult.create(-1, "");
    }
}
