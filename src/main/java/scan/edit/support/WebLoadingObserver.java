/*
 * Shows a loading popup for a WebLoadingFlow and follows the flow's state LiveData until the page
 * draws. A Builder gathers the view factory, window manager and edit callback, and the observer
 * reads them from it when used. showLoading closes any earlier popup, has the view factory build
 * the params and dialog, shows it, then observes the flow and handles its current state. onChanged
 * dismisses on WEB_CONTENT_DRAW, shows an error on ERROR and refreshes on UPDATE_DATA;
 * dismissLoading destroys the popup, posts finishWebLoading to the UI thread and unregisters.
 */
package scan.edit.support;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.CyleRioActionListener;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.edit.webloading.WebLoadingPopup;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

// 观察页面加载流程的状态，控制加载弹窗的显示、出错与关闭
public class WebLoadingObserver implements Observer<WebLoadingFlow.State> {
    private static transient ISurgeon $surgeonFlag;

    @NonNull
    private final Builder owner;
    /**
     * One fixed instance, so ThreadManager.removeRunnable in dismissLoading matches it by
     * reference.
     */
    private final Runnable dismissRunnable = this::dismissLoading;
    /**
     * Set by showLoading and cleared by dismissLoading; while non-null, this observer is
     * registered on its state LiveData.
     */
    private WebLoadingFlow loadingFlow;
    private WebLoadingPopup loadingView;
    /**
     * The params object built in showLoading; kept so dismissLoading can hand it to
     * finishWebLoading and UPDATE_DATA can pass it to the popup.
     */
    private WebLoadingView.WebLoadingCallback callback;

    /**
     * Only build creates an observer; it holds the Builder itself, so setter calls made on that
     * builder later still change what showLoading and dismissLoading use.
     */
    private WebLoadingObserver(@NonNull Builder owner) {
        this.owner = owner;
    }

    /**
     * Each setter stores its value and returns this for chaining.
     */
    public static class Builder {
        private static transient ISurgeon $surgeonFlag;

        @NonNull
        private final Context context;

        private WindowManager2 windowManager;
        private WebLoadingListener viewFactory;
        private CyleRioActionListener editCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setViewFactory(WebLoadingListener viewFactory) {
            ISurgeon surgeon = $surgeonFlag;

            if (InstrumentAPI.support(surgeon, "2")) {
                return (Builder) surgeon.surgeon$dispatch("2", new Object[]{this, viewFactory});
            } else {
                this.viewFactory = viewFactory;
                return this;
            }
        }

        public Builder setWindowManager(WindowManager2 windowManager) {
            ISurgeon surgeon = $surgeonFlag;

            if (InstrumentAPI.support(surgeon, "3")) {
                return (Builder) surgeon.surgeon$dispatch("3", new Object[]{this, windowManager});
            } else {
                this.windowManager = windowManager;
                return this;
            }
        }

        public Builder setEditCallback(CyleRioActionListener editCallback) {
            ISurgeon surgeon = $surgeonFlag;

            if (InstrumentAPI.support(surgeon, "4")) {
                return (Builder) surgeon.surgeon$dispatch("4", new Object[]{this, editCallback});
            } else {
                this.editCallback = editCallback;
                return this;
            }
        }

        /**
         * Build checks for viewFactory. showLoading and dismissLoading cast it to
         * CyleRioWindowManager, so it must be of that type.
         */
        public WebLoadingObserver build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (WebLoadingObserver) surgeon.surgeon$dispatch("5", new Object[]{this});
            } else {
                Logger2.check(viewFactory != null);
                Logger2.check(windowManager != null);
                Logger2.check(windowManager != null);
                return new WebLoadingObserver(this);
            }
        }
    }

    public void dismissLoading() {
        ISurgeon surgeon = $surgeonFlag;

        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            ThreadManager.removeRunnable(this.dismissRunnable);
            // Every step checks or clears its field, so a second call does nothing beyond the
            // removeRunnable.
            if (loadingView != null) {
                loadingView.dismiss();
                loadingView.destroy();
                loadingView = null;
            }
            if (callback != null) {
                // Copied to a local because the field is nulled below before the posted lambda
                // runs; reading the field inside it would give null.
                WebLoadingView.WebLoadingCallback callbackTemp = callback;
                ThreadManager.post(ThreadManager.THREAD_UI, () -> ((CyleRioWindowManager) owner.viewFactory).finishWebLoading(callbackTemp));
                callback = null;
            }
            if (loadingFlow != null) {
                // observeForever has no lifecycle owner, so this removal is what stops updates and
                // drops the flow's reference to this observer.
                loadingFlow.getStateLiveData().removeObserver(this);
                loadingFlow = null;
            }
        }
    }

    @Override
    public void onChanged(WebLoadingFlow.State state) {
        ISurgeon surgeon = $surgeonFlag;

        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, state});
        } else {
            if (!state.isTerminate() && state.getIndex() >= WebLoadingFlow.State.START_LOAD_URL.getIndex()) {
                // 加载进行中的状态无需处理
            }
            // Dismissing also unregisters, so no state after WEB_CONTENT_DRAW reaches this
            // observer.
            if (state == WebLoadingFlow.State.WEB_CONTENT_DRAW) {
                dismissLoading();
            } else if (state == WebLoadingFlow.State.ERROR) {
                ISurgeon errorSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(errorSurgeon, "3")) {
                    errorSurgeon.surgeon$dispatch("3", new Object[]{this});
                } else {
                    if (loadingView != null) {
                        loadingView.showError();
                    }
                }
            } else if (state == WebLoadingFlow.State.UPDATE_DATA) {
                ISurgeon updateSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(updateSurgeon, "5")) {
                    updateSurgeon.surgeon$dispatch("5", new Object[]{this});
                } else {
                    if (loadingView != null) {
                        loadingView.updateData(callback);
                    }
                }
            }
        }
    }

    public void showLoading(WebLoadingFlow loadingFlow) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, loadingFlow});
        } else {
            // An open popup is torn down first, which also finishes its callback and unregisters
            // from the old flow.
            if (loadingView != null) {
                dismissLoading();
            }
            // One params object serves as dialog input, bind argument and the stored callback.
            WebLoadingView.WebLoadingCallback param = ((CyleRioWindowManager) owner.viewFactory).buildWebLoadingParams(loadingFlow);
            loadingView = ((CyleRioWindowManager) owner.viewFactory).createWebLoadingDialog(param);
            this.callback = param;
            loadingView.bind(loadingFlow, param);
            loadingView.setCallback(owner.editCallback);
            loadingView.show();
            // Assigned before observing, so a dismissLoading triggered during observeForever or
            // the call below can find and unregister it; LiveData requires these calls on the main
            // thread.
            this.loadingFlow = loadingFlow;
            loadingFlow.getStateLiveData().observeForever(this);
            // Handles the current value directly, so a flow already at WEB_CONTENT_DRAW closes the
            // popup at once.
            onChanged(loadingFlow.getStateLiveData().getValue());
        }
    }
}
