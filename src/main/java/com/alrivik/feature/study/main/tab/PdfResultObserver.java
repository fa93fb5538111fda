/*
 * Observes the list of CacheEntry items produced by the PDF flow and routes it into
 * BottomMenuVModel. One entry goes to the bitmap event, several go to the candidate list, and a
 * null or empty list sets the bitmap event to null. After routing it posts a PdfSaveRunner through
 * ThreadManager.post with id 2 to report the stat.
 */
package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Iterator;
import java.util.List;

import app.camera.viewmodel.BaseContext;

public final class PdfResultObserver implements Observer {
    public final CameraTabAction owner;

    public PdfResultObserver(CameraTabAction cameraTabAction) {
        this.owner = cameraTabAction;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        CameraTabAction cameraTabAction = this.owner;
        BaseContext baseContext = cameraTabAction.host;
        if (list != null && !list.isEmpty()) {
            // A single entry is always marked pdf, whatever its upload source.
            if (list.size() == 1) {
                ((CacheEntry) list.get(0)).setFileType("pdf");
                baseContext.getViewModel(BottomMenuVModel.class).getBitmapEvent().setValue((CacheEntry) list.get(0));
            } else {
                // With several entries, only those with an empty upload source are marked pdf. An
                // entry tagged ALBUM, for example, keeps its file type.
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    CacheEntry entry = (CacheEntry) it.next();
                    if (TextUtils.isEmpty(entry.getUploadSource())) {
                        entry.setFileType("pdf");
                    }
                }
                baseContext.getViewModel(BottomMenuVModel.class).getCandidateList().setValue(list);
            }
        } else {
            baseContext.getViewModel(BottomMenuVModel.class).getBitmapEvent().setValue(null);
        }
        // Posted for empty lists too, so a pdf stat is reported even when nothing arrived.
        ThreadManager.post(2, new PdfSaveRunner(cameraTabAction));
    }
}
