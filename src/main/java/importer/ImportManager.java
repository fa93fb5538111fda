/*
 * Holds step objects in four lists and starts imports. The constructor fills processors, helpers
 * and filters in a fixed order and leaves pending empty. The getters hand out those same lists, so
 * changes callers make show up in later calls and in releaseAll. runImport wraps its arguments in
 * an ImportRunnable and passes it to ThreadManager.execute. releaseAll calls release on the
 * processors, helpers and pending steps.
 */
package importer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

import steps.ExportStep;
import steps.SharpenStep;
import steps.ResizeStep;
import steps.CompressStep;
import steps.RotateStep;
import steps.ContrastStep;
import steps.FilterStep;

import java.util.ArrayList;
import java.util.List;

import app.paper.split.SplitPagesAction;
import app.paper.split.MultiPageEditAction;
import app.paper.split.SplitAppendTask;
import app.paper.split.SplitUndoTask;
import app.paper.split.MarkStep;

import study.result.clonecheck.PageCloneChecker;
import study.result.clonecheck.TextStep;

public class ImportManager {
    private static transient ISurgeon $surgeonFlag;
    private final List<com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter> processors = new ArrayList<>();
    /**
     * Starts empty, and nothing shown here adds to it, so its entries arrive only through the list
     * that getPending returns.
     */
    private final List<com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter> pending = new ArrayList<>();
    private final List<com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter> filters = new ArrayList<>();
    private final List<com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter> helpers = new ArrayList<>();

    public interface ImportCallback {
    }

    public ImportManager() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Field initialisers have already run, so if the hook for id "1" dispatches and returns
        // early, the lists exist but stay empty.
        this.processors.add(new ResizeStep());
        this.processors.add(new RotateStep());
        this.processors.add(new FilterStep());
        this.processors.add(new ContrastStep());
        this.processors.add(new SharpenStep());
        this.processors.add(new CompressStep());
        this.processors.add(new ExportStep());
        this.helpers.add(new TextStep());
        this.helpers.add(new PageCloneChecker());
        this.filters.add(new SplitPagesAction());
        this.filters.add(new SplitUndoTask());
        this.filters.add(new MarkStep());
        this.filters.add(new MultiPageEditAction());
        this.filters.add(new SplitAppendTask());
    }

    public List<com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter> getProcessors() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (List) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Returns the live field rather than a copy, so adding or removing entries changes what
        // releaseAll later releases; the other getters behave the same way.
        return this.processors;
    }

    public List<com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter> getPending() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (List) iSurgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.pending;
    }

    public List<com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter> getFilters() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (List) iSurgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.filters;
    }

    public List<com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter> getHelpers() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return (List) iSurgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.helpers;
    }

    public void runImport(String sourcePath, String basePath, ImportCallback callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, sourcePath, basePath, callback});
            return;
        }
        // ImportRunnable takes basePath before sourcePath, the reverse of this method's parameter
        // order.
        ThreadManager.execute(new ImportRunnable(basePath, sourcePath, callback));
    }

    public void releaseAll() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // The loop iterates a separate combined list, so a release that changes the manager's own
        // lists cannot disturb it. The order is processors, helpers, then pending. The filters
        // list is not included, and a step held in two lists is released twice.
        ArrayList<com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter> all = new ArrayList<>();
        all.addAll(this.processors);
        all.addAll(this.helpers);
        all.addAll(this.pending);
        for (com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter item : all) {
            // An exception thrown by one release ends the loop, so the steps after it are not
            // released.
            item.release();
        }
    }
}
