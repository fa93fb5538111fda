/*
 * Holds the state of an image-picking screen and turns the user's choices into a JSON result for a
 * JS callback. At construction it picks one of two folder sources, MultiSelectSession when the
 * multi-select flag is set or ImagePickerStrings otherwise. It uses that source's cached folders
 * when they are fresh, and otherwise starts or joins a load, taking folders from an Rx Single or
 * from onNotify. folderList, currentFolderId and selectedFileList are shared by the selection,
 * result-building and cleanup methods, and selectedItemLiveData is recomputed from folderList and
 * currentFolderId whenever either changes. Results go out through sendResult or dispatchResult,
 * usually followed by popping windows and clearSelections.
 */
package com.alrivik.feature.study.imagepicker;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.filepicker.camera.image.PhotoPreStat;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.filepicker.FilePickerStats2;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.wximport.BaseWxImportHandler;
import com.alrivik.feature.study.wximport.WeChatImportHandler;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.model.FileFolder;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import notification.AccountChangeRegistry;
import login.LoginManager;
import notification.NotificationReceiver;
import liveevent.ClickCallback;
import picker.FolderParams;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import messaging.MessageBus;
import multiselect.MultiSelectSession;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes mWindowManager and mPelteZaOwner from CyleRioWindow2, and implements NotificationReceiver
 * so that onNotify can accept refreshed folder lists.
 */
public class ImagePickerViewModel extends CyleRioWindow2 implements NotificationReceiver
{
    /**
     * Collects the subscriptions made by loadFolderItems so that onDestroy can dispose all of them
     * at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The folder whose id equals currentFolderId, or null when no loaded folder has that id.
     */
    private final MutableLiveData<FileFolder> selectedItemLiveData = new MutableLiveData<>();
    /**
     * Files the user has picked, in the order they were added. This same list instance is what
     * gets posted to selectedFilesLiveData.
     */
    private final List<FileData> selectedFileList = new ArrayList<>();
    private final MutableLiveData<List<FileData>> selectedFilesLiveData = new MutableLiveData<>();
    /**
     * Replaced as a whole by the constructor, loadFolderItems and onNotify, and never changed in
     * place here; readers copy it before iterating.
     */
    private List<FileFolder> folderList;
    /**
     * The constructor sets this from the multi-select flag, and onFolderSelected replaces it with
     * the chosen folder's id.
     */
    private String currentFolderId = ImagePickerStrings.DEFAULT_FOLDER_ID;
    private boolean multiSelect = false;
    /**
     * Read once from CMS. setWxImportEnabled ANDs every request with it, so when this is false the
     * import stays off whatever callers ask.
     */
    private final boolean wxImportEnabled;
    private MutableLiveData<Boolean> wxImportEnabledLiveData;
    private MutableLiveData<Boolean> fileImportEnabledLiveData;
    private MutableLiveData<Boolean> loginRequiredLiveData;
    private MutableLiveData<List<CacheEntry2.CacheEntry>> cachedImagesLiveData;
    /**
     * Holds the multi-select flag passed to the constructor. Every read treats null as false and
     * uses MultiSelectSession when the value is true.
     */
    private MutableLiveData<Boolean> cloudModeLiveData;
    private PickerOptions params;
    private ClickCallback<Object> cancelEvent;
    private ClickCallback<Object> resultEvent;
    /**
     * Created lazily on the first startWxImport and then kept. Once it holds imported files,
     * buildResultJson reports those files instead of the local selection.
     */
    private WeChatImportHandler wxImportHandler;
    /**
     * Set to true by onFolderSelected; otherwise changed only through setManualSelection.
     */
    private boolean hasManualSelection;
    private AbsWindow pickerWindow;
    /** Whether the picker was opened from a JS call (the controller sets it). */
    private final MutableLiveData<Boolean> fromJsData = new MutableLiveData<>(Boolean.FALSE);
    private boolean darkStyle;

