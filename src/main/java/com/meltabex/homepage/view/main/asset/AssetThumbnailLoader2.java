/*
 * Loads the thumbnail for an asset row into an ImageView, choosing a fixed office icon or an image
 * path found through QueryThumbnailBiz. bindThumbnail builds a ThumbnailTag for the row, stores it
 * on the view, and starts an ImageLoadChain that runs PreviewUrlMapper and ThumbnailFetchMapper
 * and then delivers the result on the main thread. loadThumbnailByFid and loadThumbnailByUrl look
 * up a path either by file ids or by picture id plus URL. Each keeps its results in its own
 * ConcurrentHashMap on the loader instance, so a path found once is reused on later binds. Every
 * method first checks InstrumentAPI for the surgeon flag and, if supported, hands the whole call
 * to that dispatcher.
 */
package com.meltabex.homepage.view.main.asset;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;

import result.EmptyResult;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import reactive.ImageLoadChain;
import reactive.Listener;
import services.QueryThumbnailBiz;
import locator.ServiceLocator;

public class AssetThumbnailLoader2 implements AssetThumbnailLoader {
    /**
     * Shared by every method below: when InstrumentAPI.support reports the given id as supported,
     * the call and its arguments go to iSurgeon.surgeon$dispatch and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    // thumbnail paths keyed by fid + local fid
    private final ConcurrentHashMap<String, String> fidThumbCache = new ConcurrentHashMap<>();
    // image paths keyed by thumbnail picture id + url
    private final ConcurrentHashMap<String, String> debugEnabled = new ConcurrentHashMap<>();
    /**
     * Read once from ServiceLocator.isDebug() when the class loads; isDebugEnabled exposes it to
     * PreviewImageTarget in this package.
     */
    private static boolean debugEnabled2 = ServiceLocator.isDebug();

    static boolean isDebugEnabled() {
        return debugEnabled2;
    }

