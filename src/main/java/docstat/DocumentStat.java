/*
 * Sends the click stat for opening an exported document: a basic event on the visual result page
 * carrying the entry and the file's extension.
 */
package docstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Stats of exported documents. */
public final class DocumentStat {

    private DocumentStat() {
    }

    /** An exported document is opened from where it was exported (entry). */
    public static void reportOpen(String filePath, String entry) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "document_open_click",
                StrUtil.concat4("visual", "result", "document_open", "click"));
        Map<String, String> params = new HashMap<>();
        params.put("entry", entry);
        // The extension is whatever follows the last dot, so "scan.pdf" gives "pdf"; a null path
        // or a name without a dot sends "".
        int dot = filePath == null ? -1 : filePath.lastIndexOf('.');
        params.put("file_type", dot >= 0 ? filePath.substring(dot + 1) : "");
        StatAgent.statClick(event, params);
    }
}
