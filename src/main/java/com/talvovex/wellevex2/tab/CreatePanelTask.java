/*
 * Starts a Video task in the AI studio task controller for one template and its items, then jumps
 * to the create tab's generate view and clears the inputs of the presenter behind the click. Each
 * run creates a new task under a fresh random UUID.
 */
package com.talvovex.wellevex2.tab;

import com.talvovex.wellevex2.WelleVexHelper;
import com.bririlin.kmp_ai_studio.task.AIStudioTaskController;
import com.bririlin.kmp_ai_studio.task.TaskType2;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;

import java.util.List;
import java.util.UUID;

import request.RequestBuilder;

public final class CreatePanelTask implements Runnable {
    public final List items;
    public final ListItemClickTask clickTask;
    public final MivoViaTemplate videoTemplate;

    public CreatePanelTask(ListItemClickTask clickTask, MivoViaTemplate videoTemplate, List items) {
        this.clickTask = clickTask;
        this.videoTemplate = videoTemplate;
        this.items = items;
    }

    @Override
    public final void run() {
        ListItemClickTask clickTask = this.clickTask;
        // The request comes from the template and items together; the task's space item and the
        // template id go to the jump, and the inputs are cleared only after it.
        WelleVexHelper.jumpCreateTabGenerate(AIStudioTaskController.INSTANCE.createTask(UUID.randomUUID().toString(), TaskType2.Video, RequestBuilder.INSTANCE.build(this.videoTemplate, this.items)).getSpaceItem(), this.videoTemplate.getTemplateId());
        clickTask.presenter.tabWidget.clearInputs();
    }
}
