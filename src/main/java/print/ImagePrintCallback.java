/*
 * Receives the outcome of printing one image in an ImagePrintTask sequence. On failure it logs the
 * exception and reports -5 through the owner task's callback, and no next step is posted. On
 * success it posts an ImagePrintNextStep through ThreadManager, so the next image is printed from
 * a posted task rather than inside this callback.
 */
package print;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.print.sdk.PrintCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class ImagePrintCallback implements PrintCallback {
    private static transient ISurgeon $surgeonFlag;
    final ImagePrintTask owner;
    final List imageUris;
    final int index;
    final ImagePrintTask.ImageFinishCallback finishCallback;
    
    ImagePrintCallback(final ImagePrintTask owner, final List list, 
                      final int i, final ImagePrintTask.ImageFinishCallback callback) {
        this.owner = owner;
        this.imageUris = list;
        this.index = i;
        this.finishCallback = callback;
    }

    @Override
    public void onFailed(Exception exception) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, exception});
            return;
        }
        Log.e("ImagePrintTask", "printImageUriRecursively onFailed: ", exception);
        ImagePrintTask.getCallback(owner).onError(-5, "打印内容处理异常");
    }

    @Override
    public void onSucceed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The list, index and finishCallback are passed on unchanged; the step itself adds one to
        // the index.
        ThreadManager.post(0, new ImagePrintNextStep(this, imageUris, index, finishCallback));
    }
}
