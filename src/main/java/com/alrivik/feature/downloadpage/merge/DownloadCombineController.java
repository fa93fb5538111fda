/*
 * Builds and drives a three-tab window (cloud save list, download list, file manager) and routes
 * messages, window lifecycle and key events to its pages. showCombineWindow and
 * showFileManagerWindow fill mArrayList with one tab entry per fixed index, create the tab view,
 * push it, and start the visible page's embedded Flutter presenter. After that, tab changes hand
 * start and stop calls between the two presenters. Storage permission is asked for whenever the
 * file manager tab becomes visible, and the follow-up all-files dialog is capped by a persisted
 * counter and a 500 ms throttle. onCreate must run first, because it creates the
 * DownloadController that receives every unhandled message and event.
 */
package com.alrivik.feature.downloadpage.merge;

import android.app.Activity;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import flutter.filemanager.FileManagerPresenter;

import events.EventBus;

import com.bririlin.browser.R;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.downloadpage.cloudsavelist.CloudSaveListView;
import com.alrivik.feature.downloadpage.filemanager.FileManagerView;
import com.alrivik.feature.downloadpage.merge.view.DownloadTabView;
import com.alrivik.feature.downloadpage.merge.view.TabViewHolder;
import com.alrivik.feature.downloadpage.normaldownload.DownloadController;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPage;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cms.CmsConfig;

import convert.ConvertManager;

import app.camera.contract.PageInfo;

import app.dalvirex.DownloadNotificationHelper;

import fv2.KeyValueStore;

import cloudsave.CloudSaveListPresenter;

public class DownloadCombineController extends BaseController implements WindowCallbacks, DownloadNotificationHelper.NotificationFilter {
    /**
     * Tab indices; they must match the order in which entries are added to mArrayList, because the
     * list is filled with add(index, entry) starting from empty, so 0, 1, 2 must be added in that
     * order.
     */
    public static final int CLOUD_SAVE_POSITION = 0;
    public static final int DOWNLOAD_POSITION = 1;
    public static final int FILE_MANAGER_POSITION = 2;
    /**
     * Minimum gap in milliseconds between two all-files permission dialogs; it is enforced by
     * checkTimeSpace.
     */
    private static final long REQUEST_PERMISSION_TIME_SPACE = 500;
    /**
     * KeyValueStore key holding how many all-files permission dialogs have been requested, so the
     * cap persists across window openings.
     */
    private static final String SHOW_MANAGER_ALL_FILE_DIALOG_COUNT = "7E6380B36E088C71";
    private Activity mActivity;
    /**
     * Tab entries indexed by tab position; the list is cleared and rebuilt on every full show, and
     * clear() empties it when the window is destroyed.
     */
    private ArrayList<TabViewHolder.TabEntry> mArrayList;
    private DownloadController mDownloadController;
    private DownloadTabView mDownloadTabView;
    private FileManagerPresenter mFileManagerPresenter;
    private CloudSaveListPresenter mCloudSaveListPresenter;

    /**
     * Set only by showFileManagerWindow; while true, a storage denial closes the whole window
     * instead of switching to the download tab. Any page selection resets it.
     */
    private boolean isNoStoragePermissionGoBack = false;

    /**
     * True between onPause and onResume; needShowNotification reads it.
     */
    private boolean isBackground;
    /**
     * Entry from the last MSG_SHOW_FILE_MANAGER_WINDOW that carried a map; a later message without
     * a map reuses it.
     */
    private String mEntry = "";
    /**
     * Time of the last request that passed checkTimeSpace; it starts at 0, so the first check
     * passes.
     */
    private long lastRequestStoragePermissionTime;