    public ImagePickerViewModel(@NonNull WindowManager2 windowManager, PickerOptions options, boolean isMultiSelectMode) {
        super(windowManager);
        // Multi-select mode starts on MultiSelectSession's own folder id; single-select mode
        // starts on ImagePickerStrings' default folder.
        currentFolderId = isMultiSelectMode ? MultiSelectSession.MULTI_SELECT_FOLDER_ID : ImagePickerStrings.DEFAULT_FOLDER_ID;

        // The default passed to getParamConfig is "1", so import stays enabled unless the CMS
        // parameter holds some other value.
        wxImportEnabled = TextUtils.equals("1", CMSService.getInstance().getParamConfig("cms_sk_enable_file_wx_import", "1"));

        params = options;

        wxImportEnabledLiveData = new MutableLiveData<>(wxImportEnabled);
        fileImportEnabledLiveData = new MutableLiveData<>(Boolean.TRUE);
        loginRequiredLiveData = new MutableLiveData<>(Boolean.FALSE);
        cachedImagesLiveData = new MutableLiveData<>(new ArrayList<>());
        cloudModeLiveData = new MutableLiveData<>(Boolean.FALSE);

        // Overwrites the FALSE set just above. With isMultiSelectMode true, each later source
        // choice below goes to MultiSelectSession.
        cloudModeLiveData.setValue(isMultiSelectMode);

        cancelEvent = new ClickCallback<>();
        resultEvent = new ClickCallback<>();

        // The cached list is also kept as folderList, so getters and the folder picker have data
        // before any load finishes.
        List<FileFolder> folders = cloudModeLiveData.getValue() != null && cloudModeLiveData.getValue() ?
                MultiSelectSession.getInstance().getCachedFolders() :
                ImagePickerStrings.getInstance().getCachedFolders();
        this.folderList = folders;

        // Cached folders are used directly unless they are empty or stale
        if (folders.isEmpty() ||
                (cloudModeLiveData.getValue() != null && cloudModeLiveData.getValue() ?
                        MultiSelectSession.getInstance().isCacheExpired() :
                        ImagePickerStrings.getInstance().isCacheExpired())) {

            // When the chosen source is already loading, this only subscribes to its Single and
            // does not start a second load.
            if (cloudModeLiveData.getValue() != null && cloudModeLiveData.getValue() ?
                    MultiSelectSession.getInstance().isLoading() :
                    ImagePickerStrings.getInstance().isLoading()) {
                loadFolderItems();
            } else {
                // Registers this receiver before the load begins. In this branch loadFolderItems
                // is not called, so new folders reach this object only through onNotify.
                AccountChangeRegistry.getInstance().register(this);

                if (cloudModeLiveData.getValue() != null && cloudModeLiveData.getValue()) {
                    MultiSelectSession.getInstance().startLoad();
                } else if (ImagePickTracker.getInstance().tracking) {
                    ImagePickTracker.getInstance().startTracking();
                    ImagePickerStrings.getInstance().startLoadWithTracking();
                } else {
                    ImagePickerStrings.getInstance().startLoad();
                }
            }

        } else {
            // On a cache hit the selected folder is set at once from the cached list, and is null
            // if currentFolderId is not among them.
            selectedItemLiveData.setValue(findFolderById(new ArrayList<>(folders), currentFolderId));
            // In single-select mode, a refresh already in progress may deliver newer folders, so
            // the object also registers for onNotify.
            if (cloudModeLiveData.getValue() == null || !cloudModeLiveData.getValue()) {
                if (ImagePickerStrings.getInstance().isRefreshing()) {
                    AccountChangeRegistry.getInstance().register(this);
                }
            }
            // It also subscribes to the source's Single, so a later emission replaces the cached
            // folders.
            loadFolderItems();
        }
        // The initial value is an empty list, so nothing is sent at construction. Any later
        // non-empty list, such as the one loadSampleImage posts, sends a result with files to JS
        // right away.
        cachedImagesLiveData.observe(mPelteZaOwner, cacheEntries -> {
            if (!cacheEntries.isEmpty()) {
                sendResult(true, true);
            }
        });
    }

