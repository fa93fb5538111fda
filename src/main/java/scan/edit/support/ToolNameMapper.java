/*
 * Maps panel item keys to the tool names sent with AI commands, through one static map filled at
 * class load and reached through the single public instance; AiCommandController looks up both
 * selected and panel keys here.
 */
package scan.edit.support;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class ToolNameMapper {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ToolNameMapper instance = new ToolNameMapper();

    // 面板条目的 key 到 AI 指令工具名的映射
    @NotNull
    private static final HashMap<String, String> toolNames = new HashMap<>();

    static {
        // Several keys share a name: form and trans2excel both give trans2excel, translate and
        // image_translate both give image_translation; keys absent here map to null.
        toolNames.put("image_HD", "image_HD");
        toolNames.put("trans2excel", "trans2excel");
        toolNames.put("form", "trans2excel");
        toolNames.put("trans2word", "trans2word");
        toolNames.put("trans2text", "extract_text");
        toolNames.put("trans2pdf", "trans2pdf");
        toolNames.put("cms_item_clip", "crop_rotate_rectify");
        toolNames.put("watermark_remover", "watermark_remover");
        toolNames.put("handwriting_remover", "handwriting_remover");
        toolNames.put("head_remover", "head_remover");
        toolNames.put("answer_remover", "answer_remover");
        toolNames.put("translate", "image_translation");
        toolNames.put("image_translate", "image_translation");
        toolNames.put("a3_double_column", "a3_to_a4");
        toolNames.put("auto_select", "auto_select");
        toolNames.put("binary", "binary");
        toolNames.put("monochrome", "monochrome");
    }

    @NotNull
    public final HashMap<String, String> getToolNames() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (HashMap) surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // Returns the static map itself, not a copy, so a put by any caller changes every
            // later lookup.
            return toolNames;
        }
    }
}
