/*
 * Creates and caches translation tasks for captured page images along two separate paths.
 * getOrCreateTask builds a chain from a cached image with explicit languages and registers it on a
 * private single-task PaperTaskManager. getOrCreateImageTask builds a chain through
 * buildProcessChain with the stored languages, registers it on the inherited mPaperTaskManager and
 * adds it to the task pairs and image list. Languages default to en and zh until setLanguages
 * replaces them, and resetAll, clearCache and removeTask empty the caches in different
 * combinations.
 */
package app.translation;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.BaseTaskManager;
import com.alrivik.feature.study.edit.task.main.TakePicTaskHost;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import app.scan.model.PaperPageNode;
import app.study.process2.CacheImageGetNode;
import app.study.process2.TransParamNode;
import app.study.process2.TransResultNode;
import app.cloud.request.ErrorHandlingNode;

import java.util.HashMap;
import java.util.Map;

import util.StringUtils2;

public class OcrTranslateTaskManager extends BaseTaskManager implements TakePicTaskHost {

  /**
   * Created on first use by createPaperTask and shared by every later task from that path;
   * concurrency 1 makes them run one at a time.
   */
  private PaperTaskManager taskManager;
  private String sourceLang = "en", targetLang = "zh";
  /**
   * Both maps key on StandardImageInfo's equals and hashCode; taskCache serves getOrCreateTask,
   * and imageTaskCache is filled only through cacheImageTask.
   */
  private Map<StandardImageInfo, PaperNodeTask> taskCache = new HashMap<>();
  private Map<StandardImageInfo, PaperNodeTask> imageTaskCache = new HashMap<>();


  public OcrTranslateTaskManager(String bizTag) {
    super(bizTag);

  }

  public PaperNodeTask getTask(StandardImageInfo imageInfo) {
    return taskCache.get(imageInfo);
  }

  /**
   * A cached task is returned as is, even if the language arguments differ from those it was built
   * with.
   */
  public PaperNodeTask getOrCreateTask(StandardImageInfo imageInfo, String sourceLang, String targetLang) {
    PaperNodeTask task = taskCache.get(imageInfo);
    if (task != null) {
      return task;
    }

    task = createPaperTask(imageInfo, sourceLang, targetLang);
    taskCache.put(imageInfo, task);
    return task;
  }

  private PaperNodeTask createPaperTask(StandardImageInfo imageInfo, String sourceLang, String targetLang) {
    ProcessChain chain = ProcessChain
      .start(new CacheImageGetNode())
      .then(new TransParamNode(sourceLang, targetLang).setFetchRectify(true))
      .then(new ErrorHandlingNode<>())
      .then(new TransResultNode().setTextMode(true));
    PaperNodeTask task = new PaperNodeTask(chain);
    task.setTag("new_ocrtranslate").setPaperId("reTrans");

    if (taskManager == null) {
      taskManager = new PaperTaskManager.PaperTaskBuilder<>().concurrency(1).build();
    }
    taskManager.register(imageInfo, task);
    return task;
  }

  /**
   * Reads the sourceLang and targetLang fields when called, so a later setLanguages leaves chains
   * already built unchanged.
   */
  protected ProcessChain<?, Void, StandardImageInfo> buildProcessChain(StandardImageInfo imageInfo) {
    return ProcessChain.startWith(imageInfo, StandardImageInfo.class)
      .withFactory(new BackupActionIconClickListener())
      .then(new AlgorithmNode<StandardImageInfo, StandardImageInfo, StandardImageInfo>().build())
      .then(new TransParamNode(sourceLang, targetLang))
      .then(new ErrorHandlingNode<>())
      .then(new TransResultNode().setMultiPage(mMultiPage));
  }

  @Override
  protected BaseImageInfo toImageInfo(PaperPageNode pageNode) {
    StandardImageInfo imageInfo = new StandardImageInfo();
    imageInfo.setId(pageNode.getTaskId());
    imageInfo.setSourcePath(pageNode.getImagePath());
    imageInfo.appendExtras(pageNode.getExtras());
    // When the page has no image path, a preview path is resolved from the page node instead.
    if (StringUtils2.isEmpty(pageNode.getImagePath())) {
      imageInfo.previewPath = resolveSourcePath(pageNode, false);
    }
    return imageInfo;
  }

  @Override
  protected ProcessChain buildProcessChain(BaseImageInfo imageInfo) {
    // The cast throws ClassCastException for any BaseImageInfo that is not a StandardImageInfo.
    return buildProcessChain((StandardImageInfo) imageInfo);
  }

  /**
   * Clears results, cancels tasks, wipes the extras of every image info and empties
   * imageTaskCache; taskCache and its tasks are left in place.
   */
  public void resetAll() {
    mPaperTaskManager.clearResults();

    cancelTasks();

    for (StandardImageInfo info : getImageInfos()) {
      info.extras2.remove("trans_result");
      info.extras2.clear();
    }

    // 清空imagetask缓存
    imageTaskCache.clear();
  }

  /** Runs every task registered and not run yet (the pages' translation). */
  public void execute() {
    mPaperTaskManager.execute();
  }

  /** The capture session's tasks are dropped as resetAll does. */
  @Override
  public void clearTasks() {
    resetAll();
  }

  /** The session is over; the tasks run on and keep their results. */
  @Override
  public void finishTask() {
  }

  public void setLanguages(String sourceLang, String targetLang) {
    this.sourceLang = sourceLang;
    this.targetLang = targetLang;
  }

  public String getSourceLanguage() {
    return sourceLang;
  }

  public String getTargetLanguage() {
    return targetLang;
  }

  /**
   * The new task is not put into imageTaskCache here; until cacheImageTask is called for the same
   * image, each call builds, registers and lists another task.
   */
  public PaperNodeTask getOrCreateImageTask(StandardImageInfo imageInfo) {
    PaperNodeTask imageTask = imageTaskCache.get(imageInfo);
    if (imageTask != null) {
      return imageTask;
    }

    ProcessChain<?, Void, StandardImageInfo> ng = buildProcessChain(imageInfo);
    PaperNodeTask paperNodeTask = new PaperNodeTask(ng);
    paperNodeTask.setTag("new_ocrtranslate").setPaperId("reTrans");
    bindImageTask(paperNodeTask, imageInfo);
    mPaperTaskManager.register(imageInfo, paperNodeTask);
    getTaskPairs().add(new Pair(imageInfo, paperNodeTask));
    getImageInfos().add(imageInfo);
    return paperNodeTask;
  }

  /**
   * Null is ignored; only the cache entries go, and the tasks stay registered with their managers.
   */
  public void removeTask(StandardImageInfo imageInfo) {
    if (imageInfo == null) {
      return;
    }
    taskCache.remove(imageInfo);
    imageTaskCache.remove(imageInfo);
  }


  public void clearCache() {
    taskCache.clear();
    imageTaskCache.clear();
  }

  public void cacheImageTask(StandardImageInfo imageInfo, PaperNodeTask imageTask) {
    imageTaskCache.put(imageInfo, imageTask);
  }
}
