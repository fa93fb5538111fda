/*
 * Turns a yes/no choice about a home-page template into a generation request or a video-template
 * action. The constructor captures the picked images, the template data, an action code and a page
 * source, and invoke later reads all four. A true answer sends a request built from the template
 * straight to the dispatcher. A false answer resolves the template as a video template. It then
 * opens the template page when there are no images, or creates a video task and jumps to its
 * generate tab when there are.
 */
package com.talvovex.home;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.dispatcher.ZaoDianDispatcherHelper;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.video.generator.MaterialItem;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;
import com.alrivik.feature.videotemplate.controller.MivoViaTemplateController;
import com.talvovex.wellevex2.MellaZoJumpConverter;
import com.talvovex.wellevex2.WelleVexHelper;
import com.bririlin.kmp_ai_studio.task.AIStudioTaskController;
import com.bririlin.kmp_ai_studio.task.TaskType2;

import java.util.List;
import java.util.UUID;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import request.RequestBuilder;

public class GalbeTixSelectCallback implements Function1 {
    private static transient ISurgeon $surgeonFlag;
    final String actCode;
    final List imageList;
    final String pageSource;
    final ASHomeGalbeTixData templateData;

    GalbeTixSelectCallback(List list, ASHomeGalbeTixData aSHomeGalbeTixData, String str, String str2) {
        this.imageList = list;
        this.templateData = aSHomeGalbeTixData;
        this.actCode = str;
        this.pageSource = str2;
    }

    @Override
    public Object invoke(Object o) {
        Boolean bool = (Boolean) o;
        // When the hook reports support for id "1", its dispatch result is returned and none of
        // the branching below runs.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Unit) surgeon.surgeon$dispatch("1", new Object[]{this, bool});
        }
        if (bool.booleanValue()) {
            List<MaterialItem> inputs = ASHomeUtil.toMaterialItems(this.imageList);
            // The scene falls back to an empty string when getScene() returns null, so generate
            // never receives null for it.
            ZaoDianDispatcherHelper.INSTANCE.generate(RequestBuilder.INSTANCE.build(this.templateData, this.actCode, inputs), this.templateData.getScene() != null ? this.templateData.getScene() : "");
        } else {
            MivoViaTemplate resolveVideoTemplate = MellaZoJumpConverter.resolveVideoTemplate(this.templateData);
            List<MaterialItem> inputs = ASHomeUtil.toMaterialItems(this.imageList);
            // If no video template can be resolved from the data, the false branch does nothing
            // and the call still returns null.
            if (resolveVideoTemplate != null) {
                resolveVideoTemplate.setActCode(this.actCode);
                if (inputs == null || inputs.isEmpty()) {
                    MivoViaTemplateController.openFromTemplate(this.pageSource, resolveVideoTemplate, null, false);
                } else {
                    // Each call makes a fresh random UUID as the task id. The request is built
                    // from the resolved template and the images, and the task's space item and the
                    // template id drive the jump.
                    WelleVexHelper.jumpCreateTabGenerate(AIStudioTaskController.INSTANCE.createTask(UUID.randomUUID().toString(), TaskType2.Video, RequestBuilder.INSTANCE.build(resolveVideoTemplate, inputs)).getSpaceItem(), resolveVideoTemplate.getTemplateId());
                }
            }
        }
        return null;
    }
}
