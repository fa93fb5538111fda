/*
 * Turns each preview image in the session into a per-page view state and runs a remove-mark
 * processing chain for each page, letting at most three chains run at once. The constructor first
 * wires the view-model's exit, action, paint and pay events and its LiveData to the window. It
 * then starts the selected page at once and the other pages 100 ms later, and picks a pay manager
 * based on guest state. Once every queued call has finished, `loading` becomes true. An action
 * click then goes through the pay manager's export check, and status 0 turns the finished pages
 * into RemoveItem results, hands them to the session callback and closes the window.
 */
package com.alrivik.feature.study.edit.watermark;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.net.direct.Constant;
import com.alrivik.feature.study.edit.task.net.direct.GenreTypes;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.FilterConfigRegistry;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import app.edit.config.ImageCache;
import app.scan2.RemoveItem;
import app.scan2.RemoveMarkCallback;
import removemark.ScanFinishNode;
import app.scan2.ScanParams;
import app.scan2.ScanTracker;
import app.study.edit2.EditTaskViewState;
import app.result2.ProcessListener;
import app.cloud.request.ErrorHandlingNode;
import algorithm.AlgorithmResult2;
import paint.OpenWindowParams;
import messaging.MessageBus;
import cameraparams.CameraParamKeysHolder;
import executor.ExecutorHolder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class RemoveMarkPresenter extends CyleRioWindow2 implements AddMorePageData {

    /**
     * Main-looper handler used only for the delayed start of the non-selected pages; onDestroy
     * drops its pending post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final RemoveMarkViewModel viewModel;
    private final ScanParams session;

    /**
     * Calls that did not get one of the three running slots, in arrival order; both deques are
     * changed under the presenter's monitor in enqueue and onCallFinished.
     */
    private final Deque<AsyncCall> waitingCalls = new ArrayDeque<>();
    private final Deque<AsyncCall> runningCalls = new ArrayDeque<>();

    /**
     * One view state per preview image, in the order of session.getPreviewImages(); selectedIndex
     * indexes into this list.
     */
    private final List<EditTaskViewState> items = new ArrayList<>();
    private final IRemoveMarkPayManager payManager;
    /**
     * Starts false and is posted true by onCallFinished once no call is running or waiting;
     * onActionClick reads it to choose between checking payment now and waiting.
     */
    private final MutableLiveData<Boolean> loading =
            new MutableLiveData<>(false);
    private int selectedIndex;
    private RemoveMarkView view;

    public RemoveMarkPresenter(@NonNull ScanParams session, @NonNull RemoveMarkViewModel viewModel, @NonNull WindowManager2 windowManager) {
        super(windowManager);
        this.viewModel = viewModel;
        this.session = session;
        List<PaperImagePreviewViewModel<PaperResultPage>> preview = session.getPreviewImages();
        for (int i = 0; i < preview.size(); i++) {
            PaperImagePreviewViewModel<PaperResultPage> vm = preview.get(i);
            EditTaskViewState e = new EditTaskViewState();
            // Null while the preview has no display image, in which case title, display name and
            // genre type stay unset for this page.
            PaperPage2 pageInfo = (PaperPage2) vm.getDisplayImageLive().getValue();
            ImageCache.CropInfo crop = vm.getPageInfo().getCropInfo();
            if (crop != null) {
                e.setFallbackName(crop.getFallbackName());
                e.setName(crop.getName());
            }
            // Until another value is set, every page counts in countSelected and in the export
            // list.
            e.getFinishEvent().setCurrent(Boolean.TRUE);
            if (pageInfo != null) {
                e.setTitle(pageInfo.getLocalPath());
                e.getNameData().setValue(pageInfo.getDisplayName());
                String name = null;
                // The genre type comes from the filter config title for the image type, falling
                // back to "filter_enhance" when there is no config or its title is null.
                CyleRioInfo config = FilterConfigRegistry.findFilterConfig(pageInfo.getImageType());
                if (config != null) {
                    name = config.getTitle();
                }
                if (name == null) {
                    name = "filter_enhance";
                }
                String type = Constant.Companion.getGenreType(name);
                e.setGenreType(type);
            }

            e.setRemark(vm.getPageInfo().getId());
            e.setOwner(getPelteZaOwner());

            // Every finish event of this page reports its remark and whether the value was TRUE.
            e.getFinishEvent().observeEvent(getPelteZaOwner(), isSuccess -> {
                ScanTracker.reportLoginResult(session, e.getRemark(), isSuccess == Boolean.TRUE);
            });
            items.add(e);
        }
        // A page count of -1 selects the first page; any other value is used directly as the
        // index, so 2 selects the third item, and getCurrentItem returns null if that is past the
        // end.
        selectedIndex = session.getPageCount() == -1 ? 0 : session.getPageCount();
        RemoveMarkPresenter presenter = this;
        // Exit reports no result (null) to the session callback before closing the window.
        viewModel.getExitEvent().observeEvent(mPelteZaOwner, __ -> {
            notifyResult(null);
            onWindowExitEvent(false);
            ScanTracker.reportExit(session, countSelected());
        });
        viewModel.getActionEvent().observeEvent(mPelteZaOwner, event -> onActionClick(this, event));
        viewModel.getPaintEvent().observeEvent(mPelteZaOwner, event -> openPaintWindow(this, event));
        // These observers cast the view set through setView to RemoveMarkWindow.
        viewModel.isBusy().observe(mPelteZaOwner, busy ->
                ((RemoveMarkWindow) view).setBusy(busy == Boolean.TRUE));
        viewModel.getSuperVipState().observe(mPelteZaOwner, type -> {
            if (type == null) {
                return;
            }
            // A missing page count is passed to the window as 0.
            int count = viewModel.getPageCount().getValue() == null ? 0 : viewModel.getPageCount().getValue();
            ((RemoveMarkWindow) view).updateSuperVipState(type, count);
        });
        viewModel.getPageCount().observe(mPelteZaOwner, pageCount -> {
            if (pageCount == null) {
                return;
            }
            ((RemoveMarkWindow) view).updatePageCount(pageCount);
        });
        viewModel.getPayEvent().observeEvent(mPelteZaOwner, __ -> {
            // payManager is assigned at the end of the constructor; this lambda only reads it when
            // a pay event fires.
            presenter.payManager.startPay();
            ScanTracker.reportImageCount(this.session, countSelected());
        });
        // The selected page is processed first and shows an error toast on failure; the remaining
        // pages run silently.
        EditTaskViewState current = getCurrentItem();
        if (current != null) {
            enqueue(new AsyncCall(current, true));
        }
        // The 100 ms delay keeps the selected page's call ahead of the others in the queue; the
        // selected index is skipped so it is not run twice.
        mainHandler.postDelayed(() -> {
            for (int i = 0; i < items.size(); i++) {
                if (i == selectedIndex) continue;
                enqueue(new AsyncCall(items.get(i), false));
            }
        }, 100L);
        // Guests get a pay manager class named Noop; other users get the real manager tied to this
        // window's lifecycle.
        if (session.isGuest()) {
            payManager = new NoopRemoveMarkPayManager();
        } else {
            payManager = new RemoveMarkPayManagerImpl(getPelteZaOwner().getLifecycle(), session, viewModel, this);
        }
        // After the remaining-count check, the finish report runs on the shared executor.
        payManager.checkRemainCount()
                .execute(() -> ScanTracker.reportFinish(session), ExecutorHolder.getExecutor());
    }

    static MutableLiveData<Boolean> loadingOf(RemoveMarkPresenter ths) {
        return ths.loading;
    }

    static String modeNameOf(RemoveMarkPresenter ths) {
        return ths.getModeName();
    }

    /**
     * Runs at most three calls at once; the others wait in the queue.
     */
    private synchronized void enqueue(AsyncCall call) {
        // call.run() is invoked while the lock is still held.
        if (runningCalls.size() < 3) {
            runningCalls.add(call);
            call.run();
        } else {
            waitingCalls.add(call);
        }
    }


    /**
     * A null list means the screen closed without results; nothing is sent when the callback's
     * get() yields null.
     */
    private void notifyResult(List<RemoveItem> result) {
        ValueCallback<List<RemoveItem>> cb = session.getCallback().get();
        if (cb == null) return;
        cb.onReceiveValue(result);
    }

    private EditTaskViewState getCurrentItem() {
        // A negative index is stored back as 0; an index past the last item yields null, e.g.
        // index 3 with three items.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (items.size() - 1 < selectedIndex) {
            return null;
        }
        return items.get(selectedIndex);
    }

    @GenreTypes
    private String getModeName() {
        // Free mode picks "watermark_remover", otherwise "handwriting_remover".
        return session.isFreeMode() ? "watermark_remover" : "handwriting_remover";
    }

    public static void openPaintWindow(RemoveMarkPresenter ths, CameraEventHub.StudyMainEvent event) {
        // Does nothing when no page is selected.
        EditTaskViewState taskViewState = ths.getCurrentItem();
        if (taskViewState == null) {
            return;
        }
        ScanParams session = ths.session;
        // The extra joins genre type and mode name with a trailing bar, e.g.
        // genre|watermark_remover|; entry and mode fall back to "shoot" and "default", and style
        // is always "default".
        OpenWindowParams params = new OpenWindowParams()
                .setTarget("scan_document")
                .setAnimated(true)
                .setTitle(taskViewState.getDisplayName())
                .setSessionId(session.getSessionId())
                .setRemark(taskViewState.getRemark())
                .setFallbackName(taskViewState.getFallbackName())
                .setExtra(taskViewState.getGenreType() + "|" + ths.getModeName() + '|')
                .putConfig(StudyCameraWindowConfig.qcMode, session.getConfigValue(StudyCameraWindowConfig.qcMode, null))
                .putConfig(CameraParamKeysHolder.ENTRY, session.getConfigValue(CameraParamKeysHolder.ENTRY, "shoot"))
                .putConfig(CameraParamKeysHolder.STYLE, "default")
                .putConfig(CameraParamKeysHolder.MODE, session.getConfigValue(CameraParamKeysHolder.MODE, "default"));
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAINT_WINDOW, 0, 0, params);
        ScanTracker.reportDeleteImage(session, taskViewState.getRemark());
    }

    public static void onActionClick(RemoveMarkPresenter ths, CameraEventHub.StudyMainEvent event) {
        // Comparing with Boolean.TRUE by identity works because autoboxed true values are the
        // cached Boolean.TRUE.
        ScanTracker.reportStep(ths.session, ths.countSelected());
        if (ths.loading.getValue() == Boolean.TRUE) {
            // All calls have finished, so the export permission check starts right away for the
            // current page.
            EditTaskViewState taskViewState = ths.getCurrentItem();
            if (taskViewState == null) {
                return;
            }
            bindPayStatus(ths, taskViewState.getLoading());
        } else {
            EditTaskViewState taskViewState = ths.getCurrentItem();
            if (taskViewState == null) {
                return;
            }
            // A second click while this page is already waiting is ignored.
            if (taskViewState.getLoading().getValue() == Boolean.TRUE) {
                return;
            }
            // The page is marked loading, and ItemPayObserver is notified when the presenter's
            // loading flag changes.
            taskViewState.getLoading().setValue(true);
            ths.loading.observe(ths.mPelteZaOwner, new ItemPayObserver(ths, taskViewState));
        }
    }

    public static void onExportStatusChanged(RemoveMarkPresenter ths, Integer status) {
        // Status 0 exports every finished page with its path, display name and remark, then
        // closes; status 1 does nothing; any other value shows a toast.
        if (status == 0) {
            List<RemoveItem> items = ths.items.stream()
                    .filter(viewState -> viewState.getFinishEvent().getCurrent() == Boolean.TRUE)
                    .map(viewState -> {
                        RemoveItem item = new RemoveItem();
                        item.setDisplayName(viewState.getDisplayName());
                        item.setPath(viewState.getTitleOrFallback());
                        item.setRemark(viewState.getRemark());
                        item.finish();
                        return item;
                    })
                    .collect(Collectors.toList());
            ths.notifyResult(items);
            ths.onWindowExitEvent(false);
        } else if (status != 1) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RemoveMarkPresenter_74eb0eb3), 1);
        }
    }

    public List<EditTaskViewState> getItems() {
        return items;
    }

    public void handleMessage(int wParam, Message lParam) {
        // Member-change messages go straight to the pay manager.
        payManager.handleMemberChange(wParam, lParam);
    }

    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public void setView(RemoveMarkView view) {
        this.view = view;
    }

    @Override
    public int countSelected() {
        // Counts pages whose finish event currently holds TRUE.
        return (int) items.stream().filter(viewState -> viewState.getFinishEvent().getCurrent() == Boolean.TRUE)
                .count();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending post keeps the delayed enqueue from running after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        runningCalls.clear();
        waitingCalls.clear();
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Releasing the back key sends a null result before the default key handling.
            notifyResult(null);
        }
        return super.onWindowKeyEvent(window, keyCode, event);
    }

    /**
     * Queue entry for one page; the listener it passes lets onCallFinished free its slot.
     */
    public final class AsyncCall implements Runnable {

        private final EditTaskViewState item;
        private final boolean showErrorToast;

        AsyncCall(EditTaskViewState item, boolean showErrorToast) {
            this.item = item;
            this.showErrorToast = showErrorToast;
        }

        @Override
        public void run() {
            RemoveMarkPresenter.runProcess(RemoveMarkPresenter.this, item, showErrorToast, new AsyncCallListener(this));
        }
    }

    /**
     * The page's loading LiveData is passed as the task-finished signal, and each unlock status is
     * forwarded to onExportStatusChanged.
     */
    static void bindPayStatus(RemoveMarkPresenter ths, MutableLiveData<Boolean> taskHasFinished) {
        ValueCallback2<Integer> unlockSuccess = status -> {
            onExportStatusChanged(ths, status);
        };
        ths.payManager.checkExportPermission(taskHasFinished, unlockSuccess);
    }

    /**
     * Frees the slot of a finished call and starts waiting ones; posts true once no call is left.
     */
    static void onCallFinished(RemoveMarkPresenter ths, AsyncCall asyncCall) {
        synchronized (ths) {
            // The empty check runs before refilling, so loading turns true only when the last call
            // ends with nothing waiting.
            ths.runningCalls.remove(asyncCall);
            if (ths.runningCalls.isEmpty() && ths.waitingCalls.isEmpty()) {
                ths.loading.postValue(true);
            }
            if (ths.runningCalls.size() < 3 && !ths.waitingCalls.isEmpty()) {
                // Waiting calls move to running until three run; e.g. with five pages, two wait,
                // and each finish starts one of them.
                for (Iterator<RemoveMarkPresenter.AsyncCall> iterator = ths.waitingCalls.iterator(); iterator.hasNext(); ) {
                    AsyncCall call = iterator.next();
                    iterator.remove();
                    ths.runningCalls.add(call);
                    call.run();

                    if (ths.runningCalls.size() >= 3)
                        break;
                }
            }
        }
    }

    static void runProcess(RemoveMarkPresenter ths, EditTaskViewState vs, boolean showErrorToast, ProcessListener callback) {
        if (vs == null) {
            return;
        }

        // Posted instead of set because this can run off the main thread.
        vs.getLoading().postValue(true);
        // A fresh result holder per call carries the page's names in and the result path and title
        // out.
        AlgorithmResult2 data = new AlgorithmResult2();
        data.setFallbackName(vs.getFallbackName());
        data.setName(vs.getName());
        String genreType = vs.getGenreType();
        ProcessChain chain = ths.createProcessChain(data, genreType);
        // Every chain ends with error handling and then the finish node.
        chain.then(new ErrorHandlingNode<>())
                .then(new ScanFinishNode("PaintFinish"));
        // Each call builds its own task manager.
        PaperTaskManager taskManager = new PaperTaskManager.PaperTaskBuilder<>().build();
        PaperNodeTask paperNodeTask = new PaperNodeTask(chain)
                .setPaperId("paint")
                .setTag("scan_document");
        paperNodeTask.addListener(new RemoveMarkCallback(ths, vs, data, showErrorToast, callback));
        taskManager.submit(data, paperNodeTask);
    }

    private ProcessChain createProcessChain(AlgorithmResult2 data, String genreType) {
        // An empty result id selects the full paint input, named input, algorithm and open-window
        // chain; otherwise a single remove-paint node is used.
        if (TextUtils.isEmpty(data.getResultId())) {
            return ProcessChain.of(new PaintInputNode(this, "", data))
                    .then(new NamedInputNode<>())
                    .then(new AlgorithmNode<>("algorithm", false))
                    .then(new OpenWindowNode(this, "openWindow", data, genreType));
        } else {
            return ProcessChain.of(new RemovePaintNode(this, "", data, genreType));
        }
    }

    public static void onTaskFinished(RemoveMarkPresenter ths, EditTaskViewState viewState, AlgorithmResult2 data, boolean showErrorToast, ProcessListener callback, boolean isSuccess, IProcessNode node) {
        // Clears the page's loading flag whether or not the task succeeded.
        viewState.getLoading().postValue(false);
        String path = data.getResultPath();
        String name = data.getResultTitle();
        ScanParams session = ths.session;
        // A task counts as failed if it reports failure or if its result path or title is empty;
        // the page keeps its previous title and name.
        if (!isSuccess || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            ScanTracker.reportSourceChange(session, "0");
            if (showErrorToast) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RemoveMarkPresenter_ef95488f), 1);
            }
        } else {
            // The title takes the result path and the name data takes the result title.
            viewState.setTitle(path);
            viewState.getNameData().postValue(name);
            ScanTracker.reportSourceChange(session, "1");
        }
        // The listener is optional; it is told about the result after the page state has been
        // updated.
        if (callback != null) {
            callback.onProcessFinished(isSuccess, node);
        }
    }
}