    /**
     * Results from the load chain arrive later, so the tag stored on the view is what lets stale
     * results for a recycled view be recognised and dropped.
     */
    @Override
    public void bindThumbnail(int page, ImageView imageView, AssetItemData data) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, new Integer(page), imageView, data});
            return;
        }
        String previewUrl = getPreviewUrl(data);
        String fid = data.getFileInfo().getFid();
        String localFid = data.getFileInfo().getLocalFid();
        // Plain concatenation, so null parts become the text "null"; e.g. fid "a", localFid "b",
        // picId "p", url "u", updateTag "t" give key "abput". A change in any part, including
        // updateTag, makes a new key.
        String str = fid + localFid + data.getFileInfo().getThumbnailPicId() + previewUrl + data.getFileInfo().getUpdateTag();
        ThumbnailTag thumbnailTag = imageView.getTag() instanceof ThumbnailTag ? (ThumbnailTag) imageView.getTag() : null;
        ThumbnailTag thumbnailTag2 = new ThumbnailTag();
        thumbnailTag2.key = str;
        thumbnailTag2.fid = fid;
        thumbnailTag2.localFid = localFid;
        // The same file with the same key is already bound or loading in this view, so nothing is
        // restarted.
        if (thumbnailTag != null && thumbnailTag.equals(thumbnailTag2)) {
            return;
        }
        // The placeholder is shown only when the view last showed a different file; when only the
        // key changed, the old image stays visible until the new one replaces it.
        if (!(thumbnailTag != null && TextUtils.equals(thumbnailTag.fid, fid) && TextUtils.equals(thumbnailTag.localFid, localFid))) {
            imageView.setImageResource(R.drawable.sk_asset_item_default_image);
        }
        if (debugEnabled2) {
            data.getFileInfo().getFileName();
            imageView.hashCode();
            data.getFileInfo().getFileName();
            imageView.hashCode();
            data.getFileInfo().getThumbnailUrl();
        }
        // Stored before any load starts, so a later bind of the same view replaces it and results
        // for this bind no longer match.
        imageView.setTag(thumbnailTag2);
        // Word, Excel, PDF and PowerPoint items get a fixed icon and no lookup; an office item of
        // none of these types keeps whatever the view already shows.
        if (data.getFileInfo().isOfficeItem()) {
            if (data.getFileInfo().isOfficeWord()) {
                imageView.setImageResource(R.drawable.icon_office_word_padding);
            } else if (data.getFileInfo().isOfficeExcel()) {
                imageView.setImageResource(R.drawable.icon_office_excel_padding);
            } else if (data.getFileInfo().isOfficePdf()) {
                imageView.setImageResource(R.drawable.icon_office_pdf_padding);
            } else if (data.getFileInfo().isOfficePpt()) {
                imageView.setImageResource(R.drawable.icon_office_ppt_padding);
            }
        } else {
            // Any previewUrl, including null, is passed on. The result consumer gets the tag and
            // key of this bind along with the view and page.
            ImageLoadChain.just(data).map(new PreviewUrlMapper(this, previewUrl)).map(new ThumbnailFetchMapper(this, data)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ThumbnailResultConsumer(this, previewUrl, imageView, data, page, thumbnailTag2, str), new ThumbnailErrorConsumer(page));
        }
    }

    public static final class ThumbnailTag {
        private static transient ISurgeon $surgeonFlag;
        String fid;
        String localFid;
        String key;

        @Override
        public boolean equals(Object obj) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                return (Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, obj});
            }
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ThumbnailTag)) {
                return false;
            }
            ThumbnailTag thumbnailTag = (ThumbnailTag) obj;
            return TextUtils.equals(this.key, thumbnailTag.key) && TextUtils.equals(this.fid, thumbnailTag.fid) && TextUtils.equals(this.localFid, thumbnailTag.localFid);
        }

        public int hashCode() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                return ((Integer) iSurgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
            }
            return Objects.hash(this.key, this.fid, this.localFid);
        }

        public String toString() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "3")) {
                return (String) iSurgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return "Tag{key='" + this.key + "', fid='" + this.fid + "', localFid='" + this.localFid + "'}";
        }
    }

    /**
     * Finds a thumbnail path by fid and local fid and reports it, or null, through a
     * ThumbnailFidCallback that wraps the listener. A cache hit or two empty ids answer at once;
     * otherwise the answer comes in the query's callback.
     */
    public static void loadThumbnailByFid(AssetThumbnailLoader2 assetThumbnailLoader2, AssetItemData assetItemData, Listener listener) {
        String fid = assetItemData.getFileInfo().getFid();
        String localFid = assetItemData.getFileInfo().getLocalFid();
        ThumbnailFidCallback thumbnailFidCallback = new ThumbnailFidCallback(listener);
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{assetThumbnailLoader2, fid, localFid, thumbnailFidCallback});
            return;
        }
        String str = fid + localFid;
        // Only non-empty paths are ever stored, so a hit always gives a path.
        if (assetThumbnailLoader2.fidThumbCache.containsKey(str)) {
            thumbnailFidCallback.onReceiveValue((String) assetThumbnailLoader2.fidThumbCache.get(str));
        } else if (TextUtils.isEmpty(fid) && TextUtils.isEmpty(localFid)) {
            thumbnailFidCallback.onReceiveValue(null);
        } else {
            // Only ids that are non-empty go into the request; e.g. fid "f" with an empty local
            // fid sends just {"fid":"f"}.
            JSONObject jSONObject = new JSONObject();
            if (!TextUtils.isEmpty(fid)) {
                jSONObject.put("fid", (Object) fid);
            }
            if (!TextUtils.isEmpty(localFid)) {
                jSONObject.put("localFid", (Object) localFid);
            }
            ServiceLocator.get(QueryThumbnailBiz.class).queryThumbnailPath(jSONObject, response -> {
                String str2;
                if (response != null) {
                    JSONObject data = response.getJSONObject("data");
                    if (data != null) {
                        str2 = data.getString("thumbnailPath");
                    } else {
                        str2 = null;
                    }
                    // An empty or missing thumbnailPath is reported as null and not cached, so the
                    // next call for this file queries again.
                    if (!TextUtils.isEmpty(str2)) {
                        assetThumbnailLoader2.fidThumbCache.put(str, str2);
                        thumbnailFidCallback.onReceiveValue(str2);
                        return;
                    }
                    thumbnailFidCallback.onReceiveValue(null);
                    return;
                }
                thumbnailFidCallback.onReceiveValue(null);
            });
        }
    }

    /**
     * Finds a local image path for the picture id and URL and reports it through a
     * ThumbnailUrlCallback. An empty URL skips the lookup: the listener gets an EmptyResult and
     * then onComplete.
     */
    public static void loadThumbnailByUrl(AssetThumbnailLoader2 assetThumbnailLoader2, String str, AssetItemData assetItemData, Listener listener) {
        if (!TextUtils.isEmpty(str)) {
            String picId = assetItemData.getFileInfo().getThumbnailPicId();
            ThumbnailUrlCallback thumbnailUrlCallback = new ThumbnailUrlCallback(listener);
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                iSurgeon.surgeon$dispatch("1", new Object[]{assetThumbnailLoader2, picId, str, thumbnailUrlCallback});
                return;
            }
            // A null picture id gives keys starting with "null", e.g. picId null and URL "u" give
            // "nullu".
            String str3 = picId + str;
            if (TextUtils.isEmpty(str)) {
                thumbnailUrlCallback.onReceiveValue(null);
                return;
            } else if (assetThumbnailLoader2.debugEnabled.containsKey(str3)) {
                thumbnailUrlCallback.onReceiveValue((String) assetThumbnailLoader2.debugEnabled.get(str3));
                return;
            } else {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("picid", (Object) picId);
                jSONObject.put("url", (Object) str);
                ServiceLocator.get(QueryThumbnailBiz.class).queryImagePath(jSONObject, response -> {
                    if (response == null) {
                        thumbnailUrlCallback.onReceiveValue(null);
                    } else {
                        JSONObject data = response.getJSONObject("data");
                        String string = data != null ? data.getString("imagePath") : null;
                        // The path is delivered before it is cached; a null or empty one is
                        // delivered but not cached.
                        thumbnailUrlCallback.onReceiveValue(string);
                        if (!TextUtils.isEmpty(string)) {
                            assetThumbnailLoader2.debugEnabled.put(str3, string);
                        }
                    }
                });
                return;
            }
        }
        listener.onNext(EmptyResult.create());
        listener.onComplete();
    }

    /**
     * Takes the first non-empty of the preview, thumbnail and detail URLs, in that order, or null
     * if all three are empty.
     */
    private String getPreviewUrl(AssetItemData data) {
        String previewUrl;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (String) iSurgeon.surgeon$dispatch("4", new Object[]{this, data});
        }
        if (!TextUtils.isEmpty(data.getFileInfo().getPreviewUrl())) {
            previewUrl = data.getFileInfo().getPreviewUrl();
        } else if (!TextUtils.isEmpty(data.getFileInfo().getThumbnailUrl())) {
            previewUrl = data.getFileInfo().getThumbnailUrl();
        } else if (!TextUtils.isEmpty(data.getFileInfo().getDetailUrl())) {
            previewUrl = data.getFileInfo().getDetailUrl();
        } else {
            previewUrl = null;
        }
        return previewUrl;
    }
}
