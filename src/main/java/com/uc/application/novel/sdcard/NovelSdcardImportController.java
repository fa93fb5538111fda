/*
 * Drives the local novel import window. It registers as the import service's scan callback, turns
 * commands from the window into directory scans, imports and navigation, and passes scan results
 * and import progress back to the window. Opening is gated by the external storage mount state and
 * a manage-all-files permission, with a fallback to a document picker on scoped storage.
 * importMode records which flow is active and is pushed to the window when a scan starts. Updates
 * to the window go through getWindow and are skipped when it is not open.
 */
package com.uc.application.novel.sdcard;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;
import android.widget.Toast;

import app.bookshelf.facade.BookShelfFacadeManager;
import novel.sdcard.NovelTitleUtils;
import com.bririlin.browser.R;
import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceException;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.sdcard.view.NovelSdcardImportWindow;
import com.uc.application.novel.util.NovelUtils;
import com.uc.application.novel.views.AbstractNovelWindow;
import com.uc.application.novel.wa.NovelWaBussiness;
import com.uc.framework.resources.ThemeManager;
import com.uc.util.base.system.VirtualSystemDiskHelper;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import appcontext.AppContextHolder;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import novel.ui.dialog.ShelfItemLongPressDialog;
import app.novel.controller.MessagePool;
import app.novel.controller.NovelController;
import app.novel.controller.NovelWindowFactory;
import app.novel.controller.NovelWindowHost;
import app.saf.SafLauncher;
import app.saf.SafUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import util.StringUtils2;

import java.io.File;
import java.util.List;

/**
 * 导本地小说Controller
 */
public class NovelSdcardImportController extends NovelController implements NovelSdcardImportService.ScanCallback{


    /**
     * Set just before each flow starts: 2 on a permission grant or a scan command, 3 on a manual
     * command. startImport reads this field, not its argument, to set the window state.
     */
    private int importMode = 1; //1导入模式，2扫描模式，3手动
    /**
     * Main-thread handler, used only to delay the start of the full scan.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Added to the service when files are imported from the window. Results reach the user only
     * while the window is still open.
     */
    private NovelSdcardImportService.ImportListener importListener = new NovelSdcardImportService.ImportListener() {
        @Override
        public void onImportFinished(int count) {
            NovelSdcardImportWindow window = getWindow();
            if(window != null) {
                window.dismissImportPanel();//先去掉panel的弹框
                // A count of 3, for example, is formatted into the success string; zero shows the
                // failure toast instead.
                if (count > 0) {
                    String msg = String.format(ThemeManager.getInstance().getTheme().getString(R.string.novel_import_toast), String.valueOf(count));
                    // 正确导入，发toast
                    ToastManager.getInstance().showCommonToast(msg, Toast.LENGTH_SHORT);
                } else {
                    ToastManager.getInstance().showCommonToast(ThemeManager.getInstance().getTheme().getString(R.string.novel_import_toast_fail), Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onBookAdded(String filePath) {
            NovelSdcardImportWindow window = getWindow();
            if(window!= null){
                window.updateBookTitle(filePath);
            }
        }
    };

    public NovelSdcardImportController(NovelWindowHost host) {
        super(host);
    }

    /**
     * Package-level accessor so that ImportPickCallback can reach the private service lookup.
     */
    static NovelSdcardImportService getImportServiceOf(NovelSdcardImportController controller) {
        return controller.getImportService();
    }

    @Override
    protected void initialize(){
        // Registers this controller so that scan results come back through onFilesFound.
        getImportService().addScanCallback(this);
    }

    private NovelSdcardImportService getImportService(){
        // The service is fetched by id from the window factory on each call. host must be a
        // NovelDispatchManager or the cast throws.
        NovelDispatchManager dispatchManager = (NovelDispatchManager) host;
        return (NovelSdcardImportService) NovelWindowFactory.getInstance().getService(20481, dispatchManager);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what){
            // Entry point: when external storage is not mounted, only a toast is shown.
            case  39:
                if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    ToastManager.getInstance().showCommonToast(ThemeManager.getInstance().getTheme().getString(R.string.skin_crop_nosdcard), Toast.LENGTH_SHORT);
                    break;
                }
                String permissionTitle = ThemeManager.getInstance().getTheme().getString(R.string.novel_storage_permission_desc_title);
                String permissionDesc = ThemeManager.getInstance().getTheme().getString(R.string.novel_desc_import_local_content);
                PermissionRequest2.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest2.PermissionRequestBuilder();
                permissionRequestBuilder.setDescTitle(permissionTitle);
                permissionRequestBuilder.setDescContent(permissionDesc);
                permissionRequestBuilder.setBizName("Novel_Scan");
                // A grant switches to scan mode and opens the import window. A refusal on scoped
                // storage falls back to the document picker; otherwise nothing happens.
                PermissionsUtil.requestManageAllFilePermission(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean grant) {
                        if (grant) {
                            importMode = 2; //扫描导入模式
                            showWindow(1281);
                        }  else if (SafUtils.isScopedStorage()) {
                            //申请失败，如果是Android Q以上，则使用saf弹框再次尝试
                            importLocalFileWithSaf(AppContextHolder.getCurrentContext());
                        }
                    }
                }, new PermissionRequest2(permissionRequestBuilder), ManageAllFileScene.NOVEL);
                break;
            default:
        }
    }

