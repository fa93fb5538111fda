package com.alrivik.feature.study.edit.rights;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.MemberManager2;

import java.util.HashMap;
import java.util.Map;

import memberpay.NetworkUtils;

/**
 * Checks whether the user holds the SVIP rights that a paid camera feature needs. The rights
 * follow the member state that {@link MemberManager} keeps for the logged-in account; a check
 * without network fails with {@link ErrorCode#ERROR_NOT_NETWORK}. Results are delivered on the
 * main thread.
 */
public class CameraSVIPHelper {
    @NonNull
    private final String scene;
    @Nullable
    private final String source;
    private final boolean showDialog;
    private final boolean showLoading;
    @Nullable
    private SvipCallback callback;
    @Nullable
    private MutableLiveData<Boolean> flagLiveData;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean released;

    private CameraSVIPHelper(Builder builder) {
        this.scene = builder.scene;
        this.source = builder.source;
        this.showDialog = builder.showDialog;
        this.showLoading = builder.showLoading;
        this.callback = builder.callback;
        this.flagLiveData = builder.flagLiveData;
        if (builder.autoCheck) {
            refreshFlag();
        }
    }

    @NonNull
    public String getScene() {
        return scene;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /** Posts the current SVIP state to the flag live data, if one was given. */
    private void refreshFlag() {
        if (flagLiveData != null) {
            flagLiveData.postValue(MemberManager.getInstance().isSvip());
        }
    }

    public void checkRights(@NonNull String rightKey, @NonNull String entry,
                            @NonNull ValueCallback<ScanResult2> resultCallback) {
        checkRights(rightKey, entry, null, resultCallback);
    }

    /**
     * Checks the rights named {@code rightKey} for the feature entry {@code entry}. The extra
     * params travel with the result for the caller's stats.
     */
    public void checkRights(@NonNull String rightKey, @NonNull String entry, @Nullable Map<String, String> extraParams,
                            @NonNull ValueCallback<ScanResult2> resultCallback) {
        ScanResult2 result = evaluate(rightKey, entry, extraParams);
        mainHandler.post(() -> {
            if (released) {
                return;
            }
            refreshFlag();
            if (result.isSuccess() && callback != null) {
                callback.onResult(source);
            }
            resultCallback.onReceiveValue(result);
        });
    }

    public void checkRightsWithParams(@NonNull String rightKey, @NonNull String entry, @Nullable Map<String, String> extraParams,
                                      @NonNull ValueCallback<ScanResult2> resultCallback) {
        checkRights(rightKey, entry, extraParams, resultCallback);
    }

    /** Same check, made when the user asks for a paid option. */
    public void requestRights(@NonNull String rightKey, @NonNull String entry,
                              @NonNull ValueCallback<ScanResult2> resultCallback) {
        checkRights(rightKey, entry, null, resultCallback);
    }

    /**
     * Opens the SVIP pay panel for the entry; once it closes, the result tells whether the user
     * now holds SVIP.
     */
    public void openSvipPay(@NonNull String entry, @NonNull String scene,
                            @NonNull ValueCallback<ScanResult2> resultCallback) {
        MemberManager2.showPayDialog(entry, true, null, scene, dialog -> {
            if (released) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("scene", scene);
            refreshFlag();
            resultCallback.onReceiveValue(new ScanResult2("", entry,
                    MemberManager.getInstance().isSvip() ? ErrorCode.SUCCESS : ErrorCode.ERROR_NO_RIGHTS, params));
        });
    }

    @NonNull
    private ScanResult2 evaluate(String rightKey, String entry, @Nullable Map<String, String> extraParams) {
        HashMap<String, String> params = extraParams != null ? new HashMap<>(extraParams) : new HashMap<>();
        params.put("scene", scene);
        if (source != null) {
            params.put("source", source);
        }
        if (!NetworkUtils.isNetworkConnected()) {
            return new ScanResult2(rightKey, entry, ErrorCode.ERROR_NOT_NETWORK, params);
        }
        MemberManager member = MemberManager.getInstance();
        if (!member.isLogin()) {
            return new ScanResult2(rightKey, entry, ErrorCode.ERROR_NOT_LOGIN, params);
        }
        return new ScanResult2(rightKey, entry, member.isSvip() ? ErrorCode.SUCCESS : ErrorCode.ERROR_NO_RIGHTS, params);
    }

    /** Drops pending results and the callbacks. */
    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        callback = null;
        flagLiveData = null;
    }

    public enum ErrorCode {
        SUCCESS,
        ERROR_NOT_NETWORK,
        ERROR_NOT_LOGIN,
        ERROR_NO_RIGHTS
    }

    /** Outcome of one rights check. */
    public static class ScanResult2 {
        @NonNull
        private final String rightKey;
        @NonNull
        private final String entry;
        @NonNull
        private final ErrorCode errorCode;
        @NonNull
        private final Map<String, String> params;

        ScanResult2(@NonNull String rightKey, @NonNull String entry, @NonNull ErrorCode errorCode,
                    @NonNull Map<String, String> params) {
            this.rightKey = rightKey;
            this.entry = entry;
            this.errorCode = errorCode;
            this.params = params;
        }

        public boolean isSuccess() {
            return errorCode == ErrorCode.SUCCESS;
        }

        @NonNull
        public ErrorCode getErrorCode() {
            return errorCode;
        }

        @NonNull
        public String getRightKey() {
            return rightKey;
        }

        @NonNull
        public String getEntry() {
            return entry;
        }

        @NonNull
        public Map<String, String> getParams() {
            return params;
        }
    }

    /** Told, with the helper's source, when the rights check grants the feature. */
    public interface SvipCallback {
        void onResult(String source);
    }

    public static class Builder {
        @NonNull
        private final String scene;
        private String source;
        private boolean showDialog;
        private boolean showLoading;
        private boolean autoCheck;
        private SvipCallback callback;
        private MutableLiveData<Boolean> flagLiveData;

        /** @param scene the feature asking, e.g. "paper" or "pdf_preview" */
        public Builder(@NonNull String scene) {
            this.scene = scene;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /** With auto check on, the SVIP state is posted to the flag live data when built. */
        public Builder setAutoCheck(boolean autoCheck) {
            this.autoCheck = autoCheck;
            return this;
        }

        public Builder setCallback(SvipCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setFlagLiveData(MutableLiveData<Boolean> flagLiveData) {
            this.flagLiveData = flagLiveData;
            return this;
        }

        public CameraSVIPHelper build() {
            return new CameraSVIPHelper(this);
        }
    }
}