    /**
     * Requires mArrayList to be filled already, because the tab view and the page listener read
     * entries by index.
     */
    private void createDownloadTabView(final int position) {
        mDownloadTabView = new DownloadTabView(mActivity, mArrayList);
        mDownloadTabView.setWindowCallBacks(this);
        // The listener is added after this call, so the initial page does not pass through
        // onPageSelected; the checks at the end of this method cover that case.
        mDownloadTabView.setCurrentPage(position);
        mDownloadTabView.getViewPager().addOnPageChangeListener(new ProViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Any page change, user or programmatic, drops the close-on-denial behaviour, so a
                // later denial only switches tabs.
                isNoStoragePermissionGoBack = false;
                final View downloadPage = mArrayList.get(DOWNLOAD_POSITION).view;
                final View fileManagerPage = mArrayList.get(FILE_MANAGER_POSITION).view;
                if (pos == DOWNLOAD_POSITION) {
                    // The casts assume the download and file manager views implement PageInfo.
                    PageShowTracker.trackPageShow((PageInfo) downloadPage, false);
                    updatePageProp();
                } else if (pos == FILE_MANAGER_POSITION) {
                    PageShowTracker.trackPageShow((PageInfo) fileManagerPage, false);
                    updatePageProp();
                } else {
                    if (mCloudSaveListPresenter != null) {
                        mCloudSaveListPresenter.loadEmbeddedFlutter();
                    }
                }
                // Every tab change is reported to Flutter, including the cloud save tab.
                notifyFlutterTabShow(pos);
                if (mDownloadController != null) {
                    // The download controller is told whether its page is now the visible one.
                    mDownloadController.onDownloadShowStatusChange(pos == DOWNLOAD_POSITION ? true : false);
                }
                if (pos == FILE_MANAGER_POSITION) {
                    // autoRequestDialog is true here, so the all-files dialog may follow once
                    // storage access is granted.
                    requestStoragePermission(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While settling on a page, hand the lifecycle over to that page's presenter
                if (state == 2) {
                    // Moving to the cloud tab stops the file manager presenter before the cloud
                    // presenter is loaded and started.
                    if (mDownloadTabView != null && mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION) {
                        if (mFileManagerPresenter != null) {
                            mFileManagerPresenter.onPause();
                            mFileManagerPresenter.onStop();
                        }
                        if (mCloudSaveListPresenter != null) {
                            mCloudSaveListPresenter.loadEmbeddedFlutter();
                            mCloudSaveListPresenter.onStart();
                            mCloudSaveListPresenter.onResume();
                        }
                    }
                    // Moving to the file manager tab stops the cloud presenter and only loads the
                    // file manager's embedded Flutter; this branch does not call its onStart or
                    // onResume.
                    if (mDownloadTabView != null && mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) {
                        if (mCloudSaveListPresenter != null) {
                            mCloudSaveListPresenter.onPause();
                            mCloudSaveListPresenter.onStop();
                        }
                        if (mFileManagerPresenter != null) {
                            mFileManagerPresenter.loadEmbeddedFlutter();
                        }
                    }
                }
            }
        });

        // Opening directly on the file manager tab asks for storage permission
        if (position == FILE_MANAGER_POSITION) {
            // The initial page skips onPageSelected, so the permission request for it is made here
            // instead.
            requestStoragePermission(true);
        }
    }

    /**
     * Shared close path used by both presenters' onContainerClose, the download tab's back key and
     * a storage denial in close-on-denial mode. It pops the top window and removes the download
     * page.
     */
    private void exitWindow() {
        getWindowManager().popWindow(true);
        mDownloadController.removeDownloadPage(true);
    }

    /**
     * The presenter is created once and reused until clear(), so entry only matters on the first
     * call after creation. The anonymous subclass turns a container close into exitWindow.
     */
    private View getCloudSaveListView(String entry) {
        if (mCloudSaveListPresenter == null) {
            final CloudSaveListView cloudSaveListView = new CloudSaveListView(getContext());
            mCloudSaveListPresenter = new CloudSaveListPresenter(getContext(), cloudSaveListView, entry) {
                @Override
                public void onContainerClose() {
                    exitWindow();
                }
            };
        }
        return (View) mCloudSaveListPresenter.getView();
    }

    /**
     * Same lazy creation as the cloud list: entry is applied only when the presenter is null, so a
     * file manager entry passed while the presenter exists is not used.
     */
    private View getFileManagerView(String entry) {
        if (mFileManagerPresenter == null) {
            final FileManagerView fileManagerView = new FileManagerView(getContext());
            mFileManagerPresenter = new FileManagerPresenter(getContext(), fileManagerView, entry) {
                @Override
                public void onContainerClose() {
                    exitWindow();
                }
            };
        }
        return (View) mFileManagerPresenter.getView();
    }

