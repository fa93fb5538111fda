/*
 * Runs the pose photo edit window. It ties an engine-backed certificate model and an editor view
 * model to the window, and reacts to size, filter, strength and export events. An export goes
 * through a login check, the window's save step and a validity check with up to two retries, then
 * either a pay dialog or a storage permission request followed by a cloud upload. Every LiveData
 * observer is bound to one lifecycle owner, which window state changes start, pause and finally
 * destroy. onBitmapLoaded registers the engine observers and the JS message callback, so it has to
 * run after construction.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.annotation.UiThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.ui.edittext.ContextMenuItem;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.export.PhotoExportUtils;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.BeautyParams;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsMessageHandler;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import app.ActivityHolder;

import certificate.export.CertificateEngine;
import certificate.export.FaceBoxChecker;
import certificate.export.OnlineCertificateProcessor;

import app.export.photo.SubmitRequest;

import folder.FolderPathFutures;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import login.LoginManager;

import message.MessageBus;

import report.EditReporter;

import rxscheduler.ExecutorSchedulers;

import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import certificate.stats.CertStats;
import certificate.stats.CertificateStats;

import studycamera.IStudyCameraBitmapListener;
import photosource.IdPhotoSource;

import tracker.EventTracker;

/**
 * Acts both as the bitmap listener that starts editing and as the window callbacks object that
 * maps key presses and window state codes onto the shared lifecycle owner.
 */