    @Nullable
    private FileFolder findFolderById(List<FileFolder> folders, @NonNull String id) {
        for (FileFolder folder : folders) {
            if (id.equals(folder.getFolderId())) {
                return folder;
            }
        }
        return null;
    }

    /** The options the picker was opened with. */
    public PickerOptions getPickerOptions() {
        return params;
    }

    /**
     * With withSelectedFiles false, the result holds only window_id, status 0, isLogin and
     * hasGoLogin. With true, it also holds status 1, a sorted data array and max_count. hasGoLogin
     * is true only when the LiveData holds Boolean.TRUE, so null gives false. A JSONException
     * stops filling, and the partly built object is still returned.
     */
    private JSONObject buildResultJson(boolean withSelectedFiles) {
        PickerOptions options = this.params;

        JSONObject result = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            result.put("window_id", options.getWindowId());
            result.put("status", withSelectedFiles ? 1 : 0);
            result.put("isLogin", CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED);
            result.put("hasGoLogin", options.getHasGoLogin().getValue() == Boolean.TRUE);

            if (withSelectedFiles) {
                BaseWxImportHandler wxImportHandler = this.wxImportHandler;
                // Files from the WeChat import take precedence: the local selection and cached
                // images are skipped in that case.
                if (wxImportHandler != null && wxImportHandler.hasImportedFiles()) {
                    wxImportHandler.appendResult(jsonArray);
                } else {
                    for (FileData data : selectedFileList) {
                        // selectedFileList can still hold entries whose selected flag is off; only
                        // flagged entries are reported.
                        if (!data.isSelected()) {
                            continue;
                        }
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("file_media_id", data.getId());
                        jSONObject.put("file_duration", data.getDuration());
                        jSONObject.put("file_path", data.getFullPath());
                        jSONObject.put("file_thumbnail", data.getThumbnail());
                        jSONObject.put("select_idx", data.getSelectIdx());
                        jSONObject.put("file_type", data.getType());
                        jSONObject.put("file_name", data.getDisplayName());
                        jSONObject.put("modify_time", data.getModifyTime());
                        jSONObject.put("data_source", data.getDataSource());
                        jSONObject.put("duration", data.getDuration());
                        jSONObject.put("install_state", data.getInstallState());
                        jSONObject.put("size", data.getSize());
                        jSONObject.put("ratio", data.getRatio());
                        jSONObject.put("width", data.getWidth());
                        jSONObject.put("height", data.getHeight());
                        jSONObject.put("image_cache_id", CacheEntry2.ImageCacheEntry.getCacheIdByPath(data.getFullPath()));
                        jsonArray.put(jSONObject);
                    }

                    // Cached images are appended after the picked files and carry only path, cache
                    // id and size. File.length gives 0 for a path that does not exist.
                    List<CacheEntry2.CacheEntry> cachedImages = cachedImagesLiveData.getValue();
                    if (cachedImages != null) {
                        for (CacheEntry2.CacheEntry entry : cachedImages) {
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("file_path", entry.getPath());
                            jSONObject.put("image_cache_id", entry.getCacheId());
                            jSONObject.put("size", new File(entry.getPath()).length());
                            jsonArray.put(jSONObject);
                        }
                        // Clearing the list held by the LiveData, without posting, means each
                        // cached image appears in only one built result.
                        cachedImages.clear();
                    }
                }

                result.put("data", sortJsonArray(jsonArray));
                result.put("max_count", options.getMaxCount());
            }
        } catch (JSONException ignored) { }

