/*
 * Builds and tracks one set of widgets per video item for a tabbed panel: an upload widget, a
 * template widget joined to it by an animator, and a function-detail widget. setItems rebuilds the
 * lists so that index i in each list belongs to item i. showTab then shows the widgets at one
 * index and hides the rest, and setConfig and setMode push the panel mode into the stored config
 * and every upload widget. Each method can instead be routed through $surgeonFlag.surgeon$dispatch
 * when InstrumentAPI.support accepts its key.
 */
package com.talvovex.wellevex2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.talvovex.wellevex2.tab.common.func.WelleVex2FuncDetailBaseWidget;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;

import app.lookup.ActionHandler;
import search.aipicvideo.MellaZoVideoItem;

import java.util.ArrayList;
import java.util.List;

public class WelleVex2WidgetManager {
    private Context context;
    private ActionHandler resources;
    private List<MellaZoVideoItem> items = new ArrayList<>();
    private List<WelleVex2UploadWidget> uploadWidgets = new ArrayList<>();
    private List<WelleVex2TemplateWidget> templateWidgets = new ArrayList<>();
    private List<WelleVex2FuncDetailBaseWidget> funcDetailWidgets = new ArrayList<>();
    /**
     * Set by setConfig; setMode writes into it, so it must be set first.
     */
    private PanelOpenParams config;
    private List<UploadLayoutAnimator> tabAnimators;     // 动画状态管理

    public WelleVex2WidgetManager(@NonNull Context context, ActionHandler resources) {
        tabAnimators = new ArrayList<>();
        ValueAnimator.ofPropertyValuesHolder();
        this.context = context;
        this.resources = resources;
    }

    protected Context getContext(){
        // setItems calls this getter rather than reading the field, so a dispatched Context under
        // key "1" is the one every new widget gets.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (Context) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        return context;
    }

    public void setItems(List<MellaZoVideoItem> data) {
        // Key "2" replaces the whole method; key "3" replaces only the rebuild, after which key
        // "4" is still dispatched.
        if(InstrumentAPI.support($surgeonFlag,"2")){
           $surgeonFlag.surgeon$dispatch("2",new Object[]{this,data});
           return;
        }
        if(InstrumentAPI.support($surgeonFlag,"3")){
           $surgeonFlag.surgeon$dispatch("3",new Object[]{this,data});
        } else {
            // All widget and animator lists are cleared, so a null or empty list leaves no
            // widgets in any of them.
            this.items = data;
            // The lists are cleared in place rather than replaced, so any list already handed out
            // by the getters stays the same object and sees the rebuilt contents.
            uploadWidgets.clear();
            templateWidgets.clear();
            funcDetailWidgets.clear();
            tabAnimators.clear();
            if (data != null) {
                for (int i = 0; i < data.size(); ++i) {
                    MellaZoVideoItem item = data.get(i);
                    // The item's label feeds all three widgets; a null element in data throws
                    // NullPointerException here.
                    WelleVex2UploadWidget uploadWidget = new WelleVex2UploadWidget(getContext(), resources, item.getLabel());
                    uploadWidgets.add(uploadWidget);

                    WelleVex2TemplateWidget templateWidget = new WelleVex2TemplateWidget(getContext(), resources, item.getLabel());
                    templateWidgets.add(templateWidget);

                    // The template widget is linked to its upload widget before the animator
                    // joining both is created, and the upload widget then receives that same
                    // animator.
                    templateWidget.setUploadWidget(uploadWidget);
                    UploadLayoutAnimator tabAnimator = new UploadLayoutAnimator(uploadWidget, templateWidget);
                    tabAnimators.add(tabAnimator);

                    uploadWidget.setTabViewAnimator(tabAnimator);

                    WelleVex2FuncDetailBaseWidget funcDetailWidget = WelleVexHelper.createFuncDetailWidget(getContext(), resources, item.getLabel());
                    funcDetailWidgets.add(funcDetailWidget);
                }
            }
        }
        if(InstrumentAPI.support($surgeonFlag,"4")){
           $surgeonFlag.surgeon$dispatch("4",new Object[]{this});
        }
    }

