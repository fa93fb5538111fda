/*
 * Caches CropInfo records keyed by RequestSignature, looked up either by exact signature or by the
 * signature's id string. Every public method is synchronized on the store, so their map accesses
 * never overlap. update creates a record or adds URLs to an existing one, and get reads a record.
 * listCrops collects every record whose signature id matches, and takeByName does the same while
 * also removing them. All methods except listCrops first offer the call to the static $surgeonFlag
 * hook.
 */
package imagelog;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.network.URLUtil;

import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageRequestStore implements ImageCache {
    private static transient ISurgeon $surgeonFlag;
    private final HashMap<RequestSignature, ImageCache.CropInfo> entries = new HashMap<>();

    @Override
    @NonNull
    public synchronized List<ImageCache.CropInfo> takeByName(String idname) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return (List) iSurgeon.surgeon$dispatch("6", new Object[]{this, idname});
        }
        List<ImageCache.CropInfo> toRemove = new ArrayList<>();
        // Matching keys are collected first and removed after the loop, because removing from the
        // HashMap while iterating its keySet would throw ConcurrentModificationException.
        List<RequestSignature> ids = new ArrayList<>();
        for (RequestSignature id : this.entries.keySet()) {
            // TextUtils.equals treats two nulls as equal, so a null idname matches signatures
            // whose id is null.
            if (TextUtils.equals(id.getId(), idname)) {
                toRemove.add(this.entries.get(id));
                ids.add(id);
            }
        }
        for (RequestSignature next : ids) {
            this.entries.remove(next);
        }
        return toRemove;
    }

    @Override
    @NonNull
    public synchronized List<ImageCache.CropInfo> listCrops(String idname) {
        // Reads only; unlike takeByName it leaves the map unchanged and skips the hook.
        List<ImageCache.CropInfo> found = new ArrayList<>();
        for (RequestSignature id : this.entries.keySet()) {
            if (TextUtils.equals(id.getId(), idname)) {
                found.add(this.entries.get(id));
            }
        }
        return found;
    }

    @Override
    public synchronized ImageCache.CropInfo update(RequestSignature id, @Nullable String origin, @Nullable String edit) {
        ImageCache.CropInfo incrInfo;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (ImageCache.CropInfo) iSurgeon.surgeon$dispatch("2", new Object[]{this, id, origin, edit});
        } else if (id == null) {
            return null;
        } else {
            if (origin == null && edit == null) {
                return null;
            }
            // Logger2.check assertions on the URL forms run only in dev release builds.
            if (ReleaseConfig.isDevRelease()) {
                Logger2.check(TextUtils.isEmpty(edit) || URLUtil.isHttpUrl(edit) || URLUtil.isFileUrl(edit));
                Logger2.check(TextUtils.isEmpty(origin) || !URLUtil.isHttpUrl(origin) || !URLUtil.isFileUrl(origin));
            }
            // Only non-null URLs are handed to a CropInfoEditor. A call such as update(id, null,
            // edit) therefore never calls the origin setter on an existing record.
            incrInfo = this.entries.get(id);
            if (incrInfo == null) {
                incrInfo = new ImageCache.CropInfo(id, this);
            }
            if (origin != null) {
                new ImageCache.CropInfoEditor(incrInfo).setOriginUrl(origin);
            }
            if (edit != null) {
                new ImageCache.CropInfoEditor(incrInfo).setEditUrl(edit);
            }
            // Put runs for existing records too, which is what adds a newly created record to the
            // map.
            this.entries.put(id, incrInfo);
            return incrInfo;
        }
    }

    @Override
    public synchronized ImageCache.CropInfo get(@NonNull RequestSignature id) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (ImageCache.CropInfo) iSurgeon.surgeon$dispatch("1", new Object[]{this, id});
        }
        // Exact-signature lookup; returns null when no record is stored for id.
        return this.entries.get(id);
    }

    @Override
    public synchronized void clear() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            this.entries.clear();
        }
    }
}