        return result;
    }

    /**
     * Copies the elements into a list, sorts it with SelectIndexComparator and builds a new array,
     * leaving the input unchanged. optJSONObject puts null in place of any element that is not an
     * object.
     */
    public static JSONArray sortJsonArray(JSONArray jsonArray) {
        List<JSONObject> sortedList = new ArrayList<>();
        JSONArray sortedArray = new JSONArray();

        for (int i = 0; i < jsonArray.length(); i++) {
            sortedList.add(jsonArray.optJSONObject(i));
        }

        Collections.sort(sortedList, new SelectIndexComparator());

        for (int i = 0; i < jsonArray.length(); i++) {
            sortedArray.put(sortedList.get(i));
        }

        return sortedArray;
    }

    /**
     * Each emission replaces folderList and recomputes the selected folder from a copy, using the
     * currentFolderId current at that moment.
     */
    private void loadFolderItems() {
        Single<List<FileFolder>> folderSingle = cloudModeLiveData.getValue() != null && cloudModeLiveData.getValue() ?
                MultiSelectSession.getInstance().getFoldersObservable() :
                ImagePickerStrings.getInstance().getFoldersObservable();

        Disposable folderDisposable = folderSingle.subscribe(dataList -> {
            folderList = dataList;
            List<FileFolder> foldersCopy = new ArrayList<>(dataList);
            selectedItemLiveData.setValue(findFolderById(foldersCopy, currentFolderId));
        });

        disposables.add(folderDisposable);
    }

    /**
     * Always records the WeChat import click. It then logs WECHAT_CAP_CLICK when
     * loginRequiredLiveData holds TRUE, and the import-entry stat otherwise. startWxImport calls
     * it through ThreadManager.
     */
    public static void reportSelection(ImagePickerViewModel viewModel) {
        PickerOptions options = viewModel.params;
        FilePickerStats2.statWxImportClick(options.getEntry(), options.getScene(), options.getSubTabId());

        if (viewModel.loginRequiredLiveData.getValue() == Boolean.TRUE) {
            Map<String, String> properties = FilePickerStats2.buildStatParams(options.getEntry(), options.getScene(), options.getSubTabId());
            StatAgent.onEvent(PhotoPreStat.WECHAT_CAP_CLICK, properties);
        } else {
            FilePickerStats2.statWxImportEntry(options.getEntry(), options.getScene(), options.getSubTabId());
        }
    }

    /**
     * If the current window is not the source window, it walks down the stack with getWindowBelow
     * and pops to the first window with that id; if none matches, nothing is popped. If it is the
     * source window, only that window is popped. Selections are cleared in both cases.
     */
    public static void backToSourceWindow(ImagePickerViewModel viewModel) {
        int windowId = viewModel.params.getWindowId();

        AbsWindow currentWindow = viewModel.mWindowManager.getCurrentWindow();
        if (currentWindow.getID() != windowId) {
            while (currentWindow != null) {
                currentWindow = viewModel.mWindowManager.getWindowBelow(currentWindow);
                if (currentWindow != null && currentWindow.getID() == windowId) {
                    viewModel.mWindowManager.popToWindow(currentWindow, true);
                    break;
                }
            }
        } else {
            viewModel.mWindowManager.popWindow(false);
        }

        viewModel.clearSelections();
    }

    /**
     * The JS callback gets the result before anything else. Stats run only when there is a data
     * array and resumeEdit is true. Then the listener decides: with closeWindow and delayMillis 0
     * or less, one window is popped at once; with closeWindow and, say, 300, backToSourceWindow
     * runs after 300 ms and clears selections itself; without closeWindow, only selections are
     * cleared.
     */
    public static void onPickResult(final ImagePickerViewModel viewModel,
                                    final JSONObject resultJson,
                                    final boolean resumeEdit,
                                    AnimationEndListener listener) {
        viewModel.params.getJsCallback().callback(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));

        JSONArray resultArray = resultJson.optJSONArray("data");
        if (resultArray != null && resumeEdit) {
            ThreadManager.post(2, () -> {
                PickerOptions options = viewModel.params;
                FilePickerStats2.statPickResult(options.getEntry(), options.getScene(), options.getSubTabId(), "photo", resultArray.length());
            });
        }

        if (listener.closeWindow) {
            int delayTime = listener.delayMillis;
            if (delayTime <= 0) {
                viewModel.mWindowManager.popWindow(false);
                viewModel.clearSelections();
            } else {
                Runnable command = () -> {
                    ImagePickerViewModel.backToSourceWindow(viewModel);
                };
                ThreadManager.postDelayed(2, command, delayTime);
            }
        } else {
            viewModel.clearSelections();
        }
    }

    /**
     * Does nothing without a JS callback or when notifyJs is false. A result built with
     * withSelectedFiles false has no data key, so no pick stat is posted for it.
     */
    private void sendResult(boolean withSelectedFiles, boolean notifyJs) {
        PickerOptions options = params;
        if (options.getJsCallback() != null && notifyJs) {
            JSONObject result = buildResultJson(withSelectedFiles);
            options.getJsCallback().callback(new JSApiResult(JSApiResult.JsResultStatus.OK, result));

            JSONArray data = result.optJSONArray("data");
            if (data != null) {
                ThreadManager.post(2, () -> {
                    FilePickerStats2.statPickResult(options.getEntry(), options.getScene(), options.getSubTabId(), "photo", data.length());
                });
            }
        }
    }

    /**
     * Other notification ids, and null or empty lists, are ignored, so an empty refresh never
     * wipes folders already shown.
     */
    @Override
    public void onNotify(int notificationId, Object data) {
        if (notificationId == NotificationDef.N_NOTIFY_IMAGE_PICK_DATA_CHANGED) {
            List<FileFolder> dataList = (List<FileFolder>) data;
            if (dataList != null && !dataList.isEmpty()) {
                folderList = dataList;
                ArrayList<FileFolder> folderCopy = new ArrayList<>(folderList);
                selectedItemLiveData.setValue(findFolderById(folderCopy, currentFolderId));
            }
        }
    }

    /**
     * The id and the manual flag are recorded before the null check, so a choice made before
     * folders load still applies to the first later emission.
     */
    public void onFolderSelected(FileFolder folder) {
        currentFolderId = folder.getFolderId();
        hasManualSelection = true;

        if (folderList == null) {
            return;
        }

        ArrayList<FileFolder> folderCopy = new ArrayList<>(folderList);
        selectedItemLiveData.setValue(findFolderById(folderCopy, currentFolderId));

        PickerOptions options = this.params;
        if (options != null) {
            if (options.getFolderChangedCallback() != null) {
                options.getFolderChangedCallback().onReceiveValue(folder.getFolderId());
            }
        }
    }

    /**
     * A null result is replaced by a full result with files. A PickerJsBridge callback receives
     * the result and finishCallback to finish later; any other callback has finishCallback run at
     * once with a default AnimationEndListener.
     */
    public void dispatchResult(JSONObject result, boolean removePickerOnResult) {
        if (result == null) {
            result = buildResultJson(true);
        }

        final ResultValueCallback finishCallback = new ResultValueCallback(this, result, removePickerOnResult);

        PickerOptions options = this.params;
        if (options.getJsCallback() instanceof PickerJsBridge) {
            ((PickerJsBridge) options.getJsCallback()).handleRequest(result, finishCallback);
        } else {
            finishCallback.onReceiveValue(new AnimationEndListener());
        }
    }

    /**
     * Returns false, so the caller proceeds, when login is not required, showLogin is false or the
     * user is logged in. Otherwise it sets hasGoLogin, which buildResultJson later reports, adds a
     * ConfigViewAction login listener, asks for the login window with the parameters [FALSE,
     * account, "2"], and returns true so the caller stops.
     */
    public boolean checkLoginBeforePick(boolean showLogin) {
        PickerOptions options = this.params;

        if (!options.isLoginRequired() || !showLogin ||
                CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            return false;
        }

        options.getHasGoLogin().setValue(Boolean.TRUE);

        LoginManager.getInstance().addLoginListener(new ConfigViewAction(this));

        List<Object> loginParams = new ArrayList<>();
        loginParams.add(Boolean.FALSE);

        AccountDefine account = new AccountDefine(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource.CAMERA_ALBUM,
                AccountDefine.BindSource.OTHERS
        );
        loginParams.add(account);
        loginParams.add("2");

        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, loginParams);
        return true;
    }

    /**
     * The result is sent before the window is popped and selections reset. The popWindow flag is
     * true only for the "ai_pic" entry.
     */
    public void finishPick(boolean withSelectedFiles, boolean notifyJs) {
        boolean isMellaZo = "ai_pic".equals(params.getEntry());

        sendResult(withSelectedFiles, notifyJs);
        mWindowManager.popWindow(isMellaZo);
        clearSelections();
    }

    /**
     * Looks up the fixed folder id of the active source, MULTI_SELECT_FOLDER_ID or
     * DEFAULT_FOLDER_ID, not currentFolderId. It returns null while folderList is null.
     */
    public List<FileData> getFilesInCurrentFolder() {
        if (folderList != null) {
            List<FileData> collectedData;
            ArrayList<FileFolder> folderCopy = new ArrayList<>(folderList);

            if (cloudModeLiveData.getValue() != null && cloudModeLiveData.getValue()) {
                collectedData = MultiSelectSession.getInstance()
                        .getFolder(MultiSelectSession.MULTI_SELECT_FOLDER_ID, folderCopy)
                        .getFileList();
            } else {
                FileFolder folder = ImagePickerStrings.getInstance()
                        .getFolder(ImagePickerStrings.DEFAULT_FOLDER_ID, folderCopy);
                collectedData = folder.getFileList();
            }

            return collectedData;
        }
        return null;
    }

    public MutableLiveData<Boolean> getFileImportEnabledLiveData() {
        return fileImportEnabledLiveData;
    }

    public MutableLiveData<Boolean> getWxImportEnabledLiveData() {
        return wxImportEnabledLiveData;
    }

    public List<FileFolder> getFolders() {
        // Returns a new list, so adding to it or reordering it leaves folderList as it was.
        return new ArrayList<>(folderList);
    }

    public MutableLiveData<Boolean> getLoginRequiredLiveData() {
        return loginRequiredLiveData;
    }

    public MutableLiveData<List<FileData>> getSelectedFilesLiveData() {
        return selectedFilesLiveData;
    }

    public ClickCallback<Object> getResultEvent() {
        return resultEvent;
    }

    public PickerOptions getParams() {
        return params;
    }

    public List<FileData> getSelectedFileList() {
        return selectedFileList;
    }

    public LiveData<FileFolder> getSelectedItemLiveData() {
        return selectedItemLiveData;
    }

    public String getCurrentFolderId() {
        return currentFolderId;
    }

    public MutableLiveData<List<CacheEntry2.CacheEntry>> getCachedImagesLiveData() {
        return cachedImagesLiveData;
    }

    public ClickCallback<Object> getCancelEvent() {
        return cancelEvent;
    }

    /**
     * If WeChat is not installed, it shows a toast and stops. On a successful import the callback
     * either stops at the login window or finishes with files and notifies JS; on failure it does
     * nothing.
     */
    public void startWxImport() {
        if (!BaseWxImportHandler.isWeChatInstalled()) {
            Toast.makeText(AppContextHolder.getContext(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }

        if (wxImportHandler == null) {
            wxImportHandler = new WeChatImportHandler();
            wxImportHandler.setImportCallback(new BaseWxImportHandler.ImportCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        if (ImagePickerViewModel.this.checkLoginBeforePick(true)) {
                            return;
                        }
                        ImagePickerViewModel.this.finishPick(true, true);
                    }
                }
            });
        }

        // The import is limited to the picker's max count.
        wxImportHandler.startImport(params.getMaxCount());

        Runnable reportTask = () -> reportSelection(ImagePickerViewModel.this);
        ThreadManager.post(2, reportTask);
    }

    public boolean isManualSelection() {
        return hasManualSelection;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Does nothing until at least one folder is loaded. The user's choice comes back through
     * onFolderSelected, passed as the callback.
     */
    public void openFolderPicker() {
        if (folderList == null || folderList.isEmpty()) {
            return;
        }

        ArrayList<FileFolder> folderCopy = new ArrayList<>(folderList);
        FolderParams folderParams = new FolderParams()
                .setFolders(folderCopy)
                .setOptions(params)
                .setCurrentFolderId(currentFolderId)
                .setPickerTheme(params.getPickerTheme())
                .setOnFolderSelected(this::onFolderSelected)
                .setMultiSelect(multiSelect)
                .setPickerExtra(params.getPickerExtra());

        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_IAMGE_FOLDER_PICKER, 0, 0, folderParams);
    }

    /**
     * The callback builds its own result rather than calling buildResultJson: status 1, and for
     * each entry its path, the name "FileCache" and size 0. It then dispatches on the UI thread.
     * Without a JS callback, or with a null or empty entry list, it does nothing.
     */
    public void openSystemFilePicker() {
        final ImagePickerViewModel viewModel = this;

        final ClickCallback<List<CacheEntry2.CacheEntry>> filePickerCallback = new ClickCallback<>();
        filePickerCallback.observeAction(cacheEntries -> {
            final PickerOptions options = viewModel.params;

            if (options.getJsCallback() != null && cacheEntries != null && !cacheEntries.isEmpty()) {
                JSONObject resultJson = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    resultJson.put("status", 1);
                    resultJson.put("window_id", options.getWindowId());
                    for (CacheEntry2.CacheEntry entry : cacheEntries) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("file_path", entry.getPath());
                        jSONObject.put("file_name", "FileCache");
                        jSONObject.put("size", 0L);
                        jsonArray.put(jSONObject);
                    }
                    resultJson.put("data", sortJsonArray(jsonArray));
                    resultJson.put("max_count", options.getMaxCount());
                } catch (JSONException ignored) { }

                Runnable dispatchTask = new DeferredSelectionRunnable(viewModel, resultJson);
                ThreadManager.runOnUiThread(dispatchTask);
            }
        });

        // This local map hides the params field, which is why the field is read as this.params in
        // the lines below.
        HashMap<String, Object> params = new HashMap<>();
        params.put("callback", filePickerCallback);
        params.put("maxCount", this.params.getMaxCount());
        params.put("entry", this.params.getEntry());
        params.put("subTabID", this.params.getSubTabId());
        params.put("wxImportEnable", getWxImportEnabledLiveData().getValue());
        // The common file picker is opened with image import turned off and WeChat import
        // following the current LiveData value.
        params.put("imgImportEnable", Boolean.FALSE);

        MessageBus.getInstance().sendMessage(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, params);

        // The stat mirrors reportSelection: PDF_CAP_CLICK when login is required, and the
        // file-import entry stat otherwise.
        if (loginRequiredLiveData.getValue() == Boolean.TRUE) {
            Map<String, String> properties = FilePickerStats2.buildStatParams(this.params.getEntry(), this.params.getScene(), this.params.getSubTabId());
            StatAgent.onEvent(PhotoPreStat.PDF_CAP_CLICK, properties);
        } else {
            FilePickerStats2.statFileImportEntry(this.params.getEntry(), this.params.getScene(), this.params.getSubTabId());
        }
    }

    /**
     * The work runs on ThreadManager's executor, which is why postValue is used. The posted list
     * triggers the constructor's observer, which sends the result to JS. If getImgFromSample
     * returns null, nothing happens.
     */
    public void loadSampleImage(String imagePath, CameraTipsDialogModel bitmap, int secondResult) {
        final ImagePickerViewModel viewModel = this;

        Runnable loadTask = () -> {
            File sampleFile = CameraTipsDialogModel.getImgFromSample(bitmap);
            if (sampleFile != null) {
                PickedImageUtils.reset(PhotoPreStat.getEntry());

                CacheEntry2.CacheEntry imageCacheEntry = new CacheEntry2.CacheEntry(600000L);
                imageCacheEntry.setPath(sampleFile.getAbsolutePath());
                CacheManager.getInstance().getImageCache().put(imageCacheEntry);

                ArrayList<CacheEntry2.CacheEntry> cacheList = new ArrayList<>();
                cacheList.add(imageCacheEntry);

                viewModel.cachedImagesLiveData.postValue(cacheList);
                PhotoPreStat.reportDemoButtonClick();
            }
        };

        ThreadManager.getExecutor().execute(loadTask);
    }

    public void switchToWindow(AbsWindow targetWindow) {
        // A window that is not in the current stack is left alone and nothing is popped.
        if (mWindowManager.isWindowInCurrentStack(targetWindow)) {
            mWindowManager.popToWindow(targetWindow, true);
        }
    }

    /**
     * Replaces the contents rather than the list, so every holder of selectedFileList or the
     * posted value sees the new files.
     */
    public void setSelectedFiles(List<FileData> selectedFiles) {
        selectedFileList.clear();
        selectedFileList.addAll(selectedFiles);
        selectedFilesLiveData.postValue(selectedFileList);
    }

    /**
     * Runs on the UI thread and resets every file in every folder to unselected and selectable. It
     * walks copies of the lists rather than the lists themselves. selectedFileList is not emptied
     * here.
     */
    public void clearSelections() {
        ThreadManager.runOnUiThread(() -> {
            if (folderList == null) {
                return;
            }

            ArrayList<FileFolder> folderCopy = new ArrayList<>(folderList);
            for (FileFolder folder : folderCopy) {
                if (folder == null) {
                    continue;
                }

                ArrayList<FileData> dataCopy = new ArrayList<>(folder.getFileList());
                for (FileData data : dataCopy) {
                    if (data == null) {
                        continue;
                    }

                    data.setSelected(false);
                    data.setSelectable(true);
                }
            }
        });
    }

    public void setManualSelection(boolean manualSelection) {
        hasManualSelection = manualSelection;
    }

    public void setMultiSelect(boolean isMultiSelect) {
        multiSelect = isMultiSelect;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing the subscriptions means that later folder emissions no longer touch folderList
        // or the LiveData.
        AccountChangeRegistry.getInstance().unregister(this);
        disposables.dispose();
    }

    @Override
    public void onWindowExitEvent(boolean isImmersive) {
        // Exiting the window reports status 0 with no files to JS, then pops the window and clears
        // selections.
        finishPick(false, true);
    }

    public void setWxImportEnabled(boolean enabled) {
        // For example, when CMS gives "0", wxImportEnabled is false and this always stores false.
        wxImportEnabledLiveData.setValue(enabled && wxImportEnabled);
    }

    public MutableLiveData<Boolean> getFromJsData() {
        return fromJsData;
    }

    public void setDarkStyle(boolean darkStyle) {
        this.darkStyle = darkStyle;
    }

    public void setPickerWindow(AbsWindow window) {
        pickerWindow = window;
    }

    /**
     * removeAll drops every entry equal to one in filesToUpdate. The select-changed callback
     * receives {"action": "selected" or "unselected", "data": full result}; building that result
     * also clears any cached images.
     */
    public void updateSelectedFiles(List<FileData> filesToUpdate, boolean isSelected) {
        if (isSelected) {
            selectedFileList.addAll(filesToUpdate);
        } else {
            selectedFileList.removeAll(filesToUpdate);
        }
        selectedFilesLiveData.postValue(selectedFileList);

        PickerOptions options = this.params;
        if (options.getSelectChangedCallback() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", isSelected ? "selected" : "unselected");
                jsonObject.put("data", buildResultJson(true));
            } catch (Exception ignored) { }

            PickerLogger.log("ImagePickerViewModel", "updateSelectFileDataList list: " + filesToUpdate.size() + ", select data list: " + selectedFileList.size() + ", json: " + jsonObject);
            options.getSelectChangedCallback().onReceiveValue(jsonObject);
        }
    }

    public void confirmSelection() {
        // Unlike finishPick, this sends the result and clears selections without popping any
        // window.
        sendResult(true, true);
        clearSelections();
    }

    /**
     * The header's WeChat import button (it posts the same signal as getCancelEvent: the import
     * bar's right button).
     */
    public ClickCallback<Object> getWxImportEvent() {
        return getCancelEvent();
    }

    /**
     * The header's local file import button (it posts the same signal as getResultEvent: the
     * import bar's left button).
     */
    public ClickCallback<Object> getFileImportEvent() {
        return getResultEvent();
    }
}
