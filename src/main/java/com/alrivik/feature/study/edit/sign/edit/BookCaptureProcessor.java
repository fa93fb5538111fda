package com.alrivik.feature.study.edit.sign.edit;

import android.text.TextUtils;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportTask;
import com.alrivik.feature.study.shareexport.ExportTaskData;

import java.util.ArrayList;
import java.util.List;

import app.signedit.handlers.SignPage;
import cover.CoverPath;

/**
 * Export task of the share dialog the sign presenter opens: the signed pages' images, read from
 * the presenter's current sign items on every call, exported under the share file name.
 */
class BookCaptureProcessor implements ExportTask {
    final SignEditPresenter presenter;
    final String fileName;
    private boolean exportAll = true;

    BookCaptureProcessor(SignEditPresenter presenter, String fileName) {
        this.presenter = presenter;
        this.fileName = fileName;
    }

    /** The image paths of the signed pages, in page order; pages without an image are skipped. */
    private List<String> getPagePaths() {
        List<String> paths = new ArrayList<>();
        List items = SignEditPresenter.accessSignItems(presenter);
        if (items != null) {
            for (Object item : items) {
                String path = ((SignPage) item).getPath();
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    /** The signed pages are exported only; no asset record is made. */
    @Override
    public AssetIncreaseTaskRecord getAssetRecord() {
        return null;
    }

    @Override
    public ExportTaskData getExportInfo() {
        return ExportTaskData.fromPaths(getPagePaths());
    }

    @Override
    public CoverPath getCoverPath() {
        List<String> paths = getPagePaths();
        return paths.isEmpty() ? null : new CoverPath(paths.get(0), null);
    }

    @Override
    public int getPageCount() {
        return getPagePaths().size();
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        exportAll = selectAll;
    }

    @Override
    public boolean isExportAll() {
        return exportAll;
    }

    @Override
    public boolean canExport(String fileName, IExportManager.ExportResultType type) {
        return !getPagePaths().isEmpty();
    }

    /** The signed pages' images are already written, so each page is done at once. */
    @Override
    public List<ListenableFuture<Boolean>> getFutures() {
        List<ListenableFuture<Boolean>> futures = new ArrayList<>();
        for (int i = 0; i < getPageCount(); i++) {
            futures.add(Futures.immediateFuture(true));
        }
        return futures;
    }
}
