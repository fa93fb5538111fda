/*
 * Drives a test screen that imports papers from a chosen directory and shows their processing
 * steps and a timestamped log. The constructor turns the import manager's file, enhance, result
 * and sample steps into item lists, then wires item clicks and page selections to mPelteZaOwner. A
 * page selection runs the permission request, the directory picker and the import in that order.
 * The importing flag is set at the start and cleared on denial, on an empty path or from the
 * import callback. Resume and destroy toggle keep-screen-on, and destroy also releases the
 * processor on a background thread.
 */
package paper.importer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.result.test.presenter.PaperItem;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionRequest2.PermissionRequestBuilder;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;
import appcontext.AppContextHolder;
import importer.ImportManager;
import liveevent.ClickCallback;
import bridge.BridgeRegistry;

/**
 * 试卷导入测试 ViewModel
 */
public class PaperTestViewModel extends CyleRioWindow2 {

  /**
   * 日志行记录
   */
  private final MutableLiveData<List<String>> logLines = new MutableLiveData(new ArrayList<String>());
  /**
   * Exposed through getLoading; this class never writes it.
   */
  private final MutableLiveData<Boolean> loading = new MutableLiveData();
  /** 进度 */
  private final MutableLiveData<String> progressText = new MutableLiveData();
  /**
   * Each emitted page index triggers chooseImportDirectory through the constructor's subscription.
   */
  private final ClickCallback<Integer> pageSelected = new ClickCallback();
  /**
   * The constructor's subscription drops clicks with a toast while an import runs.
   */
  private final ClickCallback<PaperItem> itemClicks = new ClickCallback();
  /**
   * 导入处理器
   */
  private final ImportManager processor;
  private final MutableLiveData<List<PaperItem>> enhancedItems;
  private final MutableLiveData<List<PaperItem>> sampleItems;
  private final MutableLiveData<List<PaperItem>> resultItems;
  /**
   * 导入路径
   */
  private final MutableLiveData<String> importDir = new MutableLiveData();
  /** 试题根目录 */
  private final MutableLiveData<String> caseDirPath = new MutableLiveData();
  /**
   * Posted by ImportCallback with the files from the import result.
   */
  private final MutableLiveData<List<File>> importedFiles = new MutableLiveData<>();
  /**
   * Current progress as (index, total), posted by ImportCallback.onProgress.
   */
  private final MutableLiveData<Pair<Integer, Integer>> progressPair = new MutableLiveData<>();
  /**
   * True from the start of a directory choice until the import ends or is abandoned; it gates both
   * item clicks and new imports.
   */
  private final MutableLiveData<Boolean> importing = new MutableLiveData(false);
  private final MutableLiveData<LinkedHashMap<Integer, File>> staticZipFile = new MutableLiveData<>(new LinkedHashMap<>());

  private final MutableLiveData<List<PaperItem>> fileItems;

  public PaperTestViewModel(@NonNull final WindowManager2 windowManager) {
    super(windowManager);
    new ClickCallback<>();
    new ClickCallback<>();
    // Keep-screen-on follows mPelteZaOwner: it is set on every resume and cleared on destroy
    // together with the processor release.
    mPelteZaOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {

      @Override
      public void onResume(@NonNull final LifecycleOwner owner) {
        setKeepScreenOn(true);
      }

      @Override
      public void onDestroy(@NonNull final LifecycleOwner owner) {
        setKeepScreenOn(false);
        releaseProcessor();
      }
    });
    // The processor must exist before the four step lists below are read from it.
    processor = new ImportManager();

    fileItems = new MutableLiveData();
    resultItems = new MutableLiveData();
    sampleItems = new MutableLiveData();
    enhancedItems = new MutableLiveData();

