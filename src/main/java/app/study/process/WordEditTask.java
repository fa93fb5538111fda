/*
 * Edit task for word-type pages. For each page it builds a processing chain, keeps a per-task
 * pre-recognition counter and a WordOcrTask, and lists the page results. The chain loads the
 * cached file, passes it through NamedInputNode, runs a detection sub-chain chosen at run time by
 * buildProcess, stores the detected corners with SetResultNode and ends with PreOcrNode.
 * processedCount and cropSession are shared with PreOcrNode through the static accessors, and
 * reset zeroes the counter.
 */
package app.study.process;

import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.main.BaseEditTask;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.model.SettingFlags;

import java.util.ArrayList;
import java.util.List;

import app.cloud.request.ErrorHandlingNode;
import app.env.AppEnvironment;
import app.result2.EdgeDetectNode;
import app.scan.model.BitmapHolder;
import app.scan.model.PaperPageNode;
import algorithm.AlgorithmResult2;
import crop.jsapi.DetectTypeMapper;

public class WordEditTask extends BaseEditTask {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Pages handed to pre-recognition since the last reset. It is volatile, so each read sees the
     * latest write.
     */
    private volatile int processedCount = 0;
    /**
     * Created once per task and named by its creation time in milliseconds.
     */
    private final WordOcrTask cropSession = new WordOcrTask(String.valueOf(System.currentTimeMillis()));

    public WordEditTask(String bizCode) {
        super(bizCode);
    }

    @Override
    protected ProcessChain buildProcessChain(BaseImageInfo imageInfo) {
        AlgorithmResult2 info = (AlgorithmResult2) imageInfo;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ProcessChain) surgeon.surgeon$dispatch("1", new Object[]{this, info});
        }
        // SetResultNode casts its input to the Pair produced by the detection sub-chain, so it
        // must stay right after thenCreate.
        return ProcessChain.begin(new ConvertFileCacheNode(this, "ConvertFileCache", info))
                .then(new NamedInputNode<>().build())
                .thenCreate((input, ctx) -> buildProcess(this, (BitmapHolder) input, ctx))
                .then(new SetResultNode("TempSetResult"))
                .then(new PreOcrNode(this, "PreOcr"));
    }

    public static ProcessChain buildProcess(WordEditTask taskRef, BitmapHolder inputObj, IProcessNode.NodeContext ctx) {
        String type = taskRef.bizType;
        // On-device edge detection is used only when the model for the resolved detect type is
        // ready and the dev_word_auto_crop setting is off. Otherwise the remote chain runs
        // AlgorithmNode, QuadDetectNode, ErrorHandlingNode and DefaultQuadNode in that order.
        return (EdgeDetectNode.isModelReady(DetectTypeMapper.resolveDetectType(type)) && !SettingFlags.getBoolean("dev_word_auto_crop", false)) ?
                new PipelineStep<>(ProcessChain.begin(new EdgeDetectNode<>()
                        .setModelName(DetectTypeMapper.resolveDetectType(type))
                        .setErrorEnable(true))) :
                new PipelineStep<>(ProcessChain.begin(new AlgorithmNode<>())
                        .then(new QuadDetectNode("word_remote_det"))
                        .then(new ErrorHandlingNode<>())
                        .then(new DefaultQuadNode("word_remote_rlt"))
                );
    }

    /**
     * These static accessors let PreOcrNode read and write this task's private state.
     */
    static WordOcrTask getCropSession(WordEditTask task) {
        return task.cropSession;
    }

    static int getProcessedCount(WordEditTask task) {
        return task.processedCount;
    }

    static void setProcessedCount(WordEditTask task, int count) {
        task.processedCount = count;
    }

    @Override
    protected AlgorithmResult2 createImageInfo(PaperPageNode node) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (AlgorithmResult2) surgeon.surgeon$dispatch("2", new Object[]{this, node});
        }
        // Copies index, cache data, source path, page node and title from the page, with
        // createCacheData called with false.
        AlgorithmResult2 result2 = new AlgorithmResult2();
        result2.setIndex(node.getIndex());
        result2.setCacheData(BaseEditTask.createCacheData(node, false));
        result2.setSourceFrom(node.getImagePath());
        result2.setPageNode(node);
        result2.setTitle(node.getTitle());
        return result2;
    }

    /** The pages taken so far, in the order they were taken. */
    public List<AlgorithmResult2> getResults() {
        List<AlgorithmResult2> results = new ArrayList<>();
        // The pairs are read while holding this task's monitor. Pairs whose first element is not
        // an AlgorithmResult2 are skipped, and a null pair list yields an empty list.
        synchronized (this) {
            List<Pair<?, ?>> pairs = getTaskPairs();
            if (pairs != null) {
                for (Pair<?, ?> pair : pairs) {
                    if (pair.first instanceof AlgorithmResult2) {
                        results.add((AlgorithmResult2) pair.first);
                    }
                }
            }
        }
        return results;
    }

    /** Ends the session: its page tasks are dropped. */
    public void release() {
        // Going through reset means the pre-recognition counter is zeroed too.
        reset();
    }

    static boolean isWordType(WordEditTask task) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{task});
        }
        String bizType = task.bizType;
        // A null bizType returns false, since equals is called on the literals.
        return "word".equals(bizType) || "pictureword".equals(bizType);
    }

    @Override
    public void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // The counter is zeroed after the base reset, so the next session again gets the full
        // pre-recognition allowance.
        super.reset();
        this.processedCount = 0;
    }
}
