/*
 * Throttles and runs book update checks through a NovelUpdateService obtained from the window
 * factory, then passes each result on to the shelf. Callers register this object as the service's
 * listener and call refreshIfStale or checkUpdate. Results arrive in onCheckUpdateFinish, which
 * logs them, signals the located NoArgCallback when there are updates, and hands the count to the
 * view model.
 */
package app.bookshelf4;

import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.bookshelf.home.vm.BookShelfViewModel;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.service.NovelUpdateService;

import app.callback7.NoArgCallback;
import app.config3.ConfigReader;
import locator.ServiceLocator;
import app.novel.controller.NovelWindowFactory;
import novel.bookshelf.BookShelfCallback;

/**
 * 书籍更新检查 UseCase。
 * <p>
 * 封装"刷新做了什么"的决策逻辑：
 * <ul>
 *   <li>判断是否需要刷新（基于时间间隔）</li>
 *   <li>注册/注销更新回调监听</li>
 *   <li>处理更新结果并通知 UI</li>
 * </ul>
 */
public class BookShelfUpdateUseCase implements NovelUpdateService.UpdateListener {

    /**
     * Starts at zero, so the first refreshIfStale call always runs a check.
     */
    private long lastCheckTime;
    private final NovelUpdateService updateService;
    private UpdateListener listener;

    public BookShelfUpdateUseCase() {
        NovelDispatchManager novelDispatchManager = NovelDispatchManager.getInstance();
        updateService = (NovelUpdateService)
                NovelWindowFactory.getInstance().getService(4099, novelDispatchManager);
    }

    /**
     * 若距上次检查已超过配置间隔，则触发更新检查。
     */
    public void refreshIfStale() {
        int intervalInMilliseconds = ConfigReader.getInt("checkUpdateIntervalOnOpenShelf", 3000);
        // Example with the default 3000 ms: after a check at t, calls up to t+3000 are skipped and
        // a call at t+3001 runs. Direct checkUpdate calls never move lastCheckTime.
        if (System.currentTimeMillis() - lastCheckTime > intervalInMilliseconds) {
            checkUpdate();
            lastCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * 执行一次手动更新检查。
     */
    public void checkUpdate() {
        updateService.manualUpdate(false);
    }

    /**
     * 注册更新回调监听。
     */
    public void registerUpdates() {
        updateService.addListener(this);
    }

    /**
     * 注销更新回调监听。
     */
    public void unregisterUpdates() {
        updateService.removeListener(this);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckUpdateFinish(int updateType, int errorCode, int count) {
        Logger.e("BookShelfUpdateUseCase", "onCheckUpdateFinish updateType = "
                + updateType + ", errorCode = " + errorCode + ", count = " + count);

        // 有更新时通知书架
        if (count > 0) {
            ServiceLocator.get(NoArgCallback.class).onCancel();
        }

        if (listener != null) {
            // The listener is cast to BookShelfCallback to reach its view model, so setListener
            // must be given a BookShelfCallback.
            BookShelfViewModel.onBooksUpdated(((BookShelfCallback) listener).viewModel, count);
        }
    }

    /**
     * UI 层更新结果回调接口。
     */
    public interface UpdateListener { }
}