    public void showTab(int index) {
        if(InstrumentAPI.support($surgeonFlag,"5")){
           $surgeonFlag.surgeon$dispatch("5",new Object[]{this,index});
           return;
        }
        // With three tabs and index 1, upload widgets 0 and 2 become INVISIBLE and keep their
        // layout space, while template and function-detail widgets 0 and 2 become GONE. An index
        // outside the range hides every widget.
        for (int i = 0; i < uploadWidgets.size(); ++i) {
            View view = uploadWidgets.get(i);
            // Null entries are skipped rather than shown or hidden.
            if (view != null) {
                if (i == index) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }

        for (int i = 0; i < templateWidgets.size(); ++i) {
            View view = templateWidgets.get(i);
            if (view != null) {
                if (i == index) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        for (int i = 0; i < funcDetailWidgets.size(); ++i) {
            View view = funcDetailWidgets.get(i);
            if (view != null) {
                if (i == index) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }


    public void setConfig(PanelOpenParams config) {
        if(InstrumentAPI.support($surgeonFlag,"15")){
           $surgeonFlag.surgeon$dispatch("15",new Object[]{this,config});
           return;
        }
        this.config = config;
        // A null config throws NullPointerException here; setMode then writes the same mode back
        // into the stored config.
        setMode(config.getPanelMode());
    }

    public void setMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        if(InstrumentAPI.support($surgeonFlag,"16")){
           $surgeonFlag.surgeon$dispatch("16",new Object[]{this,mode});
           return;
        }
        // config must already be set through setConfig, or this throws NullPointerException. Only
        // the upload widgets receive the mode; template and function-detail widgets do not.
        config.setPanelMode(mode);
        for (WelleVex2UploadWidget widget : uploadWidgets) {
            widget.setPanelMode(mode);
        }
        // Key "17" is dispatched after the local update, with FALSE as an extra argument, and does
        // not replace it.
        if(InstrumentAPI.support($surgeonFlag,"17")){
           $surgeonFlag.surgeon$dispatch("17",new Object[]{this,mode,Boolean.FALSE});
        }
    }
    private static transient ISurgeon $surgeonFlag;

    public WelleVex2UploadWidget getUploadWidget(int index) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return (WelleVex2UploadWidget) $surgeonFlag.surgeon$dispatch("8", new Object[]{this, Integer.valueOf(index)});
        }
        // Out-of-range indexes, negatives included, give null instead of throwing; the other index
        // getters follow the same rule.
        return index >= 0 && index < this.uploadWidgets.size() ? this.uploadWidgets.get(index) : null;
    }

    public List<WelleVex2UploadWidget> getUploadWidgets() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return (List) $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        }
        // The manager's own list is returned, so changes made through it alter the manager's
        // state, and the next setItems clears it.
        return this.uploadWidgets;
    }

    public WelleVex2TemplateWidget getTemplateWidget(int index) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            return (WelleVex2TemplateWidget) $surgeonFlag.surgeon$dispatch("11", new Object[]{this, Integer.valueOf(index)});
        }
        return index >= 0 && index < this.templateWidgets.size() ? this.templateWidgets.get(index) : null;
    }

    public List<WelleVex2TemplateWidget> getTemplateWidgets() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return (List) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        }
        return this.templateWidgets;
    }

    public WelleVex2FuncDetailBaseWidget getFuncDetailWidget(int index) {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            return (WelleVex2FuncDetailBaseWidget) $surgeonFlag.surgeon$dispatch("14", new Object[]{this, Integer.valueOf(index)});
        }
        return index >= 0 && index < this.funcDetailWidgets.size() ? this.funcDetailWidgets.get(index) : null;
    }

    public List<WelleVex2FuncDetailBaseWidget> getFuncDetailWidgets() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            return (List) $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
        }
        return this.funcDetailWidgets;
    }
}
