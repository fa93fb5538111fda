/*
 * Describes one exported image: the cache id and uri copied from an image cache entry, an imgType
 * label and a success flag. imgType selects the file name in buildFileName, and sortParams
 * reorders a batch in place. Every accessor, and each field write inside create, first checks
 * whether the dispatcher in $surgeonFlag supports its key and hands the call off if so. cacheId,
 * uri and imgType are JSON fields, while success is private and has no JSONField annotation.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.Arrays;
import java.util.List;

public class ExportParam {
    private static transient ISurgeon $surgeonFlag;

    @JSONField(name = "cacheId")
    public String cacheId;

    @JSONField(name = "uri")
    public String uri;

    @JSONField(name = "imgType")
    public String imgType;
    private boolean success;

    /**
     * imageCacheEntry must be non-null, since its cache id and uri are read here.
     */
    public static ExportParam create(CacheEntry2.ImageCacheEntry imageCacheEntry, String imgType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (ExportParam) surgeon.surgeon$dispatch("8", new Object[]{imageCacheEntry, imgType});
        }
        ExportParam exportParam = new ExportParam();
        // Each field write checks its own key before assigning: "7" for imgType and "3" for
        // cacheId. uri goes through setUri and its key "5".
        ISurgeon imgTypeSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(imgTypeSurgeon, "7")) {
            imgTypeSurgeon.surgeon$dispatch("7", new Object[]{exportParam, imgType});
        } else {
            exportParam.imgType = imgType;
        }
        String cacheId = imageCacheEntry.getCacheId();
        ISurgeon cacheIdSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(cacheIdSurgeon, "3")) {
            cacheIdSurgeon.surgeon$dispatch("3", new Object[]{exportParam, cacheId});
        } else {
            exportParam.cacheId = cacheId;
        }
        exportParam.setUri(imageCacheEntry.getUri());
        return exportParam;
    }

    public static void sortParams(List<ExportParam> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{list});
            return;
        }
        // Sorts a copy with BackClickListener as the comparator, then writes each element back by
        // index. The caller's list object is therefore reordered in place and must support set.
        // Arrays.sort on objects is stable, so equal elements keep their order.
        ExportParam[] params = list.toArray(new ExportParam[0]);
        Arrays.sort(params, new BackClickListener());
        for (int i = 0; i < params.length; i++) {
            list.set(i, params[i]);
        }
    }

    public String getCacheId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.cacheId;
    }

    public String getImgType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.imgType;
    }

    public String getUri() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.uri;
    }

    /**
     * Defaults to false; only setSuccess changes it.
     */
    public boolean isSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return ((Boolean) surgeon.surgeon$dispatch("11", new Object[]{this})).booleanValue();
        }
        return this.success;
    }

    public void setSuccess(boolean success) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, Boolean.valueOf(success)});
        } else {
            this.success = success;
        }
    }

    public void setUri(String uri) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, uri});
        } else {
            this.uri = uri;
        }
    }

    /**
     * Labels the success field as mSuccess in the text.
     */
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (String) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return "ExportParam{cacheId='" + this.cacheId + "', uri='" + this.uri + "', imgType='" + this.imgType + "', mSuccess=" + this.success + '}';
    }

    public String buildFileName(SizeInfo sizeInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this, sizeInfo});
        }
        // Each known imgType picks its own string resource and uses it as a format pattern filled
        // with sizeInfo.getSizeName(); for example, "print" formats its resource with the size
        // name. "pose" formats its resource with no arguments, and a null or unknown imgType falls
        // through to "img.jpg". sizeInfo is dereferenced only in the branches that use the size
        // name.
        if ("origin".equals(this.imgType)) {
            return String.format(ResourceUtil.getString(R.string.ExportParam_8ddc658e), new Object[]{sizeInfo.getSizeName()});
        } else if ("format".equals(this.imgType)) {
            return String.format(ResourceUtil.getString(R.string.ExportParam_44fc3856), new Object[]{sizeInfo.getSizeName()});
        } else if ("print".equals(this.imgType)) {
            return String.format(ResourceUtil.getString(R.string.ExportParam_7f433aea), new Object[]{sizeInfo.getSizeName()});
        } else if ("format_blue".equals(this.imgType)) {
            return String.format(ResourceUtil.getString(R.string.ExportParam_0a88b07d), new Object[]{sizeInfo.getSizeName()});
        } else if ("format_white".equals(this.imgType)) {
            return String.format(ResourceUtil.getString(R.string.ExportParam_5c629545), new Object[]{sizeInfo.getSizeName()});
        } else if ("format_grey".equals(this.imgType)) {
            return String.format(ResourceUtil.getString(R.string.ExportParam_d529eb42), new Object[]{sizeInfo.getSizeName()});
        } else if ("format_red".equals(this.imgType)) {
            return String.format(ResourceUtil.getString(R.string.ExportParam_10c894a4), new Object[]{sizeInfo.getSizeName()});
        } else if ("pose".equals(this.imgType)) {
            return String.format(ResourceUtil.getString(R.string.ExportParam_28b1bd62), new Object[0]);
        } else {
            return "img.jpg";
        }
    }
}