    // 初始化默认值
    fileItems.setValue(wrapItems(processor.getFileSteps()));
    enhancedItems.setValue(wrapItems(processor.getEnhanceSteps()));
    resultItems.setValue(wrapItems(processor.getResultSteps()));
    sampleItems.setValue(wrapItems(processor.getSampleSteps()));
    // Default case root, read again at each startImport and passed as the case directory.
    caseDirPath.setValue("/sdcard/scan_doc_case");
    itemClicks.subscribe(mPelteZaOwner, (paperItem) -> {
      // 如果处于导入中则不执行点击动作
      if (importing.getValue() == Boolean.TRUE) {
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PaperTestViewModel_a738bac0), 1);
      } else {
        paperItem.onClick();
      }
    });
    // 监听选择Path
    pageSelected.subscribe(mPelteZaOwner, (integer) -> chooseImportDirectory(this, integer));
  }

  /**
   * Runs the first steps of an import: it rejects a second start, marks importing and asks for
   * all-files access before showing the directory picker.
   */
  public static void chooseImportDirectory(@NonNull final PaperTestViewModel viewModel, Integer integer) {
    // 正在导入时不重复发起
    if (viewModel.importing.getValue() == Boolean.TRUE) {
      ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PaperTestViewModel_0564cf88), 1);
      return;
    }
    // setValue is synchronous, so it has to run on the main thread, and the flag is already true
    // while the permission dialog is shown; a repeated selection during that time gets the toast.
    viewModel.importing.setValue(true);
    // The request is forced, has no builder callback and shows a guide under the given scene key.
    final PermissionRequestBuilder builder = new PermissionRequestBuilder();
    builder.setForceRequest(true);
    builder.setCallback(null);
    builder.setShowGuide(true);
    builder.setSceneKey("sk_export_viewer");
    final PermissionRequest2 request = new PermissionRequest2(builder);
    PermissionsUtil.requestManageExternalStoragePermission(granted -> {
      if (!granted) {
        // postValue is used because LiveData accepts it from any thread.
        viewModel.importing.postValue(false);
        return;
      }
      // The picker hands the chosen path straight to startImport, which also handles an empty
      // result.
      BridgeRegistry.getInstance().chooseDirectory("sdcard", "选择默认路径", callback -> startImport(viewModel, callback));
    }, request, ManageAllFileScene.CAMERA);
  }

  /**
   * Starts processing for a chosen root. An empty or null path only clears importing. Otherwise
   * the ImportCallback's inner callback clears importing once the result has been reported.
   */
  public static void startImport(PaperTestViewModel viewModel, String rootDirPath) {
    if (!TextUtils.isEmpty(rootDirPath)) {
      viewModel.appendLog("start process import dir");
      viewModel.importDir.postValue(rootDirPath);
      // Read at call time, so a change made through getCaseDirPath applies to the next import.
      String caseDir = viewModel.caseDirPath.getValue();
      ImportCallback callback = new ImportCallback(viewModel,
          aBoolean -> viewModel.importing.postValue(false));
      viewModel.processor.processImportDir(rootDirPath, caseDir, callback);
    } else {
      viewModel.importing.postValue(false);
    }
  }


  /**
   * 转换为分页项
   */
  @NonNull
  private List<PaperItem> wrapItems(final List<EditStepPresenter> list) {
    // One item per step presenter, in the same order, each bound to this view model.
    final List<PaperItem> logLines = new ArrayList<>();
    for (final EditStepPresenter p : list) {
      logLines.add(new PaperItem(p, this));
    }
    return logLines;
  }

  public ClickCallback<Integer> getPageSelected() {
    return pageSelected;
  }

  public ClickCallback<PaperItem> getItemClicks() {
    return itemClicks;
  }

  public MutableLiveData<String> getCaseDirPath() {
    return caseDirPath;
  }

  public MutableLiveData<List<String>> getLogLines() {
    return logLines;
  }

  public MutableLiveData<Boolean> getLoading() {
    return loading;
  }

  public MutableLiveData<List<PaperItem>> getFileItems() {
    return fileItems;
  }

  public MutableLiveData<String> getImportDir() {
    return importDir;
  }

  public MutableLiveData<List<File>> getImportedFiles() {
    return importedFiles;
  }

  public MutableLiveData<Boolean> getImporting() {
    return importing;
  }

  public MutableLiveData<Pair<Integer, Integer>> getProgressPair() {
    return progressPair;
  }

  public MutableLiveData<String> getProgressText() {
    return progressText;
  }

  public MutableLiveData<List<PaperItem>> getEnhancedItems() {
    return enhancedItems;
  }

  public MutableLiveData<List<PaperItem>> getSampleItems() {
    return sampleItems;
  }

  public MutableLiveData<List<PaperItem>> getResultItems() {
    return resultItems;
  }

  /**
   * Adds or clears FLAG_KEEP_SCREEN_ON on the window of the Activity returned by AppContextHolder.
   */
  protected void setKeepScreenOn(final boolean on) {
    final Activity activity = (Activity) AppContextHolder.getContext();
    if (on) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  public void releaseProcessor() {
    // The release is handed to ThreadManager instead of running on the caller's thread.
    ThreadManager.execute(() -> processor.release());
  }


  /**
   * Same as appendLog.
   */
  public void log(String line) {
    appendLog(line);
  }

  /**
   * Created on the first non-empty log line; minutes:seconds.millis gives entries like "05:07.042
   * start process import dir".
   */
  private DateFormat timeFormat;

  public void appendLog(final String line) {
    // Null or empty lines are neither stored nor posted.
    if (TextUtils.isEmpty(line)) {
      return;
    }
    if (timeFormat == null) {
      timeFormat = new SimpleDateFormat("mm:ss.SSS", Locale.CHINESE);
    }
    final String timeString = timeFormat.format(new Date(System.currentTimeMillis()));
    // Appends to the list in place, then reposts that same list instance so observers are
    // notified; they always get the one shared list object.
    getLogLines().getValue().add(timeString + " " + line);
    // 通知观察者刷新
    getLogLines().postValue(getLogLines().getValue());
  }

  public void clearLog() {
    // Empties the shared list in place and reposts it, so observers see an empty log.
    getLogLines().getValue().clear();
    getLogLines().postValue(getLogLines().getValue());
  }
}
