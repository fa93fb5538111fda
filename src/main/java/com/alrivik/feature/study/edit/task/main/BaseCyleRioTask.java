/*
 * Wraps an EditResultController around a CyleRioContext so that captured page nodes can be turned
 * into result-page proxies and handed to the controller. Both constructors build the controller
 * right away through initEditor and then store its repository on the context, so an initEditor
 * override must leave controller set when it returns. After release clears the controller,
 * submitResults and getController rebuild it on demand. pause only resets it. The multiCapture
 * flag stays in step with the controller's correction setting whether it is set before or after
 * the controller exists.
 */
package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;

import app.scan.model.PaperPageNode;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseCyleRioTask implements BackupSubCardListener<PaperResultPage> {
    /**
     * Static dispatch target checked at the top of each method. When InstrumentAPI.support accepts
     * it for that method's index, the call goes to the handler and the method's own body is
     * skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    @NonNull
    protected String docType;

    /**
     * False until setMultiCapture is called. It is copied into the controller's correction flag
     * when the controller is built.
     */
    protected boolean multiCapture = false;

    @NonNull
    protected final CyleRioContext context;

    /**
     * Null after release. getController and submitResults rebuild it through initEditor.
     */
    protected EditResultController controller;

    /**
     * The order matters: docType and context are assigned before initEditor so that an override
     * can read them, and setResultDomain needs the controller that initEditor has just created.
     */
    public BaseCyleRioTask(CyleRioContext context) {
        docType = context.getBizId();
        this.context = context;
        initEditor();
        context.setResultDomain(controller.getRepository());
    }

    /**
     * Looks up value as the key in source and stores the result under key in target, only when it
     * is non-null. For example, the arguments (tags, extras, "c_man_zm", "man_zm") copy
     * extras.get("man_zm") into tags as "c_man_zm".
     */
    private void copyIfPresent(Map<String, String> target, Map<String, String> source, String key, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, target, source, key, value});
            return;
        }
        if (source.get(value) != null) {
            target.put(key, source.get(value));
        }
    }

    @Override
    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        if (controller != null) {
            controller.reset();
            controller = null;
        }
    }

    @Override
    public void pause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        if (controller != null) {
            controller.reset();
        }
    }

    /**
     * Converts each node into a PaperPageProxy bound to the controller's result source, then
     * passes the whole list to processResults in a single call with append unchanged. initEditor
     * runs first because release may have cleared the controller.
     */
    public void submitResults(List<PaperPageNode> items, boolean append) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, items, append});
            return;
        }
        initEditor();
        List<PaperResultPage.PaperPageProxy> list = new ArrayList<>();
        for (PaperPageNode item : items) {
            ISurgeon proxySurgeon = $surgeonFlag;
            PaperResultPage.PaperPageProxy proxy;
            // Building the proxy for each item can be handed to the handler under index 7,
            // separately from the rest of this method.
            if (InstrumentAPI.support(proxySurgeon, "7")) {
                proxy = (PaperResultPage.PaperPageProxy) proxySurgeon.surgeon$dispatch("7", new Object[]{this, item});
            } else {
                proxy = new PaperResultPage.PaperPageProxy(item.getTaskId(), controller.getResultSource());
                proxy.setFilePath(item.getImagePath());
                // A category is set only when the node has a file image with a non-empty path.
                if (item.getFileImage() != null && !StringUtils2.isEmpty(item.getFileImage().getPath())) {
                    proxy.setCategory(AddMorePageData.buildCategory(item, false));
                }
                // Crop corners seed both the filter model (with 0 as its second argument) and the
                // page edit state. Without crop info, neither is set.
                if (item.getCropInfo() != null) {
                    proxy.setModel(new FilterModel(item.getCropInfo().getCorners(), 0));
                    proxy.setImageData(new PageEditState(item.getCropInfo().getCorners()));
                }

                if (!StringUtils2.isEmpty(item.getTitle())) {
                    proxy.setTitle(item.getTitle());
                }

                proxy.setCaptureMode(item.getCaptureMode());
                // Three camera extras are copied into the proxy's tag map under "c_"-prefixed
                // names, each only if the node's extras hold a value for it.
                copyIfPresent(proxy.getTagMap(), item.getExtras(), "c_alg_zoom", "alg_zoom");
                copyIfPresent(proxy.getTagMap(), item.getExtras(), "c_man_zm", "man_zm");
                copyIfPresent(proxy.getTagMap(), item.getExtras(), "c_af_active", "do_af_active");
            }
            list.add(proxy);
        }
        controller.processResults(list, append);
    }

    public CyleRioContext getContext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CyleRioContext) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return context;
    }

    public EditResultController getController() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (EditResultController) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // Calls initEditor first, so a controller cleared by release is rebuilt before it is
        // returned.
        initEditor();
        return controller;
    }

    protected void initEditor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Calling this again keeps the existing controller. A new controller takes the current
        // multiCapture value as its correction setting.
        if (controller == null) {
            controller = new EditResultController(context);
            controller.setCorrectionEnabled(multiCapture);
        }

    }

    /**
     * Stores the flag and applies it at once if a controller exists. Otherwise initEditor applies
     * it when the controller is built.
     */
    public void setMultiCapture(boolean multi) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, multi});
            return;
        }
        this.multiCapture = multi;
        if (controller != null) {
            controller.setCorrectionEnabled(multiCapture);
        }
    }


    /**
     * Builds its own context from docType and a new EditResultConfig. A null filterSession is
     * replaced with new FilterSession(docType, -1) before the config is made.
     */
    public BaseCyleRioTask(@NonNull String docType, @Nullable FilterSession filterSession) {
        this.docType = docType;
        if (filterSession == null) {
            filterSession = new FilterSession(docType, -1);
        }
        context = new CyleRioContext(new EditResultConfig(docType, filterSession));
        this.initEditor();
        context.setResultDomain(controller.getRepository());
    }
}
