package com.alrivik.services.permission;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;

public class PermissionRequestManager {

    public static final int INVALID_REQUEST_CODE = 0;

    private static final Map<Integer, String> requestDescriptions = new HashMap<>();

    private static int requestCodeCounter = 0;

    private SparseArray<PendingRequest> pendingRequests = new SparseArray<>();

    private SparseArray<Long> lastRequestTimes = new SparseArray<>();

    static synchronized int nextRequestCode() {
        return requestCodeCounter++ % 65535;
    }

    public static PermissionRequestManager getInstance() {
        return Holder.getInstance();
    }

    private PermissionRequestManager() {
    }

    boolean hasDuplicateRequest(int requestCode) {
        int count = 0;
        for (int i = 0; i < this.pendingRequests.size(); i++) {
            PendingRequest request = this.pendingRequests.valueAt(i);
            if (request != null) {
                PermissionChecker checker = request.getChecker();
                if (checker != null) {
                    int rc = checker.getSystemRequestCode();
                    if (rc != -1 && rc == requestCode) {
                        count++;
                        if (count > 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    boolean isRecentlyRequested(int requestCode) {
        Long timestamp = this.lastRequestTimes.get(requestCode);
        if (timestamp == null) {
            return false;
        }
        long delta = SystemClock.uptimeMillis() - timestamp;
        return delta <= 3000 && delta > 0;
    }

    public boolean hasPermission(Context context, String permission) {
        return PermissionChecker.checkPermission(context, permission) == 0;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsUtil.recordPermissionsResult(permissions);
        PendingRequest pendingRequest = this.pendingRequests.get(requestCode);
        int flag = (pendingRequest == null || pendingRequest.getChecker() == null) ? -1 : pendingRequest.getChecker().getSystemRequestCode();
        List<PendingRequest> requestList = null;
        if (flag != -1) {
            requestList = new ArrayList<>();
            for (int i = 0; i < this.pendingRequests.size(); i++) {
                PendingRequest request = this.pendingRequests.valueAt(i);
                if (request != null) {
                    PermissionChecker requestChecker = request.getChecker();
                    if (requestChecker != null && flag == requestChecker.getSystemRequestCode()) {
                        requestList.add(request);
                    }
                }
            }
            requestList.toString();
        }
        if (requestList != null && !requestList.isEmpty()) {
            List<Integer> removeList = new ArrayList<>();
            for (PendingRequest pendingRequest2 : requestList) {
                if (pendingRequest2 != null) {
                    PermissionChecker curChecker = pendingRequest2.getChecker();
                    if (curChecker != null) {
                        removeList.add(curChecker.getRequestCode());
                        int curFlag = curChecker.getSystemRequestCode();
                        this.lastRequestTimes.put(curFlag, SystemClock.uptimeMillis());
                    }
                    if ((permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) && curChecker != null) {
                        permissions = curChecker.getPermissions();
                        if (permissions != null) {
                            grantResults = new int[permissions.length];
                            for (int i2 = 0; i2 < grantResults.length; i2++) {
                                grantResults[i2] = -1;
                            }
                        }
                    }
                    if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
                        Logger2.e("System permission callback exception!!!");
                    } else {
                        PermissionStatHelper.reportPermissionResult(permissions, grantResults, PermissionsUtil.isDialogVisible(requestCode), requestDescriptions.get(requestCode));
                        int proxyType = pendingRequest2.getProxyType();
                        if (proxyType != 0) {
                            if (proxyType != 1) {
                                if (proxyType == 2) {
                                    GrantResultCallback callback = (GrantResultCallback) pendingRequest2;
                                    boolean[] results = new boolean[grantResults.length];
                                    for (int i3 = 0; i3 < results.length; i3++) {
                                        results[i3] = grantResults[i3] == 0;
                                    }
                                    callback.onResult(permissions, results);
                                }
                            } else {
                                DialogPermissionRequest dialogRequest = (DialogPermissionRequest) pendingRequest2;
                                List<String> rejectPermissionList = new ArrayList<>();
                                for (int i4 = 0; i4 < grantResults.length; i4++) {
                                    if (grantResults[i4] != 0) {
                                        rejectPermissionList.add(permissions[i4]);
                                    }
                                }
                                if (rejectPermissionList.isEmpty()) {
                                    dialogRequest.onAllowed();
                                } else {
                                    dialogRequest.onRejected((String[]) rejectPermissionList.toArray(new String[rejectPermissionList.size()]));
                                }
                            }
                        } else {
                            SystemPermissionRequest systemRequest2 = (SystemPermissionRequest) pendingRequest2;
                            boolean granted = true;
                            for (int result : grantResults) {
                                granted &= result == 0;
                            }
                            if (granted) {
                                systemRequest2.onGranted();
                            } else {
                                systemRequest2.onDenied();
                            }
                        }
                    }
                }
            }
            for (Integer requestCode2 : removeList) {
                removePendingRequest(requestCode2.intValue());
            }
        }
    }

    void removePendingRequest(int requestCode) {
        PendingRequest pendingRequest = this.pendingRequests.get(requestCode);
        if (pendingRequest != null) {
            if (pendingRequest instanceof SystemPermissionRequest) {
                throw new NullPointerException();
            }
            this.pendingRequests.remove(requestCode);
        }
    }

    public void requestPermissions(Context context, String[] permissions, PermissionResultCallback callback, String from) {
        int requestCode = nextRequestCode();
        Map<Integer, String> map = requestDescriptions;
        Integer valueOf = Integer.valueOf(requestCode);
        map.put(valueOf, TextUtils.isEmpty(from) ? "" : from);
        PermissionChecker checker = new PermissionChecker(context, requestCode, permissions);
        PendingRequest request = new DialogPermissionRequest(checker);
        ((DialogPermissionRequest) request).setCallback(callback);
        this.pendingRequests.put(requestCode, request);
        ((DialogPermissionRequest) request).request(context, requestCode, from);
    }

    public void requestPermissionsSilently(Context context, String[] permissions, PermissionResultCallback callback, String from) {
        int requestCode = nextRequestCode();
        Map<Integer, String> map = requestDescriptions;
        Integer valueOf = Integer.valueOf(requestCode);
        map.put(valueOf, TextUtils.isEmpty(from) ? "" : from);
        PermissionChecker checker = new PermissionChecker(context, requestCode, permissions);
        checker.setShowDialog(false);
        PendingRequest request = new DialogPermissionRequest(checker);
        ((DialogPermissionRequest) request).setCallback(callback);
        this.pendingRequests.put(requestCode, request);
        ((DialogPermissionRequest) request).request(context, requestCode, from);
    }

    static class Holder {
        private static PermissionRequestManager INSTANCE = new PermissionRequestManager();

        static PermissionRequestManager getInstance() {
            return INSTANCE;
        }
    }

    public interface GrantResultCallback {
        void onResult(String[] strArr, boolean[] zArr);
    }
}