    /**
     * 利用saf导入文本
     */
    private void importLocalFileWithSaf(Context context){
        // The picker is limited to the plain text and EPUB MIME types. Results go to
        // ImportPickCallback, which copies the files before importing them.
        if(context != null) {
            SafLauncher.openDocument(context, new String[]{"text/plain", "application/epub+zip"}, true, new ImportPickCallback(this, context));
        }
    }

    public NovelSdcardImportWindow getWindow(){
        // Any other window found under this type is treated as absent.
        AbstractNovelWindow window = ((NovelDispatchManager)host).findNovelWindowByType(1281);
        if(window instanceof NovelSdcardImportWindow){
            return (NovelSdcardImportWindow)window;
        }
        return null;
    }

    @Override
    public void onFilesFound(List<ImportItem> infoList, boolean scanFinish, int size) {
        // Passes each scan batch to the window unchanged; the batch is dropped when the window is
        // closed.
        NovelSdcardImportWindow window = getWindow();
        if(window != null){
            window.updateFileList(infoList, scanFinish, size);
        }
    }

    private void startImport(final int mode){
        NovelSdcardImportWindow window = getWindow();
        // Does nothing when the window is not open, including the scan itself.
        if(window != null) {
            window.setWindowState(importMode);
            if (mode == 3) { //内存扫描
                // A saved start path is read from preferences; an empty value falls back to the
                // filesystem root.
                String defaultPath = SharedPrefsUtil.getString("novel", "28fb6717112e12abfd2049abfdddd7a4", "");
                if (StringUtils2.isEmpty(defaultPath)) {
                    defaultPath = "/";
                }
                getImportService().scanDirectory(defaultPath);
                window.setCurrentPath(defaultPath);
            } else if(mode == 2){ //全盘扫描
                // The full scan starts 200 ms later on the main thread rather than at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getImportService().startSdcardScan();
                    }
                }, 200);
            }
        }
    }

    @Override
    public Object handleCommand(int command, Object param) throws BookShelfTraceException {
        switch (command){
            // Commands 288 and 292 both just exit the window.
            case 288:
            case 292:{
                exitWindow();
                break;
            }

            case 290:{
                // Enters a directory chosen in the list: it is scanned and its path is shown.
                if(param instanceof ImportItem){
                    String direPath = ((ImportItem) param).getPath();
                    getImportService().scanDirectory(direPath);
                    NovelSdcardImportWindow window = getWindow();
                    if(window != null){
                        window.setCurrentPath(direPath);
                    }
                }
                break;
            }

            case 291:{
                NovelSdcardImportWindow window = getWindow();
                if(window != null){
                    // The window's current selection is imported, and the listener is added so
                    // that the finish toast can appear.
                    List<ImportItem> list = window.getSelectFileList();
                    getImportService().importFiles(list);
                    getImportService().addImportListener(importListener);
                    int type = (Integer)param;
                    if (list != null) {
                        for (ImportItem item : list) {
                            if (item == null) {
                                continue;
                            }
                            NovelUtils.getFileTypeByName(item.getPath());
                        }
                        NovelWaBussiness.getInstance();
                    }
                }
                break;
            }

            case 296:
            case 297:{
                // Stops both scanning and importing in one step.
                getImportService().stopScan();
                getImportService().cancelImport();
                break;
            }

            case 306:{
                boolean isMessagePool = param instanceof MessagePool;
                break;
            }

            case 293:{
                if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    ToastManager.getInstance().showCommonToast(ThemeManager.getInstance().getTheme().getString(R.string.skin_crop_nosdcard), Toast.LENGTH_SHORT);
                    break;
                }
                // Manual browse mode, starting from the saved path.
                importMode = 3; //手动导入模式
                startImport(3);
                break;
            }

            case 294:{
                if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    ToastManager.getInstance().showCommonToast(ThemeManager.getInstance().getTheme().getString(R.string.skin_crop_nosdcard), Toast.LENGTH_SHORT);
                    break;
                }
                // Full storage scan mode.
                importMode = 2; //扫描导入模式
                startImport(2);
                break;
            }

            case 304:{
                // Jumps to a path given as a string.
                if(param instanceof String){
                    String path = (String)param;
                    getImportService().scanDirectory(path);
                    NovelSdcardImportWindow window = getWindow();
                    if(window != null){
                        window.setCurrentPath(path);
                    }
                }
                break;
            }

            case 305:{
                // Back navigation from the current path.
                if(param instanceof String){
                    String path = (String) param;
                    String rootPath = SdcardFileLister.ROOT;
                    List<String> storages = VirtualSystemDiskHelper.getInstance().getStoragePaths();
                    // With exactly one storage volume, that volume's path is the top level;
                    // otherwise the lister's ROOT is.
                    if(storages.size() == 1){
                        rootPath = storages.get(0);
                    }
                    // At the top level, or on a path the lister marks unwritable, back closes the
                    // window instead of moving up.
                    if (rootPath.equalsIgnoreCase(path)
                            || SdcardFileLister.isUnwritablePath(path)) {
                        exitWindow();
                    } else {
                        List<String> allStorages = VirtualSystemDiskHelper.getInstance().getStoragePaths();
                        String backPath = null;
                        String uc_data_dir = AppContextHolder.getAppContext().getApplicationInfo().dataDir;
                        //在自制backDir返回时支持内置卡不过滤
                        if ((allStorages.contains(path)) || (uc_data_dir.equals(path))) {
                            List<String> list = VirtualSystemDiskHelper.getInstance().getStoragePaths(); //无权限目录始终在内置sdcard，取内置sdcard的path即可
                            if (list.size() == 1) { //主分区
                                backPath = list.get(0);
                            } else {
                                backPath = SdcardFileLister.ROOT;
                            }
                        } else if (!StringUtils2.isEmpty(path)) {
                            File file = new File(path);
                            // An existing path moves to its parent directory.
                            if (file.exists()) {
                                backPath = file.getParent();
                            } else {
                                // A missing path drops one trailing separator and is then cut at
                                // its last separator, e.g. /sdcard/books/ becomes /sdcard. A
                                // lastIndex of 0 or 1, as for /books, leaves backPath null.
                                if (path.endsWith(File.separator)) {
                                    path = path.substring(0, path.length() - 1);
                                }
                                int lastIndex = path.lastIndexOf(File.separator);
                                if (lastIndex > 0 && lastIndex - 1 > 0) {
                                    backPath = path.substring(0, lastIndex);
                                }
                            }
                        }
                        // backPath may be null here and is passed on as it is.
                        getImportService().scanDirectory(backPath);
                        NovelSdcardImportWindow window = getWindow();
                        if (window != null) {
                            window.setCurrentPath(backPath);
                        }
                    }
                }
                break;
            }

            case 289:{
                //保险起见，无论扫描状态还是导入状态，都需要停止
                getImportService().stopScan();
                getImportService().cancelImport();
                // Unlike 288 and 292, this destroys the import window after stopping the service,
                // rather than exiting it.
                destroyWindow(1281);
                break;
            }

            case 307:{
                // Long press on a list item opens the shelf item dialog, for files only.
                if(param instanceof ImportItem){
                    ImportItem importItem = (ImportItem)param;
                    if(importItem == null){
                        break;
                    }
                    int type = NovelUtils.getFileTypeByName(importItem.getPath());
                    // Reads as (neither 3 nor 6) or directory, so only files of type 3 or 6 go on.
                    if(type != 3 && type != 6 || importItem.isDirectory()){
                        break;
                    }
                    // Builds an offline book record from the file, with an empty user id and
                    // offline status 3.
                    QuavaNex quavaNex = new QuavaNex();
                    quavaNex.setUserId("");
                    quavaNex.setOfflineFilePath(importItem.getPath());
                    quavaNex.setOfflineStatus(3);
                    quavaNex.setType(NovelUtils.getFileTypeByName(importItem.getPath()));
                    quavaNex.setSource(AddShelfUseCase.getSourceByType(quavaNex.getType()));
                    String title = importItem.getDisplayName(); //展示的名字即是导入的图书名字
                    if(StringUtils2.isNotEmpty(title)) {
                        // The extension is cut at the last dot, e.g. novel.txt becomes novel. A
                        // name such as .txt, whose only dot is the first character, stays whole.
                        int idx = title.lastIndexOf(".");
                        if (idx > 0) {
                            title = title.substring(0, idx);
                        }
                    }
                    quavaNex.setTitle(title);
                    quavaNex.setOfflineSize(String.valueOf(importItem.getSize()));
                    quavaNex.setLatestCatalogUpdateTime(importItem.getLastModified()); //设置时间
                    // Only items already on the shelf are looked up, after cleanTitle, to copy
                    // their book id onto the record.
                    if(importItem.isInBookShelf()){//在书架里才把Id设置上
                        quavaNex = NovelTitleUtils.cleanTitle(quavaNex);
                        // The manager is created at most once under the shared lock, checked again
                        // after the lock is taken.
                        BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
                        if (manager == null) {
                            synchronized (BookShelfFacadeManager.getLock()) {
                                manager = BookShelfFacadeManager.peekInstance();
                                if (manager == null) {
                                    manager = BookShelfFacadeManager.getInstance();
                                    BookShelfFacadeManager.setInstance(manager);
                                }
                            }
                        }
                        ShelfItem shelfItem = (ShelfItem) manager.getFacade().getBook(new BookShelfQuery(this, quavaNex));
                        if(shelfItem != null) {
                            quavaNex.setBookId(shelfItem.getBookId());
                        }
                    }
                    // Stops when cleanTitle has left no record.
                    if(quavaNex == null){
                        break;
                    }

                    // 显示长按弹框
                    ShelfItem shelfItem = AddShelfUseCase.createItemFromBook(quavaNex);
                    final QuavaNex finalQuavaNex = quavaNex;
                    // The delete listener gets the record, the item and the dialog itself.
                    ShelfItemLongPressDialog shelfItemLongPressDialog = new ShelfItemLongPressDialog(AppContextHolder.getCurrentContext(), shelfItem, 1);
                    shelfItemLongPressDialog.setMenuListener(new DeleteBookMenuListener(this, finalQuavaNex, importItem, shelfItemLongPressDialog));
                    shelfItemLongPressDialog.show();
                }
                break;
            }
        }
        return null;
    }
}
