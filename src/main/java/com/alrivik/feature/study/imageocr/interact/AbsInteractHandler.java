/*
 * Shared base for OCR result interaction handlers, with gates and helpers that subclasses chain
 * together. Static requireLogin and requireMember run a success or fallback Runnable after
 * checking or requesting login and membership, and requestStoragePermission does the same for
 * storage access. collectElementIds and joinText turn element lists into block ids or plain text.
 * updateLoadingState toggles the loading, edit and export flags, and observeUntilFull waits on the
 * UI thread until the edit data reaches the FULL state.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;
import com.alrivik.feature.study.main.member.MemberUtils;
import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

import login.AccountLoginHelper;
import login.LoginStateListener;

import messagecenter.MessageCenter;

import ocrinteract.CopyFailUiRunnable;
import ocrinteract.MemberCheckCallback;
import ocrinteract.MemberRefreshCallback;
import ocrinteract.SaveBitmapTask;
import ocrinteract.StoragePermissionCallback;

import ocrmodel.OCRViewModel;

import ocrtask.DownloadTaskEntry;

public abstract class AbsInteractHandler implements IInteractHandler {

    // Runs onLogin at once when logged in; otherwise opens the login window and waits for its result.
    public static void requireLogin(@NonNull Runnable onLogin, @NonNull Runnable onDenied) {
        // When not logged in, the login window is requested through MessageCenter. The payload
        // list holds a false flag, an AccountDefine marking the image OCR entry and source, and
        // the string "2".
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(false);
            list.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.IMAGE_OCR, AccountDefine.SourceInfo.IMAGE_OCR));
            list.add("2");
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, list);
            // The listener unregisters itself only on login success or cancel. After a failure it
            // stays registered and still reacts to a later success or cancel.
            AccountLoginHelper.getInstance().addListener(new LoginStateListener() {
                @Override
                public void onAuthSuccess() {

                }

                @Override
                public void onLoginSuccess() {
                    // onLogin is not run here but passed to a MemberRefreshCallback given to the
                    // member info refresh.
                    MemberUtils.refreshMemberInfo(new MemberRefreshCallback(onLogin), 3000, "imageocr");
                    AccountLoginHelper.getInstance().removeListener(this);
                }

                @Override
                public void onBindSuccess() {

                }

                @Override
                public void onLogout() {

                }

                @Override
                public void onAccountInfoChanged() {

                }

                @Override
                public void onLoginFail() {

                }

                @Override
                public void onLoginCancel() {
                    onDenied.run();
                    AccountLoginHelper.getInstance().removeListener(this);
                }
            });
        } else {
            onLogin.run();
        }
    }


    /**
     * Members run onMember at once. Everyone else goes through MemberUtils.requestMember, whose
     * MemberCheckCallback holds both Runnables.
     */
    public static void requireMember(@NonNull Runnable onMember, @NonNull Runnable onNormal) {
        if (MemberUtils.isMember()) {
            onMember.run();
        } else {
            MemberUtils.requestMember(AppContextHolder.getContext(), "camera_scan_pic", "scan", new MemberCheckCallback(onMember, onNormal));
        }
    }

    /**
     * The kind of interaction this handler serves, fixed at construction.
     */
    protected IInteractHandler.InteractionType interactionType;

    public AbsInteractHandler(IInteractHandler.InteractionType interactionType) {
        this.interactionType = interactionType;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Returns the distinct non-negative block indices in order of first appearance, skipping null
     * elements. Returns null when the element list holds no value. For example, blocks 2, 0, 2,
     * -1, 1 give [2, 0, 1].
     */
    protected List<Integer> collectElementIds(OCRViewModel viewModel) {
        final List<ElementData> list = (List<ElementData>) viewModel.getElementList().getValue();
        if (list == null) return null;
        List<Integer> result = new ArrayList<>();
        for (final ElementData elementData : list) {
            if (elementData != null && elementData.getBlockIndex() >= 0 && !result.contains(Integer.valueOf(elementData.getBlockIndex()))) {
                result.add(elementData.getBlockIndex());
            }
        }
        return result;
    }

    // Concatenates the text elements; with newLine set, a line break separates different paragraphs.
    protected String joinText(List<ElementData> elements, boolean newLine) {
        // A null list gives null; a list with no usable text gives an empty string.
        if (elements == null) return null;
        StringBuilder builder = new StringBuilder();
        // -1 means no text has been appended yet, so no break comes before the first paragraph.
        // Texts a, b, c in paragraphs 0, 0, 1 give ab\nc, or abc with newLine false.
        int lastP = -1;
        for (ElementData data : elements) {
            // Non-text elements and empty texts are skipped and do not move lastP.
            if (data != null && data.getType() == ElementData.Type.TEXT && !TextUtils.isEmpty(data.getText())) {
                if (newLine) {
                    if (lastP != -1 && lastP != data.getParagraphIndex()) {
                        builder.append("\n");
                    }
                    lastP = data.getParagraphIndex();
                    data.getFontSize();
                    data.getBlockIndex();
                }
                builder.append(data.getText());
            }
        }
        return builder.toString();
    }

    protected boolean shouldExportText(@NonNull InteractInfo handlerData, @NonNull OCRViewModel viewModel) {
        OCREditData editData = (OCREditData) viewModel.getEditData().getValue();
        // True only for a text request whose edit data exists but is not yet FULL; null edit data
        // gives false.
        return handlerData.type == ElementData.Type.TEXT && editData != null && editData.getDataState() != OCREditData.DataState.FULL;
    }

    protected void requestStoragePermission(@NonNull Runnable success, @NonNull Runnable denied) {
        // The callback wraps both Runnables. The request turns on the permission guide and carries
        // an export source tag.
        StoragePermissionCallback listener = new StoragePermissionCallback(success, denied);
        PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
        builder.setShowGuide(true);
        builder.setSource("Camera_ExportPaper");
        PermissionsUtil.requestPermission(listener, new PermissionRequest(builder), StorageScene.CAMERA);
    }

    protected void saveBitmap(Bitmap bitmap, String filePath, @NonNull Runnable callback) {
        // The write is handed to ThreadManager as a SaveBitmapTask, which also holds the callback.
        ThreadManager.execute(new SaveBitmapTask(bitmap, filePath, callback));
    }

    protected void updateLoadingState(OCRViewModel viewModel, boolean loading) {
        // postValue lets this run from any thread, and each LiveData is null-checked, so missing
        // ones are skipped. Loading shows the spinner and disables edit and export; the other
        // branch reverses all three.
        if (loading) {
            if (viewModel.getShowLoading() != null) {
                viewModel.getShowLoading().postValue(true);
            }
            if (viewModel.getEnableEdit() != null) {
                viewModel.getEnableEdit().postValue(false);
            }
            if (viewModel.getEnableExport() != null) {
                viewModel.getEnableExport().postValue(false);
            }
        } else {
            if (viewModel.getShowLoading() != null) {
                viewModel.getShowLoading().postValue(false);
            }
            if (viewModel.getEnableEdit() != null) {
                viewModel.getEnableEdit().postValue(true);
            }
            if (viewModel.getEnableExport() != null) {
                viewModel.getEnableExport().postValue(true);
            }
        }
    }

    protected void observeUntilFull(@NonNull OCRViewModel viewModel, @Nullable LifecycleOwner lifecycleOwner, Runnable runnable) {
        // LiveData observers must be added on the main thread, so the FullStateObserveTask is
        // posted there.
        ThreadManager.runOnUiThread(new FullStateObserveTask(this, viewModel, lifecycleOwner, runnable));
    }

    public static class ShowCopyFailRunnable implements Runnable {
        private final int errorCode;
        private final String errorMessage;
        private final InteractInfo handlerData;

        public ShowCopyFailRunnable(@NonNull InteractInfo handlerData, int errCode, String msg) {
            this.handlerData = handlerData;
            errorCode = errCode;
            errorMessage = msg;
        }

        @Override
        public void run() {
            ThreadManager.runOnUiThread(new CopyFailUiRunnable());
            // TextUtils.isEmpty also covers a null taskId. In that case no result is reported and
            // only the failure UI is shown.
            if (!TextUtils.isEmpty(handlerData.taskId)) {
                DownloadTaskEntry.get(handlerData.taskId).onResult(false, errorCode, errorMessage);
            }
        }
    }
}
