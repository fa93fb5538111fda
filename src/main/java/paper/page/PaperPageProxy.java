/*
 * Wraps a PaperPageModelInternal so it can serve as both an ImageTaskInfo and a PaperEditor,
 * passing most queries and extras on to that model. It also tracks the request made by the
 * RequestCreator: buildResult creates it and stores it in currentTask, getResult returns it, and
 * release clears it through the same creator and drops the reference. A RequestConfig given to
 * setCallback is kept and handed back by getPageExtra. Each method first checks InstrumentAPI for
 * its own key and, when that key is supported, returns the result of surgeon$dispatch instead.
 */
package paper.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.EditResultSession;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.EditResultPage;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.task.process.ImageTaskInfo;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import app.paper.edit.PaperEditor;
import app.paper.edit.PaperPageController;

import config.RequestConfig;

import logging.Logger2;

import java.util.List;
import java.util.Map;

import pagerequest.PaperPageRequestManager;

public class PaperPageProxy implements ImageTaskInfo, PaperEditor {
    /**
     * Static dispatch hook checked at the top of each method, with each method using a different
     * key.
     */
    private static transient ISurgeon $surgeonFlag;
    @NonNull
    private final PaperPageModelInternal paperPageModel;
    @NonNull
    private final AddMorePageData helper;
    /**
     * Request most recently built by buildResult; it is null before the first build and after
     * release.
     */
    private PaperRequest currentTask;
    /**
     * Source of requests. buildResult and release cast it to PaperPageRequestManager, so it must
     * be that type at runtime or a ClassCastException is thrown.
     */
    private final RequestCreator creator;
    /**
     * Config stored by setCallback and returned unchanged by getPageExtra; it is null until set.
     */
    private RequestConfig callback;

    public PaperPageProxy(@NonNull PaperPageModelInternal paperPageModel, RequestCreator creator) {
        this.paperPageModel = paperPageModel;
        this.creator = creator;
        // Controller built once from the same model and returned by getController on every call.
        helper = new AddMorePageData(paperPageModel);
    }

    @Override
    public PaperRequest buildResult() throws Exception {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return (PaperRequest) iSurgeon.surgeon$dispatch("9", new Object[]{this});
        } else {
            // Logger2.check is given the null test first, and the explicit throw below then
            // guarantees that a null creator never reaches the cast.
            Logger2.check(creator != null);
            if (creator == null) {
                throw new NullPointerException("mRequestCreator == null");
            }
            // Each call makes a new request and overwrites currentTask, so an earlier request is
            // no longer held here and is never passed to clearRequest by release.
            currentTask = ((PaperPageRequestManager) creator).createRequest();
            return currentTask;
        }
    }

    @Override
    public List<String> getImagePaths() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            return (List) iSurgeon.surgeon$dispatch("14", new Object[]{this});
        } else {
            return paperPageModel.getTags();
        }
    }

    @Override
    public <T extends EditResultSession> T getFeature(Class<T> cls) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            return (T) iSurgeon.surgeon$dispatch("13", new Object[]{this, cls});
        } else {
            return paperPageModel.getFeature(cls);
        }
    }

    public void release() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "3")) {
            ((PaperPageRequestManager) creator).clearRequest(currentTask);
            // Dropping the reference makes getResult return null until the next buildResult.
            currentTask = null;
        } else {
            iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
    }

    public void setCallback(RequestConfig requestConfig) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            callback = requestConfig;
        } else {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, requestConfig});
        }
    }

    @Override
    public String getTitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (String) iSurgeon.surgeon$dispatch("8", new Object[]{this});
        } else {
            // The title comes from the model's id, so by default it equals what getId returns.
            return paperPageModel.getId();
        }
    }

    @Override
    public int getPageIndex() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            return (Integer) iSurgeon.surgeon$dispatch("17", new Object[]{this});
        } else {
            return paperPageModel.getPageIndex();
        }
    }

    @Override
    public CAPTURE_MODE getCaptureMode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            return (CAPTURE_MODE) iSurgeon.surgeon$dispatch("19", new Object[]{this});
        } else {
            return paperPageModel.getCaptureMode();
        }
    }

    @NonNull
    @Override
    public String getId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (String) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            return paperPageModel.getId();
        }
    }

    @Override
    public int getIndex() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (Integer) iSurgeon.surgeon$dispatch("7", new Object[]{this});
        } else {
            // By default this gives the same value as getPageIndex, since both read the model's
            // page index.
            return paperPageModel.getPageIndex();
        }
    }

    @Override
    public EditResultPage getInfo() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return (EditResultPage) iSurgeon.surgeon$dispatch("12", new Object[]{this});
        } else {
            return paperPageModel.getCurrentInfo();
        }
    }

    @NonNull
    @Override
    public PaperRequest getResult() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (PaperRequest) iSurgeon.surgeon$dispatch("10", new Object[]{this});
        } else {
            // Returns whatever buildResult last stored, which is null before any build or after
            // release.
            return currentTask;
        }
    }

    @Override
    public boolean isReleased() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            return (Boolean) iSurgeon.surgeon$dispatch("18", new Object[]{this});
        } else {
            return paperPageModel.isReleased();
        }
    }

    @Override
    public void putExtras(@NonNull Map<String, String> map) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this, map});
        } else {
            // The whole map is handed to the model's fillExtras.
            paperPageModel.fillExtras(map);
        }
    }

    @Override
    public void putExtra(@NonNull String str, @NonNull String str2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, str, str2});
        } else {
            // A single pair goes through putMetric on the model, not through fillExtras.
            paperPageModel.putMetric(str, str2);
        }
    }

    @Nullable
    @Override
    public RequestConfig getPageExtra() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (RequestConfig) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            return callback;
        }
    }

    @NonNull
    @Override
    public PaperPageController getController() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            return (PaperPageController) iSurgeon.surgeon$dispatch("11", new Object[]{this});
        } else {
            return helper;
        }
    }

    @NonNull
    @Override
    public PageDependencies getDomainModel() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return (PageDependencies) iSurgeon.surgeon$dispatch("15", new Object[]{this});
        } else {
            return paperPageModel.getDomainModel();
        }
    }
}
