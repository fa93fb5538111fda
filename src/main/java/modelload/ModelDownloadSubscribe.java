package modelload;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Makes sure a model's files are on disk and emits its ModelInfo once they are: a model already
 * there answers at once, else it is downloaded first. A failed download ends the stream with an
 * RxCustomException (-1).
 */
public final class ModelDownloadSubscribe implements ObservableOnSubscribe<DownloadData.ModelInfo> {

    private final String modelName;
    private final boolean highPriority;
    private final boolean callbackOnMainThread;

    public ModelDownloadSubscribe(String modelName, boolean highPriority, boolean callbackOnMainThread) {
        this.modelName = modelName;
        this.highPriority = highPriority;
        this.callbackOnMainThread = callbackOnMainThread;
    }

    @Override
    public void subscribe(ObservableEmitter<DownloadData.ModelInfo> emitter) {
        MNNDownloadManager.getInstance().download(modelName, "camera", highPriority, new MNNDownloadManager.DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(DownloadData.ModelInfo modelInfo) {
                emitter.onNext(modelInfo);
                emitter.onComplete();
            }

            @Override
            public void onFail() {
                emitter.onError(new RxCustomException(-1, "download " + modelName + " fail"));
            }
        }, callbackOnMainThread);
    }
}
