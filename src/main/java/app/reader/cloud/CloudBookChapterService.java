/*
 * Fetches chapter content for a cloud-drive book and turns the JSON reply into
 * CloudDriveBookChapterData. requestChapters adds the requested chapter ids to the book URL, runs
 * the GET and, on a zero "code", passes the body to buildChapterData. That method maps images by
 * id, starts background downloads of uncached image files, and replaces each image placeholder in
 * chapter text with a sized <img> tag. Any failure is logged and yields null.
 */
package app.reader.cloud;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.reader.dataprovider.chapter.data.clouddrive.model.CloudDriveBookChapterData;

import appcontext.AppContextHolder;
import cloudremote.BaseCloudService;
import cloudstorage.CloudFilePaths;
import app.network.ResultCallback;
import networkrequest.DownloadRequest;
import networkrequest.GetRequest;
import locator.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书籍章节信息加载
 */
public class CloudBookChapterService extends BaseCloudService {

    @Override
    protected String getPath() {
        return "/reader/doc/chapters";
    }


    /**
     * Returns null when no URL can be built, the HTTP call fails, the reply code is non-zero, the
     * body is empty or lacks "data", or parsing throws; otherwise the data is stamped with bookId
     * as both book id and fid.
     */
    public CloudDriveBookChapterData requestChapters(String chapterIds, String bookId, String userAgent, String cacheDir) {
        String requestUrl = getBookRequestUrl(bookId);
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        // The query is changed only when chapterIds is non-empty; otherwise the bare book URL is
        // requested.
        if (!TextUtils.isEmpty(chapterIds) && !TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty("chapter_ids")) {
            int anchorIndex = requestUrl.indexOf("#");
            // A fragment is split off so the parameter lands before it, for example "h/p?a=1#top"
            // with "c1,c2" becomes "h/p?a=1&chapter_ids=c1,c2#top"; a '#' at index 0 is not split.
            boolean hasAnchor = anchorIndex > 0;
            String anchor = null;
            if (hasAnchor) {
                anchor = requestUrl.substring(anchorIndex);
                requestUrl = requestUrl.substring(0, anchorIndex);
            }
            if (requestUrl.indexOf("?") < 0) {
                requestUrl += "?" + "chapter_ids" + "=";
            } else {
                requestUrl += "&" + "chapter_ids" + "=";
            }
            if (chapterIds == null) {
                chapterIds = "";
            }
            requestUrl += chapterIds;
            if (hasAnchor) {
                requestUrl += anchor;
            }
        }
        GetRequest request = new GetRequest(requestUrl);
        // Keeping the origin data is what lets getOriginJson return the raw body parsed below.
        request.setKeepOriginData(true);
        // The result is used right away, so this method returns only after the response arrives,
        // unlike the callback-based downloads in buildChapterData.
        HttpResult<Object> r = request.execute(Object.class);
        CloudDriveBookChapterData result = null;
        if (r.isSuccessCode()) {
            try {
                String response = r.getOriginJson();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject data = new JSONObject(response);
                    // optInt yields 0 when "code" is absent, so a body without it is taken as
                    // success.
                    int code = data.optInt("code");
                    String errMsg = data.optString("msg");
                    if (code == 0) {
                        result = buildChapterData(data, bookId, cacheDir, userAgent);
                    } else {
                        ServiceLocator.get(LogApi.class).e("CloudBookChapterRemoteService", "requestChaptersInner fail:" + code + ", msg=" + errMsg);
                    }
                }
            } catch (Throwable e) {
                ServiceLocator.get(LogApi.class).e("CloudBookChapterRemoteService", "requestChaptersInner err:" + e.getMessage());
            }
        } else {
            ServiceLocator.get(LogApi.class).e("CloudBookChapterRemoteService", "requestChaptersInner fail, result:" + r.getCode()
                    + ", message=" + r.getMessage());
        }
        if (result != null) {
            result.setBookId(bookId);
            result.setFid(bookId);
        }
        return result;
    }

    /**
     * Image downloads are queued and not awaited, so the returned data can come back before its
     * image files exist in the cache.
     */
    private CloudDriveBookChapterData buildChapterData(JSONObject response, String bookId, String cacheDir, String userAgent) {
        if (response == null) {
            return null;
        }
        JSONObject object = response.optJSONObject("data");
        if (object != null) {
            CloudDriveBookChapterData result = new CloudDriveBookChapterData();
            JSONArray images = object.optJSONArray("images");
            Map<String, CloudDriveBookChapterData.ImageItem> images1 = new HashMap<>();
            if (images != null && images.length() > 0) {
                // The cache file path is this string with the hash appended and no separator
                // added, so it must end in one for the files to land inside the directory.
                String parent = CloudFilePaths.getImageCacheDir(cacheDir, bookId, userAgent);
                File parentFile = new File(parent);
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                for (int i = 0; i < images.length(); i++) {
                    JSONObject image = images.optJSONObject(i);
                    CloudDriveBookChapterData.ImageItem item = new CloudDriveBookChapterData.ImageItem();
                    String id = image.optString("id");
                    item.setId(id);
                    item.setUrl(image.optString("url"));
                    item.setWidth(image.optInt("width"));
                    item.setHeight(image.optInt("height"));
                    // Items with the same id replace earlier ones, so the last one wins.
                    images1.put(id, item);
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        String md5Filename = Md5Utils.stringMd5(item.getUrl(), false);
                        File cacheFile = new File(parent + md5Filename);
                        // A file already named by the URL's MD5 is reused, so each URL is
                        // downloaded at most once per cache directory.
                        if (!cacheFile.exists()) {
                            HttpRequest2<DownloadRequest> downloadRequest = new DownloadRequest(item.getUrl());
                            downloadRequest.setKeepOriginData(true);
                            downloadRequest.setReturnRawBytes(true);
                            downloadRequest.enqueueDownload(new ResultCallback<Object>() {
                                @Override
                                public void onSuccess(@NonNull HttpResult<Object> result) {
                                    byte[] data = result.getOriginBytes();
                                    InputStream inputStream = new ByteArrayInputStream(data);
                                    // The raw response bytes are written to the cache file as they
                                    // are.
                                    FileUtils.copyToFile(inputStream, cacheFile);
                                }

                                @Override
                                public void onFailure(@NonNull HttpException exception) {
                                    exception.getMessage();
                                }
                            });
                        }
                    }
                }
            }
            // The list follows HashMap order, not the order of the "images" array.
            result.setImages(new ArrayList<>(images1.values()));

            JSONArray chapters = object.optJSONArray("chapters");
            List<CloudDriveBookChapterData.NovelChapterItem> items = new ArrayList<>();
            if (chapters != null && chapters.length() > 0) {
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject oc = chapters.optJSONObject(i);
                    CloudDriveBookChapterData.NovelChapterItem item = new CloudDriveBookChapterData.NovelChapterItem();
                    item.setId(oc.optString("id"));
                    item.setName(oc.optString("name"));
                    String content = oc.optString("content");
                    if (TextUtils.isEmpty(content)) {
                        // A chapter without content shows its name as its text.
                        content = item.getName();
                    } else {
                        // Placeholders arrive HTML-escaped, like "&lt;!--{img:ID}--&gt;". The lazy
                        // group captures ID up to the first '}'.
                        String regEx = "&lt;!--\\{img:(.*?)\\}--&gt;";
                        Pattern pattern = Pattern.compile(regEx);
                        Matcher matcher = pattern.matcher(content);
                        // The matcher scans the original string, and replacing into content makes
                        // a new string, so later match positions don't shift; a placeholder seen
                        // again has already been replaced, and the repeat replaces nothing.
                        while (matcher.find()) {
                            // The pattern has one group, so the loop runs once: group 0 is the
                            // whole placeholder and group 1 is the image id.
                            for (int x = 0; x < matcher.groupCount() * 2; x = x + 2) {
                                String oldCollect = matcher.group(x);
                                String imageId = matcher.group(x + 1);
                                CloudDriveBookChapterData.ImageItem imageItem = images1.get(imageId);
                                // Placeholders whose id is not in the image map stay in the text
                                // unchanged.
                                if (imageItem != null) {
                                    // The suffix is joined with '&', so it assumes the URL already
                                    // has a query string.
                                    String src = imageItem.getUrl() + "&img_" + imageId + "=uc.jpg";
                                    int width = imageItem.getWidth();
                                    int height = imageItem.getHeight();
                                    float wr = width / (float) DensityUtils.getScreenWidth(AppContextHolder.getContext());
                                    float hr = height / (float) DensityUtils.getScreenHeight(AppContextHolder.getContext());
                                    float whr = width / (float) height;
                                    float hwr = height / (float) width;
                                    int fixedWidth;
                                    int fixedHeight;
                                    // The image is fitted on its more constraining side and scaled
                                    // to the screen only when it exceeds it. On a 1080x1920
                                    // screen, a 2160x1000 image takes the width branch (wr 2 beats
                                    // hr 0.52) and becomes 1080x500, and a 500x4000 image becomes
                                    // 240x1920. Smaller images keep their own size.
                                    if (hr > wr) {
                                        fixedHeight = hr > 1f ? DensityUtils.getScreenHeight(AppContextHolder.getContext()) : height;
                                        fixedWidth = (int) (whr * fixedHeight);
                                    } else {
                                        fixedWidth = wr > 1f ? DensityUtils.getScreenWidth(AppContextHolder.getContext()) : width;
                                        fixedHeight = (int) (hwr * fixedWidth);
                                    }
                                    // String.replace swaps every copy of this placeholder text in
                                    // content.
                                    content = content.replace(oldCollect, String.format("<img src=\"%1$s\"  height=\"%2$d\" width=\"%3$d\"/>"
                                            , src, fixedHeight, fixedWidth));
                                }
                            }
                        }
                    }
                    item.setContent(content);
                    items.add(item);
                }
            }
            result.setChapters(items);
            return result;
        }
        return null;
    }

}
