/*
 * Last node of the word-page chain. For word and pictureword tasks it hands the page to the task's
 * WordOcrTask for pre-recognition, up to a configured number of pages per task, and then lets the
 * chain go on. The count is stored in WordEditTask and is zeroed by its reset.
 */
package app.study.process;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.shareexport.ShareExportConstants;

import algorithm.AlgorithmResult2;

public class PreOcrNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;
    final WordEditTask owner;

    PreOcrNode(WordEditTask owner, String nodeName) {
        super(nodeName);
        this.owner = owner;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, input, callback});
            return;
        }
        WordEditTask task = this.owner;
        // Other business types skip pre-recognition but still report success below.
        if (WordEditTask.isWordType(task)) {
            AlgorithmResult2 imageInfo = (AlgorithmResult2) context.globalData;
            if (imageInfo != null) {
                int currentCount = WordEditTask.getProcessedCount(task);
                int maxCount = ShareExportConstants.getMaxPreOcrCount();
                // Example: with a maximum of 3, the first three pages pass with counts 0, 1 and 2
                // and are sent with numbers 1, 2 and 3. The fourth and later pages are not sent.
                if (currentCount < maxCount) {
                    currentCount = WordEditTask.getProcessedCount(task);
                    task = this.owner;
                    currentCount++;
                    WordEditTask.setProcessedCount(task, currentCount);
                    // The last argument is the count after the increment, so it gives this page's
                    // place among the pre-recognized pages.
                    WordEditTask.getCropSession(task).preRecognizeAndCache(
                            imageInfo.getCacheId(),
                            imageInfo.getResultPath(),
                            imageInfo.getCropPoints(),
                            this.owner.getFromEntrance(),
                            imageInfo.getSourceData(),
                            imageInfo.getImageId(),
                            imageInfo.getFilterType(),
                            WordEditTask.getProcessedCount(task)
                    );
                }
            }
        }
        // Success is reported with no output on every branch, so a skipped pre-recognition never
        // stops the chain.
        callback.onResult(true, context, null);
    }
}