    /**
     * Identity check against the window manager's top window; switchTabPage, showCombineWindow and
     * the lifecycle callbacks use it to act only while this window is visible.
     */
    private boolean isWindowOnTop() {
        final AbsWindow window = getWindowManager().getTopWindow();
        return window == mDownloadTabView;
    }

    /**
     * Denial handler for the storage request: it closes the window when opened straight into the
     * file manager, otherwise it falls back to the download tab.
     */
    private void onNoStoragePermission() {
        if (isNoStoragePermissionGoBack) {
            exitWindow();
        } else {
            switchTabPage(DOWNLOAD_POSITION);
        }
    }

    /**
     * Posted to the work thread; the index is sent as a decimal string, for example "2" for the
     * file manager tab.
     */
    private void notifyFlutterTabShow(final int val) {
        ThreadManager.post(ThreadManager.THREAD_WORK, new Runnable() {
            @Override
            public void run() {
                FlutterViewManager.getInstance().dispatchEventSafely("onDownloadFileCombineTabChanged", val + "");
            }
        });
    }

    private void pushWindow() {
        getEnv().getWindowManager().pushWindow(mDownloadTabView, true);
    }

    /**
     * Back-key handling by tab: the download tab first leaves edit mode and exits only when not
     * editing; the other tabs pass back to their views.
     */
    private void removeDownloadVideoCacheTabView() {
        if (mDownloadTabView != null) {
            if (DOWNLOAD_POSITION == this.mDownloadTabView.getCurPage()) {
                // The instanceof check guards the cast below; if the download view is not a
                // DownloadPage, back exits straight away.
                if (mArrayList != null && mArrayList.size() > 0 && (mArrayList.get(DOWNLOAD_POSITION).view instanceof DownloadPage)) {
                    DownloadPage downloadPage = (DownloadPage) mArrayList.get(DOWNLOAD_POSITION).view;
                    if (downloadPage.isEditModel()) {
                        downloadPage.exitEditMode();
                        return;
                    }
                }
                exitWindow();
            } else if (FILE_MANAGER_POSITION == mDownloadTabView.getCurPage()) {
                if (mFileManagerPresenter != null) {
                    mFileManagerPresenter.getView().handleBackKey();
                }
            } else {
                if (mCloudSaveListPresenter != null) {
                    CloudSaveListView cloudSaveListView = (CloudSaveListView) mCloudSaveListPresenter.getView();
                    cloudSaveListView.handleBackKey();
                }
            }
        }
    }

    /**
     * When storage access is already held, only the all-files follow-up may run; otherwise storage
     * is requested and the same follow-up runs on grant. autoRequestDialog is false on resume
     * paths, so returning to the window never shows the all-files dialog.
     */
    private void requestStoragePermission(boolean autoRequestDialog) {
        if (PermissionsUtil.hasStoragePermission(StorageScene.FILE_MANAGER)) {
            ConvertManager.getInstance().setEnabled(false);
            if (autoRequestDialog && !PermissionsUtil.hasManageAllFilePermission(ManageAllFileScene.FILE_MANAGER)) {
                // Because && short-circuits, checkTimeSpace updates its timestamp only when the
                // count cap still allows a dialog.
                if (canRequestManageAllFilePermissionDialog() && checkTimeSpace()) {
                    PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
                    builder.setNeedShow(true);
                    builder.setForceAllFile(true);
                    builder.setSource("Download_Combine");
                    // The result callback is empty; the outcome is not handled here.
                    PermissionsUtil.requestManageAllFilePermission(result -> {
                    }, new PermissionRequest2(builder), ManageAllFileScene.FILE_MANAGER);
                    // The counter grows when the request is issued, whatever the user answers.
                    addRequestManageAllFilePermissionDialogCount();
                }
            }
        } else {
            PermissionRequest2.PermissionRequestBuilder builderForStorage = new PermissionRequest2.PermissionRequestBuilder();
            builderForStorage.setNeedShow(true);
            builderForStorage.setSource("Download_Combine");
            PermissionsUtil.requestStorage((result) -> {
                if (result) {
                    // Other listeners learn about the new grant through this event with an empty
                    // map.
                    EventBus.getInstance().post("FileManager_PermissionGranted", new HashMap<String, String>(), null);
                    ConvertManager.getInstance().setEnabled(false);
                    if (autoRequestDialog && !PermissionsUtil.hasManageAllFilePermission(ManageAllFileScene.FILE_MANAGER)) {
                        if (canRequestManageAllFilePermissionDialog() && checkTimeSpace()) {
                            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
                            builder.setNeedShow(true);
                            builder.setForceAllFile(true);
                            builder.setSource("Download_Combine");
                            PermissionsUtil.requestManageAllFilePermission(value -> {
                            }, new PermissionRequest2(builder), ManageAllFileScene.FILE_MANAGER);
                            addRequestManageAllFilePermissionDialogCount();
                        }
                    }
                } else {
                    // Denial goes through onNoStoragePermission, which reads
                    // isNoStoragePermissionGoBack at the time of the callback.
                    onNoStoragePermission();
                }
            }, new PermissionRequest2(builderForStorage), StorageScene.FILE_MANAGER);
        }
    }

