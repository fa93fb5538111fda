/*
 * Implements the sign editor for several pages at once, working on the MultiSignViewModel list
 * held by SignEditViewModel. addSign raises a selection event and clearSigns confirms all pages.
 * loadSignImage shows a loading title, passes the page list to the executor supplied by the name
 * context, and delivers that executor's result through deliverResult. ThreadSignExecutor hands the
 * list to a MultiSignResultTask on ThreadManager. DefaultSignExecutor maps each page, in list
 * order, to a MultiSignObservable and gathers the emitted SignPage objects into one StrokeGroup.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.SignEditViewModel;
import com.alrivik.feature.study.edit.sign.edit.SignEditListener;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.signedit.handlers.CropRect;
import app.signedit.handlers.SignEditBase;
import app.signedit.handlers.SignEditor;
import app.signedit.handlers.SignPage;
import app.signedit.handlers.StrokeGroup;

import logging.Logger2;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MultiSignHandler implements SignEditor {

    private final MultiSignNameContext mContext;
    private final @NonNull SignEditViewModel mViewModel;
    private final @NonNull LifecycleOwner mLifecycleOwner;

    public MultiSignHandler(@NonNull LifecycleOwner lifecycleOwner,
                            @NonNull MultiSignNameContext nameContext,
                            @NonNull SignEditViewModel viewModel) {
        mContext = nameContext;
        mViewModel = viewModel;
        mLifecycleOwner = lifecycleOwner;
    }

    /**
     * The rectangle is only emitted as a sign-select event for observers of the view model; the
     * method always returns true and never rejects a rectangle.
     */
    @Override
    public boolean addSign(@NonNull CropRect rect) {
        mViewModel.getSignSelectEvent().emit(rect);
        return true;
    }

    /**
     * The context must supply an executor, which is asserted before use. When the view model has
     * no page list yet, the callback gets null at once and no loading title is shown.
     */
    @Override
    public void loadSignImage(int pageIndex, ValueCallback2<SignEditBase> callback) {
        MultiSignExecutor executor = mContext.getItemFactory();
        Logger2.assertTrue(executor != null);
        List<MultiSignViewModel> pages = mViewModel.getPages().getValue();
        if (pages == null) {
            callback.onReceiveValue(null);
            return;
        }
        // Loading text is posted before the executor runs and cleared again if the executor
        // reports that it did not start. deliverResult clears it.
        mViewModel.getTitleLiveData().postValue(ResourceUtil.getString(R.string.MultiImageSignHandler_ba70424a));
        if (!executor.runSign(mContext, pageIndex, pages, res -> deliverResult(callback, res))) {
            mViewModel.getTitleLiveData().postValue(null);
        }
    }

    /**
     * The title is cleared before the result is handed on, and the callback runs through
     * ThreadManager.post rather than directly on the thread that produced res.
     */
    private void deliverResult(ValueCallback2<SignEditBase> callback, SignEditBase res) {
        mViewModel.getTitleLiveData().postValue(null);
        ThreadManager.post(2, () -> callback.onReceiveValue(res));
    }

    /**
     * Clearing is delegated to the view model's confirmAll; nothing is removed page by page here.
     */
    @Override
    public void clearSigns() {
        mViewModel.confirmAll();
    }

    @Override
    public void setListener(@NonNull SignEditListener listener) {
    }

    /**
     * runSign returns whether the work was started; a false return makes loadSignImage clear its
     * loading title, because the callback will then never call deliverResult.
     */
    public interface MultiSignExecutor {
        boolean runSign(@NonNull MultiSignNameContext nameContext, int pageIndex,
                        @NonNull List<MultiSignViewModel> pages, @NonNull ValueCallback2<SignEditBase> callback);
    }

    /**
     * Always reports that it started, since the task is only queued on ThreadManager and its
     * outcome reaches the callback later.
     */
    public static class ThreadSignExecutor implements MultiSignExecutor {

        @Override
        public boolean runSign(@NonNull MultiSignNameContext nameContext, int pageIndex,
                               @NonNull List<MultiSignViewModel> signList, @NonNull ValueCallback2<SignEditBase> callback) {
            MultiSignResultTask task = new MultiSignResultTask(signList, nameContext, pageIndex, callback);
            ThreadManager.execute(task);
            return true;
        }
    }

    /**
     * One signer, built around a SignBitmapProvider, is created per executor and reused for every
     * page it processes.
     */
    public static class DefaultSignExecutor implements MultiSignExecutor {

        private final AudioBinderInterface signer = new AudioBinderInterface(new SignBitmapProvider());

        /**
         * Static accessor through which SignBitmapCallback reaches the signer to draw strokes onto
         * a page bitmap.
         */
        static AudioBinderInterface getSigner(DefaultSignExecutor executor) {
            return executor.signer;
        }

        @Override
        public boolean runSign(@NonNull MultiSignNameContext nameContext, int pageIndex,
                               @NonNull List<MultiSignViewModel> signList, @NonNull ValueCallback2<SignEditBase> callback) {
            // group and newPages are captured by the observer below; newPages fills up as pages
            // are emitted and is only handed to group on completion.
            StrokeGroup group = new StrokeGroup();
            List<SignPage> newPages = new ArrayList<>();
            MultiSignViewModel[] strings = new MultiSignViewModel[signList.size()];
            signList.toArray(strings);
            // concatMap subscribes to each page's MultiSignObservable only after the previous one
            // completes, so newPages keeps the order of signList. Example: pages A, B, C yield the
            // SignPages of A, B, C in that order, even though bitmap loading is asynchronous.
            Observable.fromArray(strings)
                    .concatMap(new SignExecutorMapFunction(this, nameContext))
                    .subscribeOn(Schedulers.from(ThreadManager.getExecutor()))
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            // Each item emitted by a MultiSignObservable or its SignBitmapCallback
                            // is a SignPage, so the cast holds for every emission.
                            SignPage result = (SignPage) o;
                            newPages.add(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On any error the pages collected so far are dropped and the callback
                            // gets null instead of a partial group.
                            callback.onReceiveValue(null);
                        }

                        @Override
                        public void onComplete() {
                            // With an empty page list, fromArray completes at once, so the
                            // callback receives a group whose page list is empty.
                            group.setStrokes(newPages);
                            callback.onReceiveValue(group);
                        }
                    });
            // Returns true straight away; the result arrives later through onComplete or onError.
            return true;
        }
    }
}
