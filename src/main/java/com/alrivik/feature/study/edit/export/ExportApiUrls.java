/*
 * Supplies the relative API paths used by export, batch, secondary, sharing, name suggestion and
 * upload requests. Four getters choose between two paths by asking CloudApi whether the new
 * channel is in use, and the batch and secondary paths are fixed.
 */
package com.alrivik.feature.study.edit.export;

import org.jetbrains.annotations.NotNull;

import app.cloud.request.CloudApi;

public final class ExportApiUrls {
    @NotNull
    public static final ExportApiUrls instance = new ExportApiUrls();

    @NotNull
    public final String getExportApiPath() {
        // The channel is checked on every call, so a change in CloudApi shows up at the next
        // request, with nothing cached.
        if (CloudApi.INSTANCE.shouldUseNewChannel()) {
            return "/api/w0fmXKinyvhm9DW/gjEbvUKbjgXUyYz";
        } else {
            return "/api/photo/v1/common/export";
        }
    }

    @NotNull
    public final String getBatchApiPath() {
        return "/api/5bv83qLYokFOcHIK/Z6wCYgqOqenWNzjr";
    }

    @NotNull
    public final String getSecondaryApiPath() {
        return "/api/5bv83qLYokFOcHIK/cRCfdf5Md8LIxOH1";
    }

    @NotNull
    public final String getSharePath() {
        if (CloudApi.INSTANCE.shouldUseNewChannel()) {
            return "/api/cvezAjGc72iSbbf/fCynt4kuMOUVpqU";
        } else {
            return "/api/program/v1/share/file";
        }
    }

    @NotNull
    public final String getSuggestNamePath() {
        if (CloudApi.INSTANCE.shouldUseNewChannel()) {
            return "/api/w0fmXKinyvhm9DW/LyEzov80D5xmKPN";
        } else {
            return "/api/photo/v1/suggest/name";
        }
    }

    @NotNull
    public final String getUploadPath() {
        if (CloudApi.INSTANCE.shouldUseNewChannel()) {
            return "/api/cvezAjGc72iSbbf/QIHw6qX4Uzv7U7Y";
        } else {
            return "/api/program/v1/upload/get";
        }
    }
}
