/*
 * Contract for share actions: given local file paths, perform the action and return an
 * ActionResult code and message.
 */
package sharepic;

import java.util.List;

interface ScanHandler {
    ActionResult handle(List<String> filePaths);
}
