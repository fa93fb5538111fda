package request;

import android.text.TextUtils;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.video.generator.MaterialItem;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the params of a "generate" dispatch for a template (see SceneRequestBuilder, which reads
 * them): the template's id, name, sub type and style, the act code, its text as the prompt, and
 * the chosen materials as custom_files (the local file of each, else its url).
 */
public final class RequestBuilder {

    public static final RequestBuilder INSTANCE = new RequestBuilder();

    private RequestBuilder() {
    }

    public Map<String, Object> build(ASHomeGalbeTixData template, String actCode, List inputs) {
        Map<String, Object> params = new HashMap<>();
        if (template != null) {
            putIfNotEmpty(params, "templateId", template.getId());
            putIfNotEmpty(params, "templateName", template.getName());
            putIfNotEmpty(params, "subType", template.getSubType());
            putIfNotEmpty(params, "playfulVideoStyleId", template.getPlayfulVideoStyleId());
            putIfNotEmpty(params, "q", template.getContentText());
        }
        putIfNotEmpty(params, "actCode", actCode);
        putFiles(params, inputs);
        return params;
    }

    /** The same params for a video template, with its act code and scene. */
    public Map<String, Object> build(MivoViaTemplate template, List inputs) {
        Map<String, Object> params = new HashMap<>();
        if (template != null) {
            putIfNotEmpty(params, "templateId", template.getTemplateId());
            putIfNotEmpty(params, "templateName", template.getTemplateName());
            putIfNotEmpty(params, "actCode", template.getActCode());
            putIfNotEmpty(params, "scene", template.getScene());
        }
        putFiles(params, inputs);
        return params;
    }

    private static void putFiles(Map<String, Object> params, List inputs) {
        List<String> files = new ArrayList<>();
        if (inputs != null) {
            for (Object input : inputs) {
                if (input instanceof MaterialItem) {
                    MaterialItem item = (MaterialItem) input;
                    String file = !TextUtils.isEmpty(item.getFilePath()) ? item.getFilePath() : item.getUrl();
                    if (!TextUtils.isEmpty(file)) {
                        files.add(file);
                    }
                } else if (input instanceof String && !TextUtils.isEmpty((String) input)) {
                    files.add((String) input);
                }
            }
        }
        if (!files.isEmpty()) {
            params.put("custom_files", files);
        }
    }

    private static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
