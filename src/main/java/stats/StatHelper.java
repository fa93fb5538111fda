package stats;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Helpers of the OCR edit finish stats: whether a page was edited, and the summary of all pages. */
public final class StatHelper {

    private StatHelper() {
    }

    /** A page counts as edited once the AI edit was used on it. */
    public static boolean isEdited(PaperImagePreviewViewModel<?> page) {
        return page != null && page.isAiEditUsed();
    }

    /** One summary event: how the OCR edit ended, the number and ids of the pages, whether any was edited. */
    public static void reportOcrFinish(String state, StatBatch.Builder builder, boolean hasEdit,
                                       HashMap<String, String> params) {
        StatBatch batch = builder.build();
        List<String> ids = new ArrayList<>();
        for (HashMap<String, String> item : batch.getItems()) {
            ids.add(item.get("doc_id"));
        }
        HashMap<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        args.put("state", state);
        args.put("page_count", String.valueOf(batch.size()));
        args.put("doc_ids", TextUtils.join(",", ids));
        args.put("has_edit", hasEdit ? "1" : "0");
        args.put("ev_ct", "visual");
        StatAgent.onCustomEvent(null, 19999, "paper_ocr_edit_finish", "", null, null, args);
    }
}
