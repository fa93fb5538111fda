/*
 * A singleton IFileProviderService that forwards each of its six calls to the service returned by
 * BackupDeviceStore.getService() when INSTANCE is created. Each method first asks
 * InstrumentAPI.support whether the static surgeon handles that method's string key. If it does,
 * the receiver and all arguments go to surgeon$dispatch and its return value is returned.
 * Otherwise the same arguments pass unchanged to the delegate. The methods follow Kotlin's suspend
 * convention, taking a Continuation and returning Object, so the result is whatever the delegate
 * returns, which may be a suspension marker rather than the final value.
 */
package com.bririlin.kmp.kmp_clouddrive.filemanager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadPlayModel;
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadResolutionModel;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileProviderGateway implements IFileProviderService {
    /**
     * Static and shared by every call. Each method reads it once into a local, so the support
     * check and the dispatch act on the same object even if the field changes in between.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Created eagerly during class initialization, so BackupDeviceStore.getService() runs the
     * first time this class is loaded.
     */
    @NotNull public static final FileProviderGateway INSTANCE = new FileProviderGateway();
    /**
     * Final and set only in the constructor, so a service that BackupDeviceStore returns later is
     * never picked up by INSTANCE.
     */
    private final IFileProviderService delegate;

    private FileProviderGateway() {
        this.delegate = BackupDeviceStore.getService();
    }

    @Override
    @Nullable
    public Object getAppRuntime(@NotNull String fileId, @Nullable String fileName, @NotNull Continuation<? super AppRuntime> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        // Each method in this class passes a different key to support and to surgeon$dispatch
        // (this one uses "3"). Within a method the two calls must use the same key, or the check
        // and the dispatch would refer to different handlers.
        if (InstrumentAPI.support(surgeon, "3")) {
            // The dispatch array begins with this and then holds the parameters in declaration
            // order, ending with the continuation.
            return surgeon.surgeon$dispatch("3", new Object[]{this, fileId, fileName, continuation});
        }
        IFileProviderService delegate = this.delegate;
        return delegate.getAppRuntime(fileId, fileName, continuation);
    }

    @Override
    @Nullable
    public Object getPlayUrl(@NotNull String fileId, @Nullable String playSource, @NotNull Continuation<? super String> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon.surgeon$dispatch("2", new Object[]{this, fileId, playSource, continuation});
        }
        IFileProviderService delegate = this.delegate;
        return delegate.getPlayUrl(fileId, playSource, continuation);
    }

    @Override
    @Nullable
    public Object getDownloadPlayModels(@NotNull String fileId, @NotNull Continuation<? super Map<String, DownloadPlayModel>> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return surgeon.surgeon$dispatch("5", new Object[]{this, fileId, continuation});
        }
        IFileProviderService delegate = this.delegate;
        return delegate.getDownloadPlayModels(fileId, continuation);
    }

    @Override
    @Nullable
    public Object queryFiles(
        @NotNull String[] fileIds,
        @NotNull String playSource,
        @NotNull String[] fields,
        @Nullable String fileName,
        @Nullable String orderBy,
        @Nullable String fileType,
        @NotNull Continuation<? super List<? extends Map<String, ? extends Object>>> continuation
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // Both String arrays are placed in the dispatch array as they are, just as they are
            // handed to the delegate below.
            return surgeon.surgeon$dispatch("1", new Object[]{this, fileIds, playSource, fields, fileName, orderBy, fileType, continuation});
        }
        IFileProviderService delegate = this.delegate;
        // fileName, orderBy and fileType may be null, and nothing here checks the arrays, so any
        // validation is left to the delegate.
        return delegate.queryFiles(fileIds, playSource, fields, fileName, orderBy, fileType, continuation);
    }

    @Override
    @Nullable
    public Object getFileInfo(@NotNull String fileId, @NotNull Continuation<? super Map<String, ? extends Object>> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return surgeon.surgeon$dispatch("6", new Object[]{this, fileId, continuation});
        }
        IFileProviderService delegate = this.delegate;
        return delegate.getFileInfo(fileId, continuation);
    }

    @Override
    @Nullable
    public Object getDownloadResolutions(@NotNull String fileId, @NotNull Continuation<? super Map<String, DownloadResolutionModel>> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return surgeon.surgeon$dispatch("4", new Object[]{this, fileId, continuation});
        }
        IFileProviderService delegate = this.delegate;
        return delegate.getDownloadResolutions(fileId, continuation);
    }
}