public class PosePhotoEditWindowManager
    implements IStudyCameraBitmapListener, WindowCallbacks {

  /**
   * Set by the first engine result or model-ready callback, whichever comes first, which calls
   * initPreview; later callbacks only refresh the render parameters.
   */
  private boolean firstShown;
  /**
   * Guards the lifecycle owner so that onStart and onPause run once per show or hide transition,
   * even when several state codes arrive in a row.
   */
  private boolean visible;
  /**
   * True whenever the selected filter type is anything but "origin"; it is sent as enhance 1 or 0
   * in the export JSON and passed to the reporters.
   */
  private boolean enhanceEnabled = false;
  /**
   * Once true it stays true for this manager, so the face warning shows at most once and
   * onModelReady stops showing the pay guide by itself.
   */
  private boolean warmTipShown;
  private WindowManager2 windowManager;
  /**
   * Holds the filter jobs so that teardown can cancel any still running.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Every observer in this class is registered against this owner, so its stop and destroy calls
   * remove them all at once.
   */
  private final ResultLifecycleOwner lifecycleOwner;
  private final EditorVModel editorModel;
  private PosePhotoEditWindow editWindow;
  private FilterEffect filterEffect;
  private CertificateEngine posePhotoVModel; //模型处理图片
  /**
   * Set to null after every failed export, so the next comparison always reports the parameters as
   * changed.
   */
  private JSONObject lastExportParams; //上一次的导出参数，用于判断导出是否重复
  private PosePhotoCloudExportHandler saveManager; //云端保存逻辑
  /**
   * Written only by refreshExportParams and passed to exportToCloud right after.
   */
  private boolean paramsUnchanged; //参数是否一致
  private String photoName; //照片名
  /**
   * Kept so checkLoginThenPrepare can tell whether the previous name load has finished.
   */
  private ListenableFuture<String> nameFuture;
  /**
   * Counts retries within one export attempt; it goes back to 0 only after every export param
   * reports success.
   */
  int retryCount = 0;//接口请求次数
  /**
   * Built on the first back press and reused afterwards, so later presses show the same
   * confirmation dialog.
   */
  private ProDialog2 dialog;

  public PosePhotoEditWindowManager(WindowManager2 windowManager2,
      PosePhotoEditWindow posePhotoEditWindow, CertificateEngine photoVModel) {
    // A new reporting session must exist before initCloudExportHandler, which puts EditReporter's
    // session id into the submit request.
    CertificateStats.setSession(EditReporter.newSessionId());
    this.windowManager = windowManager2;

    // init data
    lifecycleOwner = new ResultLifecycleOwner();
    editorModel = new EditorVModel();
    posePhotoVModel = photoVModel;
    // The engine is unpaused for the life of this window and paused again in
    // resetListenerAndScreenCapture.
    posePhotoVModel.setPaused(false);

    final CertificateModel photoModel = posePhotoVModel.getModel();
    // Defaults are reset before the filter effect is read, so the field and the model start with
    // the same effect.
    photoModel.resetDefaults();
    filterEffect = photoModel.getFilterEffect();
    editorModel.getCertificateState().setValue(photoModel);
    editorModel.getImageStates().setValue(BeautyParams.create());

    // The window needs the model before the event observers start posting to it; the cloud handler
    // is built last, while photoName is still null.
    bindWindow(posePhotoEditWindow);

    bindEvents();

    initCloudExportHandler();
  }

  private void bindWindow(PosePhotoEditWindow posePhotoEditWindow) {
    editWindow = posePhotoEditWindow;
    editWindow.setWindowCallBacks(this);
    editWindow.bindModel(editorModel);
  }

  /**
   * 绑定页面上的各种事件
   */
  private void bindEvents() {
    // An image task event exits through the confirmation dialog, not directly.
    editorModel.getImageTaskEvents().observeEvent(lifecycleOwner, unused -> {
      exitWindow(true, true);
      EditReporter.reportResultPageBack();
    });

    // The preview is re-rendered (with no filter passed) only when changeSize reports a change,
    // but the size's first colour is posted every time.
    editorModel.getPhotoSizeStates().observe(lifecycleOwner, sizeModel -> {
      // 更新尺寸
      if (posePhotoVModel.changeSize(sizeModel)) {
        editWindow.updateRenderParams(editorModel.getStateData().getValue(), null);
      }
      editorModel.getIntStates().postValue(sizeModel.getFirstColor());
    });

    editorModel.getExportResultEvents().observeEvent(lifecycleOwner, pair -> {
      //用户导出
      ULog.i("CertificateEditWM", "用户点击导出");
      // Takes the current filter choice for the report before the login check, which may open
      // another window.
      final boolean selectFilter = enhanceEnabled;
      final FilterEffect selectedId = filterEffect;
      EditReporter.reportResultPageNext(editorModel, selectFilter, selectedId);
      checkLoginThenPrepare();

    });

    // A loading event is treated as the signal that export results are ready to check.
    editorModel.getLoadingEvents().observeEvent(lifecycleOwner, this::onExportReady);
  }

  /**
   * 初始化保存云端逻辑
   */
  private void initCloudExportHandler() {
    // Runs once from the constructor and again on the main thread each time loadPhotoName gets a
    // name; each run replaces saveManager with a new handler.
    saveManager = new PosePhotoCloudExportHandler("pose_photo", photoName);
    String defaultFileName = PosePhotoCloudExportHandler.buildDefaultFileName("pose_photo");
    PosePhotoExportSource posePhotoExportSource = new PosePhotoExportSource(this);
    Map<String, String> params = new HashMap<>();
    String sessionId = EditReporter.getSessionId();
    params.put("entry", sessionId);
    SubmitRequest.SubmitRequestBuilder requestBuilder = new SubmitRequest.SubmitRequestBuilder()
        .setStatParams(params)
        .setNavigator(posePhotoExportSource)
        .setLoginSource(AccountDefine.LoginSource.CAMERA_CLOUD)
        .setFileName(defaultFileName);
    SubmitRequest request = requestBuilder.build();
    String string;
    // With no photo name the generic cloud save tip is used; otherwise the name is formatted into
    // the second resource string.
    if (TextUtils.isEmpty(photoName)) {
      string = ResourceUtil.getString(R.string.sk_pose_photo_cloud_save_tip);
    } else {
      string = String.format(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_49902a55), photoName);
    }
    request.getViewModel().getTipText().setValue(string);
    saveManager.initWithConfig(request);
  }

  /**
   * 生成上传到资产的任务记录，没有导出结果时返回 null
   */
  /** Package-level accessors for the listener classes. */
  static boolean isVisible(PosePhotoEditWindowManager manager) {
    // Static accessors let the listener classes reach private state without widening the fields.
    return manager.visible;
  }

  static EditorVModel getEditorModel(PosePhotoEditWindowManager manager) {
    return manager.editorModel;
  }

  /** Goes on with the export the user asked for, once the login or membership check is done. */
  static void continueExport(PosePhotoEditWindowManager manager) {
    manager.checkLoginThenPrepare();
  }

  /**
   * Returns null when there are no export params. Otherwise it adds one picture per non-null param
   * whose source and result paths are both non-empty, using the param's 1-based list position as
   * its order, so skipped entries leave gaps: params [a, null, c] give orders 1 and 3.
   */
  AssetIncreaseTaskRecord buildAssetTaskRecord() {
    final CertificateModel photoModel = editorModel.getCertificateState().getValue();
    final List<ExportParam> exportParams = photoModel.getExportParams();
    String sizeName = null;
    if (exportParams == null || exportParams.isEmpty()) {
      return null;
    }
    final SizeInfo info = photoModel.getSizeModel().getSizeInfo();
    ArrayList<AssetsPictureRecord> pictures = new ArrayList<>();
    for (int i = 0; i < exportParams.size(); i++) {
      ExportParam param = exportParams.get(i);
      if (param != null) {
        String originPath = photoModel.getSourceImagePath();
        String resultPath = param.getUri();
        // The size name is overwritten on each non-null param, so the record is named after the
        // last one.
        sizeName = param.buildFileName(info);
        if (!TextUtils.isEmpty(originPath) && !TextUtils.isEmpty(resultPath)) {
          AssetsPictureRecord picture = new AssetsPictureRecord();
          picture.setOriginPath(originPath);
          picture.setResultPath(resultPath);
          picture.setName(UUID.randomUUID().toString() + ".jpg");
          picture.setOrder(i + 1);
          pictures.add(picture);
        }
      }
    }
    // The record goes at parent "0", named as size name, underscore, then today's date in the
    // trimmed date format.
    AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord("assets_pose_photo");
    record.setParentId("0");
    record.setFileName(sizeName + "_"
        + DateFormatUtil.getDateFormat(ResourceUtil.getString(R.string.date_format_trim)).format(new Date()));
    record.setPicList(pictures);
    return record;
  }

  private void checkStoragePermissionAndExport() {
    // The outcome of the permission request decides whether the export runs or the user only gets
    // a toast.
    ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
      @Override
      public void onReceiveValue(Boolean granted) {
        if (granted) {
          CertificateStats.reportExportToAlbum(false);
          EditReporter.reportEnhanceCostResult(editorModel, enhanceEnabled, filterEffect);
          // Must run before exportToCloud because it sets paramsUnchanged, which the cloud handler
          // receives.
          refreshExportParams();
          saveManager.exportToCloud(posePhotoVModel, paramsUnchanged, new ExportCallback() {
            @Override
            public void onUploadProgress(FileUploadRecord fileUploadRecord, int code, String message,
                int extra) {
            }

            @Override
            public void onExportStart() {
            }

            @Override
            public void onUploadResult(FileUploadRecord fileUploadRecord, int code, String message) {
            }

            @Override
            public void onResult(IExportManager.ExportResultType resultType, Object result) {
            }

            @Override
            public void onError(int errorCode, String errMsg) {
              // Clearing the last params makes the next export count as changed, so a failed
              // upload is not treated as a repeat.
              lastExportParams = null;
              ULog.i("CertificateEditWM",
                  String.format(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_ae4a4317), errorCode, errMsg));
              editWindow.hideLoading();
              ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_ceb3d1fc), 1);
            }

            @Override
            public void onSuccess(String[] filePaths, ExportCallback.ResultListener successInfo) {
              editWindow.hideLoading();
              CertificateStats.reportExportToAlbum(true);
              CertificateStats.logExportFileStatus(editorModel);
              EditReporter.reportExportFinish(enhanceEnabled);
            }

            public void onFinish() {

            }
          });
        } else {
          // 无存储权限，增加提示
          lastExportParams = null;
          ULog.i("CertificateEditWM", "保存相册失败：无存储权限");
          editWindow.hideLoading();
          ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_0f06cdca), 1);
        }
      }
    };
    PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
    // The permission is marked required and sent under the storage scene for the camera.
    builder.setRequired(true);
    builder.setPermissionKey("Camera_ExportPosePhoto");
    PermissionRequest2 request = new PermissionRequest2(builder);
    PermissionsUtil.requestPermission(
        valueCallback,
        request,
        StorageScene.CAMERA
    );
  }

  /**
   * 更新导出参数
   */
  private JSONObject refreshExportParams() {
    // Only colour, enhance, filter and filterValue are compared; imgs, size, savePath, entry and
    // beauty may differ without marking a change. With no earlier params the flag is false.
    // Example: last {colour "red", enhance 1, filter "x", filterValue "0.5"} and the same new
    // values give true; enhance 0 instead gives false.
    JSONObject newParams = buildExportJson();
    JSONObject lastParams = lastExportParams;
    if (lastParams != null && newParams != null) {
      String colorA = lastParams.getString("colour");
      String colorB = newParams.getString("colour");
      boolean colorUnchanged = TextUtils.equals(colorA, colorB);
      // getIntValue yields 0 for a missing key, so a missing enhance matches an explicit 0.
      int enhanceA = lastParams.getIntValue("enhance");
      int enhanceB = newParams.getIntValue("enhance");
      boolean enhancedUnChanged = enhanceA == enhanceB;
      String filterA = lastParams.getString("filter");
      String filterB = newParams.getString("filter");
      boolean filterUnChanged = TextUtils.equals(filterA, filterB);
      String filterValueA = lastParams.getString("filterValue");
      String filterValueB = newParams.getString("filterValue");
      boolean filterValueUnChanged = TextUtils.equals(filterValueA, filterValueB);
      paramsUnchanged = colorUnchanged && enhancedUnChanged && filterUnChanged
          && filterValueUnChanged;
    } else {
      paramsUnchanged = false;
    }
    // The new params become the baseline even when nothing changed, so each export compares with
    // the one just before it.
    lastExportParams = newParams;
    return newParams;
  }

  /**
   * Used both by refreshExportParams and by the web page's request-export message. imgs and size
   * are nested as JSON strings rather than objects, and beauty repeats filterValue.
   */
  private JSONObject buildExportJson() {
    final CertificateModel photoModel = editorModel.getCertificateState().getValue();
    final List<ExportParam> outputParam = photoModel.getExportParams();
    final PhotoSizeModel sizeInfo = photoModel.getSizeModel();
    final SizeInfo info = sizeInfo.getSizeInfo();

    JSONObject param = new JSONObject();
    param.put("imgs", JSON.toJSONString(outputParam));
    param.put("size", JSON.toJSONString(info));
    param.put("enhance", enhanceEnabled ? 1 : 0);
    param.put("filter", filterEffect.getType());
    param.put("filterValue", filterEffect.getFilterValue());
    param.put("savePath", PhotoExportUtils.getSaveFolder().getAbsolutePath());
    param.put("entry", EditReporter.getSessionId());
    param.put("beauty", filterEffect.getFilterValue());
    param.put("colour", sizeInfo.getFirstColorName());
    return param;
  }

  /**
   * Pauses the lifecycle owner only when it was visible, so repeated hide codes pause it once.
   */
  private void clearExitFlag() {
    if (!visible) {
      return;
    }
    visible = false;
    lifecycleOwner.onPause();
  }

  @UiThread
  private void checkLoginThenPrepare() {
    // A logged-out user gets a listener tied to this manager plus a login window message carrying
    // false, the account settings and "2"; nothing is exported on this path.
    if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
      ULog.i("CertificateEditWM", "用户未登录，发起登录");
      LoginManager.getInstance().addLoginListener(new PosePhotoMemberListener(this));
      List<Object> msgList = new ArrayList<>();
      msgList.add(false);
      msgList.add(
          new AccountDefine(
              AccountDefine.Style.DEFAULT,
              AccountDefine.CallMethod.MSG,
              AccountDefine.LoginSource.OTHERS,
              AccountDefine.BindSource.SHARE)
      );
      msgList.add("2");
      MessageBus.getInstance()
          .sendMessage(
              MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW,
              0,
              0,
              msgList);
    } else {
      ULog.i("CertificateEditWM", "用户已登录：" + MemberManager2.getUserId());
      //导出前再确认一次名字
      if (nameFuture != null && nameFuture.isDone() && TextUtils.isEmpty(photoName)) {
        final ListenableFuture<String> future = FolderPathFutures.load(CameraSubTabID.CERTIFICATE.getUniqueTabId());
        this.nameFuture = future;
        future.addListener(() -> {
          if (future.isDone()) {
            try {
              photoName = future.get();
            } catch (Exception ignored) {

            }
          }
        }, ThreadManager.getWorkExecutor());
      }
      // Only the "origin" type is saved, so the reported export count is always 1.
      List<String> exportTypes = new ArrayList<>();
      exportTypes.add("origin");
      editWindow.onImagesSaved(exportTypes);
      CertificateStats.setState("export");
      CertificateStats.reportExportCount(exportTypes.size());
    }
  }

  /**
   * Order matters: ensureEngineReady may swap in a fallback engine, and prepareWhileImageIsLoading
   * must observe that engine. initStates must run before getStateData().getValue() is used to set
   * the photo.
   */
  public void onBitmapLoaded(final Bitmap bitmap) {
    disableScreenCapture();
    CertificateStats.setImageSize(bitmap.getWidth(), bitmap.getHeight());
    CertificateStats.markStepStart(6);
    ensureEngineReady();
    prepareWhileImageIsLoading();
    loadPhotoName();
    editorModel.initStates();
    editorModel.getStateData().getValue().setPhoto(new IdPhotoSource(), bitmap.getWidth(), bitmap.getHeight(), 0);
    saveImageToLocal(bitmap);
    // The callback instance is kept in a field so teardown can unregister the same object.
    jsMessageCallback = action -> onJsMessage(action);
    MemberManager2.logWindowCreate("cert_win_create");
    JsMessageHandler.register(jsMessageCallback);
    //曝光上报
    EditReporter.reportResultShow(editorModel);
    EventTracker.track(EventTracker.createEvent("pose_photo"));
  }

  private void disableScreenCapture() {
    // FLAG_SECURE blocks screenshots unless the developer setting allows them; it is cleared for
    // members and on teardown.
    if (!CameraDevSettings.isScreenSnapshotEnabled()) {
      Activity activity = ActivityHolder.getActivity();
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  /**
   * Fetches the tab's folder name on a worker thread; the future is already done, so the 100 ms
   * limit does not wait. A failure is dropped, which leaves photoName null and the generic tip in
   * place.
   */
  private void loadPhotoName() {
    final ListenableFuture<String> future = FolderPathFutures.load(CameraSubTabID.CERTIFICATE.getUniqueTabId());
    this.nameFuture = future;
    future.addListener(() -> {
      if (future.isDone()) {
        try {
          photoName = future.get(100L, TimeUnit.MILLISECONDS);
          // The handler is rebuilt on the main thread so the tip text is set there rather than on
          // the worker.
          AndroidSchedulers.mainThread().scheduleDirect(this::initCloudExportHandler);
        } catch (Exception ignored) {

        }
      }
    }, ThreadManager.getWorkExecutor());
  }

  private void saveImageToLocal(Bitmap bitmap) {
    HashMap<String, String> extra = new HashMap<>();
    extra.put("edit_type", "pose");
    // Saves the loaded bitmap through the engine under "halfseg", tagged with edit_type "pose".
    posePhotoVModel.saveResult(bitmap, "halfseg", extra);
  }

  private void ensureEngineReady() {
    // The field itself is replaced, so every later call, including teardown, goes to the wrapping
    // processor.
    if (posePhotoVModel.needsFallback()) {
      posePhotoVModel = OnlineCertificateProcessor.create(posePhotoVModel);
    }
  }

  private void prepareWhileImageIsLoading() {
    LiveData<CertificateModel> modelLiveData = posePhotoVModel.getEngineResultLiveData();
    LifecycleOwner lifecycleOwner = this.lifecycleOwner;
    // Shares firstShown with onModelReady, so the preview is initialised only once, whichever
    // callback fires first.
    modelLiveData.observe(lifecycleOwner, photoModel -> {
      if (!firstShown) {
        editWindow.initPreview();
        firstShown = true;
      } else {
        editWindow.updateRenderParams(editorModel.getStateData().getValue(), filterEffect);
      }
    });
    posePhotoVModel.getModelReadyLiveData().observe(lifecycleOwner, this::onModelReady);

    // 注册错误监听
    posePhotoVModel.getEngineErrorLiveData().observe(lifecycleOwner, new ErrorObserver(this));
    posePhotoVModel.getModelErrorLiveData().observe(lifecycleOwner, new PosePhotoErrorObserver(this));
    // An engine that is already ready renders at once; otherwise rendering waits for the first
    // non-null ready value.
    if (posePhotoVModel.isReady()) {
      //ok to show
      editWindow.renderPhoto();
    } else {
      posePhotoVModel.getEngineReadyLiveData().observe(lifecycleOwner, isReady -> {
        if (isReady != null) {
          editWindow.renderPhoto();
        }
      });
    }

    // Each model load resets the filter to the camera default.
    posePhotoVModel.getModelLoadedLiveData().observe(lifecycleOwner, this::onFilterReset);

    //事件监听
    registerEventListener();
  }

  /**
   * Called from prepareWhileImageIsLoading, so these observers are attached only after a bitmap
   * has loaded.
   */
  private void registerEventListener() {
    editorModel.getConfirmEvents().observeEvent(lifecycleOwner, this::onLoadingChanged);
    editorModel.getFilterEffectLive().observe(lifecycleOwner, this::onFilterSelected);
    editorModel.getStrengthLive().observe(lifecycleOwner, this::onBeautyLevelChanged);
  }

  /**
   * Handles three web actions: request-export answers with the export JSON as a string under type
   * "response-export", close-info refreshes membership, and a pay success export goes straight to
   * the permission and upload step.
   */
  private void onJsMessage(JsMessageHandler.JsMessage action) {
    String type = action.action;
    if ("request-export".equals(type)) {
      JSONObject paramsJson = buildExportJson();
      org.json.JSONObject json = new org.json.JSONObject();
      try {
        json.put("type", "response-export");
        json.put("data", paramsJson.toJSONString());
      } catch (Exception ignore) {
      }
      JsSdkBridge.getInstance().sendEvent("QKEVT_OnReceiveMessage", json);
      CertificateStats.reportOpenPayWebCost();
    } else if ("close-info".equals(type)) {
      updateMemberState();
    } else if ("CAMERA_VIP_PAY_SUCCESS_CLIENT".equals(type)) {
      ULog.i("CertificateEditWM", "购买成功，调用导出");
      checkStoragePermissionAndExport();
    }
  }

  /**
   * Logged-out users post nothing, so the enabled flag keeps its old value. Members also get
   * screen capture allowed again.
   */
  private void updateMemberState() {
    if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
      //未登录，无需请求
      return;
    }
    boolean member = MemberManager2.isMember();
    if (member) {
      allowScreenCapture();
    }
    editorModel.getEnabledEventsFlag().postValue(member);
  }

  private void allowScreenCapture() {
    Activity activity = ActivityHolder.getActivity();
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
  }

  /**
   * Tears down in order: cancel filter jobs, release export params, reset a PhotoSizeModel's
   * background to the default gradient, stop and destroy the lifecycle owner to drop every
   * observer, restart then pause the engine, clear FLAG_SECURE and unregister the JS callback.
   */
  private void resetListenerAndScreenCapture() {
    dispose();
    final CertificateModel photoModel = editorModel.getCertificateState().getValue();
    photoModel.releaseExportParams();
    if (photoModel.getSizeModel() instanceof PhotoSizeModel) {
      photoModel.setBgModel(GradientBgModel.getDefault());
    }
    lifecycleOwner.onStop();
    lifecycleOwner.onDestroy();
    posePhotoVModel.restartEngine();
    posePhotoVModel.setPaused(true);
    allowScreenCapture();
    JsMessageHandler.unregister(jsMessageCallback);
  }

  private StudyWindowController.JsMessageCallback jsMessageCallback;

  /**
   * Null levels are ignored; otherwise the current effect is changed in place and re-applied to
   * the window.
   */
  private void onBeautyLevelChanged(final Float level) {
    if (level != null) {
      filterEffect.setFilterValue(level);
      editWindow.applyFilterEffect(filterEffect);
    }
  }

  /**
   * The Boolean argument is not read. The camera default is looked up among the model's effects,
   * stored on both the model and the field, and the window is told with false.
   */
  private void onFilterReset(final Boolean none) {
    final CertificateModel photoModel = posePhotoVModel.getModel();
    final FilterEffect defaultEffect = FilterEffect.findCameraDefault(photoModel.getFilterEffects(),
        false);
    photoModel.setFilterEffect(defaultEffect);
    filterEffect = defaultEffect;
    editWindow.onEnhanceFail(filterEffect, false);
  }

  /**
   * Null or false values are ignored. A face box that fails FaceBoxChecker shows the warm tip
   * once; otherwise the pay guide is shown directly.
   */
  private void onModelReady(final Boolean ready) {
    if (ready == null || !ready) {
      return;
    }
    CertificateStats.setState("show");
    if (!firstShown) {
      editWindow.initPreview();
      firstShown = true;
    } else {
      editWindow.updateRenderParams(editorModel.getStateData().getValue(), filterEffect);
    }
    editWindow.hideLoading();
    CertificateStats.reportEditShow();
    final EditorVModel model = editorModel;
    EditReporter.reportEditPageShow(model);
    final CertificateModel photoModel = model.getCertificateState().getValue();
    // 人像检测异常时提示一次
    if (photoModel != null && !warmTipShown && !FaceBoxChecker.isFaceBoxValid(photoModel.getFaceBox())) {
      String content = ResourceUtil.getString(R.string.sk_pose_photo_warm_tip);
      showWarmTipDialog(content, "posture");
      EditReporter.reportWarmTipShow(model, "posture");
      warmTipShown = true;
    }
    if (!warmTipShown) {
      MemberManager2.showPayGuide("camera_selfie", editWindow, CameraSubTabID.CERTIFICATE);
    }
  }

  private void showWarmTipDialog(String content, final String tipType) {
    // Not cancelable, so the user must pick: No exits the window without animation, Yes shows the
    // pay guide. Each choice is reported with the tip type.
    final ProDialog2 proDialog = new ProDialog2(ActivityHolder.getActivity(), false, true);
    proDialog.setTitle(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_9f85276d));
    proDialog.setCancelable(false);
    proDialog.setContent(content);
    proDialog.addNewRow()
        .addYesNoButton(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_3b94c472),
            ResourceUtil.getString(R.string.PosePhotoEditWindowManager_b8966b06));
    proDialog.setYesButtonTextColor(Color.parseColor("#FFFFFF"));
    proDialog.setYesButtonBackground(Color.parseColor("#535EFF"), Color.parseColor("#535EFF"));
    proDialog.show();
    proDialog.setOnClickListener((dialog, buttonId, value) -> {
      if (buttonId == ProDialog3.BUTTON_NO) {
        windowManager.exitCurrentWindow(false);
        EditReporter.reportWarmTipExit(editorModel, tipType);
      } else if (buttonId == ProDialog3.BUTTON_YES) {
        MemberManager2.showPayGuide("camera_selfie", editWindow, CameraSubTabID.CERTIFICATE);
        EditReporter.reportWarmTipContinue(editorModel, tipType);
      }
      return false;
    });
  }

  /**
   * The old effect is captured before the field changes so the engine can compare them. "origin"
   * only shows loading; another effect is applied only when the engine does not call it the same
   * filter. A repeat selection just updates the field.
   */
  private void onFilterSelected(final FilterEffect effect) {
    if (effect == null) {
      return;
    }
    final FilterEffect cache = filterEffect;
    filterEffect = effect;
    final boolean origin = TextUtils.equals(effect.getType(), "origin");
    enhanceEnabled = !origin;
    final EditorVModel model = editorModel;
    if (origin) {
      editWindow.showLoading();
      EditReporter.reportFilterTabClick(model);
      EditReporter.reportFilterTypeClick(model, "origin");
    } else if (!posePhotoVModel.isSameFilter(effect, cache)) {
      editWindow.showEnhanceLoading(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_838cf21d));
      applyFilter(effect);
      EditReporter.reportFilterTypeClick(model, effect.getType());
    }
  }

  /**
   * Each run starts a new stats session and timer. The filter runs on the work executor and its
   * result is handled on the main thread; the disposable is kept so teardown can cancel it.
   */
  private void applyFilter(final FilterEffect effect) {
    HashMap<String, String> params = new HashMap<>();
    CertStats.setSessionId(UUID.randomUUID().toString());
    CertStats.startTiming();
    Disposable disposable = posePhotoVModel.applyFilter(effect, params)
        .subscribeOn(ExecutorSchedulers.from(ThreadManager.getWorkExecutor()))
        //在主线程监听
        .observeOn(AndroidSchedulers.mainThread())
        //监听
        .subscribe(bitmap -> {
              editWindow.hideEnhanceLoading();
              //update the current preview
              editWindow.updateRenderParams(editorModel.getStateData().getValue(), effect);
            },
            throwable -> {
              //filter failed
              editWindow.onEnhanceFail(filterEffect, true);
              ToastManager.getInstance()
                  .showCommonToast(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_b284b3b3), 1);
            });
    disposables.add(disposable);
  }

  /**
   * True shows the loading view; false re-applies the current filter effect.
   */
  private void onLoadingChanged(final Boolean loading) {
    if (loading) {
      editWindow.showLoading();
    } else {
      editWindow.applyFilterEffect(filterEffect);
    }
  }

  /**
   * Any failed param starts a retry through checkLoginThenPrepare, up to twice: retryCount 0
   * becomes 1, then 2, and a third failure shows the retake dialog. An empty list passes straight
   * through. Members go on to the permission and upload step; others see the pay dialog.
   */
  private void onExportReady(Boolean loading) {
    //校验最终的结果是否有效
    EditorVModel model = this.editorModel;
    final CertificateModel MigrantModel = model.getCertificateState().getValue();
    final List<ExportParam> params = MigrantModel.getExportParams();

    for (final ExportParam param : params) {
      boolean success = param.isSuccess();
      if (!success) {
        if (retryCount < 2) {
          //接口失败，重新请求，最大2次
          retryCount++;
          checkLoginThenPrepare();
        } else {
          showRetakeDialog(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_fc9df6b6), ResourceUtil.getString(R.string.PosePhotoEditWindowManager_37676f23));
          // 导出失败
          CertificateStats.reportExportFail();
        }
        // Returns on the first failure, so later params are not checked in that pass.
        return;
      }
    }
    CertificateStats.reportExportRetryCount(retryCount);
    retryCount = 0;

    CertificateStats.logExportFileStatusWithError(model);
    CertificateStats.reportExportFromMem(true);
    CertificateStats.setState("show");
    //切换到预览页
    if (MemberManager2.isMember()) {
      allowScreenCapture();
      ULog.i("CertificateEditWM", "SViP 立即保存");
      checkStoragePermissionAndExport();
    } else {
      CertificateStats.markStepStart(9);
      editWindow.openPayDialog(enhanceEnabled);
    }
  }

  /**
   * Hides loading first; the only button exits the window without animation.
   */
  public void showRetakeDialog(String title, String content) {
    editWindow.hideLoading();
    final ProDialog2 proDialog = new ProDialog2(ActivityHolder.getActivity(), false, true);
    proDialog.setTitle(title);
    proDialog.setContent(content);

    proDialog.addNewRow().addYesButton("重新拍摄");
    proDialog.setCancelable(false);
    proDialog.setOnClickListener(new ProDialogClickListener() {
      @Override
      public boolean onDialogClick(ProDialog3 dialog, int buttonId, Object value) {
        if (buttonId == ProDialog3.BUTTON_YES) {
          windowManager.exitCurrentWindow(false);
          ULog.i("CertificateEditWM", "exit state = " + CertificateStats.getState());
        }
        return false;
      }
    });
    proDialog.show();
  }

  /**
   * With showDialog false the window exits at once; otherwise the user confirms through the shared
   * dialog and only the yes button exits.
   */
  private void exitWindow(boolean anim, boolean showDialog) {
    if (!showDialog) {
      windowManager.exitCurrentWindow(anim);
      return;
    }
    if (dialog != null) {
      dialog.show();
      return;
    }
    dialog = new ProDialog2(ActivityHolder.getActivity(), false, false);
    dialog.setTitle(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_4edf96ce));
    dialog.setContent(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_82aca14f));
    dialog.setDialogType(1);
    String cancel = ResourceUtil.getString(R.string.PosePhotoEditWindowManager_3144eea3);
    String yes = ResourceUtil.getString(R.string.PosePhotoEditWindowManager_8b7e71cc);
    dialog.setButtonTexts(cancel, yes);
    dialog.show();
    dialog.setOnClickListener((proDialog, buttonId, value) -> {
      if (buttonId == ProDialog3.BUTTON_YES) {
        windowManager.exitCurrentWindow(anim);
        CertificateStats.reportExit();
        ULog.i("CertificateEditWM", "state = " + CertificateStats.getState());
      }
      return false;
    });
  }

  private void dispose() {
    disposables.dispose();
  }

  @Override
  public void onWindowExitEvent(boolean immediately) {
    windowManager.exitCurrentWindow(immediately);
  }

  @Override
  public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
    // Consumes only the back key release meant for this window; other keys and windows fall
    // through with false.
    if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
      if (editWindow == absWindow) {
        exitWindow(true, true);
        return true;
      }
    }
    return false;
  }

  @Override
  public void onWindowStateChange(AbsWindow absWindow, byte b) {
    final ResultLifecycleOwner lifecycleOwner = this.lifecycleOwner;
    switch (b) {
      case 17:
      case 1:
      case 0: {
        if (!visible) {
          visible = true;
          lifecycleOwner.onStart();
          updateMemberState();
        }
        break;
      }
      case 3:
      case 16:
      case 4: {
        clearExitFlag();
        break;
      }
      case 13: {
        clearExitFlag();
        resetListenerAndScreenCapture();
        break;
      }
      default: {
        break;
      }
    }
  }

  @Override
  public void popBackgroundWindow(AbsWindow absWindow) {
  }

  @Override
  public View onGetViewBehind(View view) {
    // The view passed in is cast to AbsWindow before asking for the view behind it.
    return windowManager.getBehindView((AbsWindow) view);
  }

  @Override
  public void onContextMenuShow() {

  }

  @Override
  public void onContextMenuHide() {

  }

  @Override
  public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

  }

}