    /**
     * Does nothing when the window is already on top; otherwise any older tab window is removed
     * and all three tabs are rebuilt. curTab picks the visible tab and downloadTab is passed to
     * showDownloadPage, for example MSG_SHOW_DOWNLOAD_VIDEO_CACHE_WINDOW with obj 2 opens the file
     * manager with downloadTab 0.
     */
    private void showCombineWindow(int curTab, int downloadTab) {
        // A pending download notification is dropped because the window is about to be shown.
        DownloadNotificationHelper.INSTANCE.cancelPending();
        // Always false here; it is passed to showDownloadPage unchanged.
        boolean updateIndex = false;
        if (mDownloadTabView != null) {
            if (isWindowOnTop()) {
                return;
            }
            getWindowManager().removeWindow(mDownloadTabView, false);
        }
        if (mArrayList == null) {
            mArrayList = new ArrayList<>();
        }
        mArrayList.clear();
        mArrayList.add(CLOUD_SAVE_POSITION, new TabViewHolder.TabEntry(ResourceUtil.getString(R.string.cloud_save), getCloudSaveListView("")));
        mArrayList.add(DOWNLOAD_POSITION, new TabViewHolder.TabEntry(ResourceUtil.getString(R.string.download), mDownloadController.showDownloadPage(downloadTab, updateIndex)));
        // The file tab label carries a trailing full-width space.
        mArrayList.add(FILE_MANAGER_POSITION, new TabViewHolder.TabEntry(ResourceUtil.getString(R.string.file) + "　", getFileManagerView("")));
        createDownloadTabView(curTab);
        pushWindow();
        if (curTab == CLOUD_SAVE_POSITION) {
            if (mCloudSaveListPresenter != null) {
                mCloudSaveListPresenter.loadEmbeddedFlutter();
                mCloudSaveListPresenter.onStart();
                mCloudSaveListPresenter.onResume();
            }
        } else {
            // CMS flag, default true: when true, the file manager loads its Flutter only if it is
            // the opening tab; when false, it loads for both the download and file manager tabs.
            boolean isFileManagerLoadEmbeddedPresenterEnable = CmsConfig.getBoolean("cms_download_file_manager_lifecycle_issue_fix_enable", true);
            if (mFileManagerPresenter != null) {
                if (!isFileManagerLoadEmbeddedPresenterEnable || curTab == FILE_MANAGER_POSITION) {
                    mFileManagerPresenter.loadEmbeddedFlutter();
                }
            }
        }
        notifyFlutterTabShow(curTab);
        if (mDownloadController != null) {
            mDownloadController.onDownloadShowStatusChange(curTab == DOWNLOAD_POSITION ? true : false);
        }
        // Page statistics are set 500 ms later on the UI thread, after the pushed window has
        // settled.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
            this.updatePageProp();
        }, 500L);
    }

    /**
     * If the window already exists it only switches tabs, which has no effect unless it is on top,
     * and entry is not used. Otherwise it builds all tabs with download tab 0 and passes entry to
     * the file manager.
     */
    private void showFileManagerWindow(String entry) {
        if (mDownloadTabView != null) {
            switchTabPage(FILE_MANAGER_POSITION);
        } else {
            if (mArrayList == null) {
                mArrayList = new ArrayList<>();
            }
            mArrayList.clear();

            mArrayList.add(CLOUD_SAVE_POSITION, new TabViewHolder.TabEntry(ResourceUtil.getString(R.string.cloud_save), getCloudSaveListView("")));
            mArrayList.add(DOWNLOAD_POSITION, new TabViewHolder.TabEntry(ResourceUtil.getString(R.string.download), mDownloadController.showDownloadPage(0, false)));
            mArrayList.add(FILE_MANAGER_POSITION, new TabViewHolder.TabEntry(ResourceUtil.getString(R.string.file) + "　", getFileManagerView(entry)));

            createDownloadTabView(FILE_MANAGER_POSITION);
            // From here on, a storage denial closes the window instead of switching tabs, until a
            // page is selected.
            isNoStoragePermissionGoBack = true;
            pushWindow();
            if (mFileManagerPresenter != null) {
                mFileManagerPresenter.loadEmbeddedFlutter();
            }
            notifyFlutterTabShow(FILE_MANAGER_POSITION);
        }
    }

    /**
     * Ignored while another window covers this one.
     */
    private void switchTabPage(final int position) {
        if (mDownloadTabView != null && isWindowOnTop()) {
            mDownloadTabView.setCurrentPage(position);
        }
    }

    /**
     * Sets statistics page properties for the current tab; the cloud save tab sets none.
     */
    private void updatePageProp() {
        HashMap<String, String> map;
        if (mFileManagerPresenter != null && mDownloadTabView != null && mDownloadTabView.getCurPage() == DownloadCombineController.FILE_MANAGER_POSITION) {
            PageInfo vb = (PageInfo) this.mArrayList.get(DownloadCombineController.FILE_MANAGER_POSITION).view;
            map = new HashMap<>();
            map.put("ev_ct", "documents");
            map.put("ev_sub", "documents_index");
            // The entry reported is whatever the presenter was created with.
            map.put("entry", mFileManagerPresenter.getEntry());
            StatAgent.setPageProperties(vb, map);
        } else if (mDownloadController != null && mDownloadTabView != null && mDownloadTabView.getCurPage() == DownloadCombineController.DOWNLOAD_POSITION) {
            PageInfo vb = (PageInfo) this.mArrayList.get(DownloadCombineController.DOWNLOAD_POSITION).view;
            map = new HashMap<>();
            map.put("ev_ct", "download_manage");
            map.put("ev_sub", "download_manage_index");
            map.putAll(CloudDriveStats.getCommonParams());
            // The task count comes from casting the download view to DownloadPage.
            map.put("download_task_count", String.valueOf(((DownloadPage) vb).getListDataCount()));
            StatAgent.setPageProperties(vb, map);
        }
    }

    @Override
    protected void onCreate(WindowEnvironment env) {
        super.onCreate(env);
        mActivity = env.getActivity();
        // The download controller is created and started with the same environment; onMessage, the
        // key events and the lifecycle calls forward to it.
        mDownloadController = new DownloadController();
        mDownloadController.onCreate(env);
        // Registers this controller so needShowNotification decides whether download notifications
        // are shown.
        DownloadNotificationHelper.INSTANCE.setNotificationFilter(this);
    }

    @Override
    public View onGetViewBehind(View topVw) {
        // 调整输入法可见性
        SystemUtil.hideInputMethod(mActivity, topVw);
        // The download controller is informed before the window behind is looked up.
        mDownloadController.onGetViewBehind(topVw);

        if (topVw instanceof AbsWindow) {
            return getWindowManager().getWindowBehind((AbsWindow) topVw);
        } else {
            return null;
        }
    }

    @Override
    public void onMessage(int msg, Message mesg) {
        if (msg == MessageDef.MSG_SHOW_DOWNLOAD_VIDEO_CACHE_WINDOW) {
            // An Integer obj chooses the tab, otherwise the download tab (1); downloadTab is
            // always 0 on this path.
            int curTab = ((mesg.obj instanceof Integer) ? (Integer) mesg.obj : 1);
            showCombineWindow(curTab, 0);
        } else if (msg == MessageDef.SHOW_DOWNLOAD) {
            // This path always opens the download tab; downloadTab stays -1 when obj is not an
            // Integer.
            int downloadTab = -1;
            if (mesg != null && mesg.obj instanceof Integer) {
                downloadTab = (Integer) mesg.obj;
            }
            showCombineWindow(1, downloadTab);
        } else if (MessageDef.REMOVE_DOWNLOAD == msg) {
            removeDownloadVideoCacheTabView();
        } else if (msg == MessageDef.MSG_SWITCH_DOWNLOAD_TAB) {
            int position = ((mesg.obj instanceof Integer) ? (Integer) mesg.obj : 1);
            switchTabPage(position);
        } else if (msg == MessageDef.MSG_SHOW_FILE_MANAGER_WINDOW) {
            // Only a map changes mEntry; otherwise the previous entry is passed again.
            if (mesg.obj instanceof Map) {
                Map mapEntry = (Map) mesg.obj;
                mEntry = (String) mapEntry.get("entry");
            }
            showFileManagerWindow(mEntry);
        } else if (msg == MessageDef.MSG_CLOUDSAVE_LIST_EIDT) {
            // Edit messages are ignored unless the cloud tab is showing; both flags are unboxed
            // from Boolean values in the map.
            if (mDownloadTabView != null && mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION && mesg.obj instanceof Map) {
                Map mapEdit = (Map) mesg.obj;
                boolean edit = (Boolean) mapEdit.get("edit");
                boolean isAllSelected = (Boolean) mapEdit.get("isAllSelected");
                mDownloadTabView.setEditMode(edit);
                if (mCloudSaveListPresenter != null) {
                    CloudSaveListView cloudSaveListView = (CloudSaveListView) mCloudSaveListPresenter.getView();
                    cloudSaveListView.setEditState(edit, isAllSelected);
                }
            }
        } else if (msg == MessageDef.MSG_SWITCH_CLOUDSAVE_LIST_TAB) {
            if (mDownloadTabView != null) {
                mDownloadTabView.setCurrentPage(CLOUD_SAVE_POSITION);
            }
        } else if (msg == MessageDef.MSG_ENABLE_DOWNLOAD_TAB_SCROLL) {
            if (mDownloadTabView != null && mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION) {
                // Scrolling is enabled by leaving edit mode; a message without a Boolean
                // re-enables it.
                boolean enable = ((mesg.obj instanceof Boolean) ? (Boolean) mesg.obj : true);
                mDownloadTabView.setEditMode(!enable);
            }
        } else {
            // Any message not matched above goes to the download controller.
            mDownloadController.onMessage(msg, mesg);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        mDownloadController.onNotification(what, msg);
        if (mDownloadTabView != null) {
            // Every notification refreshes the tab view's theme, not only theme changes.
            mDownloadTabView.onThemeChanged();
        }
    }

    /**
     * Marks the app as backgrounded, then pauses only the presenter of the visible tab; on the
     * download tab it asks the controller to show the download notification.
     */
    @Override
    public void onPause() {
        super.onPause();
        isBackground = true;
        if (isWindowOnTop()) {
            if (mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) {
                if (mFileManagerPresenter != null) {
                    mFileManagerPresenter.onPause();
                    mFileManagerPresenter.onStop();
                    updatePageProp();
                }
            }
            if (mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION) {
                if (mCloudSaveListPresenter != null) {
                    mCloudSaveListPresenter.onPause();
                    mCloudSaveListPresenter.onStop();
                }
            }
            if (mDownloadTabView.getCurPage() == DOWNLOAD_POSITION) {
                mDownloadController.showDownloadNotification();
            }
        }
    }

    /**
     * Clears the background flag, then restarts the visible tab's presenter. On the file manager
     * tab, storage is checked again with the all-files dialog suppressed.
     */
    @Override
    public void onResume() {
        super.onResume();
        isBackground = false;
        if (mDownloadTabView != null) {
            // The pending notification is cancelled only when a tab window exists.
            DownloadNotificationHelper.INSTANCE.cancelPending();
        }
        if (isWindowOnTop()) {
            if (mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) {
                if (mFileManagerPresenter != null) {
                    mFileManagerPresenter.loadEmbeddedFlutter();
                }
            }
            if (mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION) {
                if (mCloudSaveListPresenter != null) {
                    mCloudSaveListPresenter.loadEmbeddedFlutter();
                    mCloudSaveListPresenter.onStart();
                    mCloudSaveListPresenter.onResume();
                }
            }
            if (mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) {
                requestStoragePermission(false);
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        mDownloadController.onWindowExitEvent(immediately);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent keyEvent) {
        // The download controller alone decides whether the key is consumed.
        return mDownloadController.onWindowKeyEvent(window, keyCode, keyEvent);
    }

    /**
     * Each condition groups as windowState == 13 || (tab matches && presenter != null), since &&
     * binds tighter than ||. So state 13 enters both blocks whatever the current tab, and other
     * states reach only the visible tab's presenter.
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        if (windowState == 13 || (mDownloadTabView != null && mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) && mFileManagerPresenter != null) {
            if (windowState == 17) {
                mFileManagerPresenter.onStart();
                mFileManagerPresenter.onResume();
            } else if (windowState == 16) {
                mFileManagerPresenter.onPause();
                mFileManagerPresenter.onStop();
            } else if (windowState == 11) {
                mFileManagerPresenter.onPause();
                mFileManagerPresenter.onStop();
            } else if (windowState == 8) {
                mFileManagerPresenter.onStart();
                mFileManagerPresenter.onResume();
            } else if (windowState == 13) {
                mFileManagerPresenter.onDestroy();
            }
        }
        if (windowState == 13 || (mDownloadTabView != null && mDownloadTabView.getCurPage() == CLOUD_SAVE_POSITION) && mCloudSaveListPresenter != null) {
            if (windowState == 17) {
                mCloudSaveListPresenter.onStart();
                mCloudSaveListPresenter.onResume();
            } else if (windowState == 16) {
                mCloudSaveListPresenter.onPause();
                mCloudSaveListPresenter.onStop();
            } else if (windowState == 11) {
                mCloudSaveListPresenter.onPause();
                mCloudSaveListPresenter.onStop();
            } else if (windowState == 8) {
                mCloudSaveListPresenter.onStart();
                mCloudSaveListPresenter.onResume();
            } else if (windowState == 13) {
                mCloudSaveListPresenter.onDestroy();
            }
        }
        mDownloadController.onWindowStateChange(window, windowState);
        // After state 13 the references are dropped; state 3 refreshes statistics; state 1 checks
        // storage again on the file manager tab without the all-files dialog.
        if (windowState == 13) {
            clear();
        } else if (windowState == 3) {
            updatePageProp();
        } else if (windowState == 1) {
            if (mDownloadTabView != null && mDownloadTabView.getCurPage() == FILE_MANAGER_POSITION) {
                requestStoragePermission(false);
            }
        }
    }

    /**
     * Dropping the presenters and tab view makes the next show create fresh ones, with the entry
     * passed at that time.
     */
    private void clear() {
        mFileManagerPresenter = null;
        mCloudSaveListPresenter = null;
        mDownloadTabView = null;
        mArrayList.clear();
    }

    /**
     * The context menu and background-window callbacks do nothing here.
     */
    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }

    /**
     * Notifications are shown when no tab window exists or the app is in the background.
     */
    @Override
    public boolean needShowNotification() {
        return mDownloadTabView == null || isBackground;
    }

    /**
     * The gap must be strictly greater than 500 ms; for example, last 1000 and now 1400 gives 400
     * and false, while now 1600 gives 600, returns true and stores 1600.
     */
    private boolean checkTimeSpace() {
        final long time = System.currentTimeMillis();
        if (time - lastRequestStoragePermissionTime > REQUEST_PERMISSION_TIME_SPACE) {
            lastRequestStoragePermissionTime = time;
            return true;
        }
        return false;
    }

    /**
     * The limit comes from CMS, default 3, so with stored counts 0, 1 and 2 a dialog is allowed:
     * at most three requests at the default limit.
     */
    private boolean canRequestManageAllFilePermissionDialog() {
        long limitCount = CmsConfig.getLong("cms_file_manager_all_dialog_count", 3);
        int count = KeyValueStore.getInt(SHOW_MANAGER_ALL_FILE_DIALOG_COUNT, 0);
        return count < limitCount;
    }

    /**
     * Read, increment and write back; the result is the value
     * canRequestManageAllFilePermissionDialog compares with the limit.
     */
    private void addRequestManageAllFilePermissionDialogCount() {
        int count = KeyValueStore.getInt(SHOW_MANAGER_ALL_FILE_DIALOG_COUNT, 0);
        count += 1;
        KeyValueStore.putInt(SHOW_MANAGER_ALL_FILE_DIALOG_COUNT, count);
    }
}
