package homework;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.homework.correct.HomeworkCorrectTabManager;

import app.result2.ProcessListener;

/**
 * Hands the result of the homework correct tab's auto-crop to the tab manager, with the original
 * path and thumbnail of the image; the cropped image is opened only when the crop succeeded.
 */
public class BackClickListener implements ProcessListener {
    final HomeworkCorrectTabManager tabManager;
    final String originPath;
    final Bitmap thumbnail;

    public BackClickListener(HomeworkCorrectTabManager tabManager, String originPath, Bitmap thumbnail) {
        this.tabManager = tabManager;
        this.originPath = originPath;
        this.thumbnail = thumbnail;
    }

    @Override
    public void onFinish(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        HomeworkCorrectTabManager.onProcessNodeResult(tabManager, originPath, thumbnail, success, node);
    }
}
