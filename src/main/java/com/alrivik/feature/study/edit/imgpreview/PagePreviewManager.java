/*
 * Keeps a sorted list of PagePreviewEditor instances and passes each preview event to all of them.
 * setup fills the list and hands the context, view model and error handler to every editor. Until
 * it runs the list is empty, so the other calls reach no editor. setPaused, applyPageEdit,
 * notifyPageChanged and updatePageState each wrap their arguments in a ValueConsumer and pass it
 * to forEachEditor. The exception is when the surgeon hook supports the method's key; then the
 * hook receives the arguments instead.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import audioeditor.AudioBinderInterface;

import pageeditor.DefaultPageEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import weakref.ValueConsumer;

public class PagePreviewManager {
    private static transient ISurgeon $surgeonFlag;
    private final Comparator<PagePreviewEditor> comparator = new ChatEntryManager();
    private final List<PagePreviewEditor> pagePreviewEditors = new ArrayList<>();

    private void forEachEditor(ValueConsumer<PagePreviewEditor> valueConsumer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, valueConsumer});
            return;
        }
        // iterate over a snapshot so editors may be added while dispatching
        ArrayList<PagePreviewEditor> arrayList;
        // Only the copy is taken under the list's lock. Consumers run after the lock is released,
        // so a slow editor never holds it while another thread adds to the list.
        synchronized (this.pagePreviewEditors) {
            arrayList = new ArrayList<>(this.pagePreviewEditors);
        }
        for (PagePreviewEditor editor : arrayList) {
            valueConsumer.accept(editor);
        }
    }

    public void updatePageState(PaperImagePreviewViewModel<PaperResultPage> paperImagePreviewViewModel, int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, paperImagePreviewViewModel, Integer.valueOf(i)});
            return;
        }
        // The view model and page index travel together in one AttachmentComponent, which is built
        // once and applied to every editor in order.
        forEachEditor(new AttachmentComponent(paperImagePreviewViewModel, i));
    }

    public void setup(Context context, CyleRioViewModel cyleRioViewModel, PaperViewContainer errorHandler) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            // The audio editor is added only in topic mode when the preview-mode value is not
            // Boolean.TRUE. A null preview value therefore also adds it.
            if (cyleRioViewModel.getEditContext().isTopicMode() && cyleRioViewModel.getPreviewModeLive().getValue() != Boolean.TRUE) {
                this.pagePreviewEditors.add(new AudioBinderInterface());
            }
            this.pagePreviewEditors.add(new DefaultPageEditor());
            // Sorting after both adds means the comparator, not the order of the adds, decides
            // which editor receives each event first.
            Collections.sort(this.pagePreviewEditors, this.comparator);
            forEachEditor(new ClickThrottle(context, cyleRioViewModel, errorHandler));
            return;
        }
        surgeon.surgeon$dispatch("1", new Object[]{this, context, cyleRioViewModel, errorHandler});
    }

    public void setPaused(boolean paused) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            forEachEditor(new BookStatParams(paused));
        } else {
            surgeon.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(paused)});
        }
    }

    public void applyPageEdit(PaperPage2 paperPage2, boolean flag, StatefulPageImageView.ImageDisplayInfo imageDisplayInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "4")) {
            forEachEditor(new PreviewEditorAction(paperPage2, flag, imageDisplayInfo));
        } else {
            surgeon.surgeon$dispatch("4", new Object[]{this, paperPage2, Boolean.valueOf(flag), imageDisplayInfo});
        }
    }

    public void notifyPageChanged(PaperPage2 paperPage2) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "3")) {
            forEachEditor(new CompleteTask(paperPage2));
        } else {
            surgeon.surgeon$dispatch("3", new Object[]{this, paperPage2});
        }
    }
}
