/*
 * Observes, on the main thread, a media download started by TemplateDetailPresenter.downloadMedia.
 * Subscribing shows a loading toast, and each emitted AsyncResult or error dismisses it and shows
 * a result toast. On success the saved file path is broadcast with the current context.
 */
package app.aistudio.template;

import android.widget.Toast;

import async.AsyncResult;
import appcontext.AppContextHolder;
import reactive.Observer2;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.ui.toast.ToastManager;

import io.reactivex.disposables.Disposable;

public class SaveImageSubscriber implements Observer2 {

    final String savePath;

    SaveImageSubscriber(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        ToastManager.getInstance().showLoadingToast("正在下载", -1);
    }

    @Override
    public void onNext(Object data) {
        AsyncResult result = (AsyncResult) data;
        ToastManager.getInstance().dismiss();
        if (result.isSuccess()) {
            // savePath is the save directory joined with the generated file name, built by
            // downloadMedia before the download started, so it names the file just written.
            DeviceInfo3.ScreenUtilHelper.sendBroadcast(AppContextHolder.getCurrentContext(), savePath);
            ToastManager.getInstance().showToast("已保存到手机相册", Toast.LENGTH_SHORT);
        } else {
            ToastManager.getInstance().showToast("下载失败，请重试", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        ToastManager.getInstance().dismiss();
        ToastManager.getInstance().showToast("下载失败，请重试", Toast.LENGTH_SHORT);
    }

    @Override
    public void onComplete() {
    }
}
