/*
 * Fills an AIStudioPublishData held in publishData from picked items, and parses a JSON string
 * into a fresh AIStudioPublishData. The three fill methods create publishData on first use and
 * then overwrite shared fields such as agent id, prompt and source template id, so the most recent
 * call decides those values. Every method first asks InstrumentAPI.support whether the static
 * $surgeonFlag handles its key; if so, it passes its arguments to surgeon$dispatch and skips its
 * own body. create builds one ImageItem2 the same way fillFromItems does, without touching
 * publishData.
 */
package app.aistudio.publish;

import android.text.TextUtils;

import com.talvovex.publish.data.AIStudioPublishData;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublishDataConverter {

    private static transient ISurgeon $surgeonFlag;

    public boolean selected = false;
    public Boolean checked = Boolean.FALSE;
    public AIStudioPublishData publishData;
    public String recordId;

    /**
     * Converts the picked images into the image list of the publish data.
     */
    public void fillFromItems(List<ImagePickItem> items) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, items});
            return;
        }

        // Creating publishData here lets this method run before any other setter; an existing
        // publishData keeps its title, content and other fields.
        if (publishData == null) {
            publishData = new AIStudioPublishData();
        }

        ArrayList<ImageItem2> result = new ArrayList<>();
        // The per-item setters run inside the loop, so with several items the agent id and source
        // template id of the last item remain. With an empty list none of them run, any template
        // or video stays set, and images become an empty list.
        for (ImagePickItem imageItem : items) {
            // The seventh argument encodes fromTemplate as 1 or 0, the same encoding
            // parsePublishData reads back from "sourceType", where 1 means from a template.
            ImageItem2 albumImageItem = new ImageItem2(imageItem.resourceId, imageItem.getUrl(), imageItem.format, imageItem.size,
                    imageItem.width, imageItem.height, imageItem.fromTemplate ? 1 : 0, imageItem.fromTemplate, imageItem.sourceTemplateId);
            publishData.setSourceTemplateId(imageItem.sourceTemplateId);
            publishData.setSourceTemplateName("");
            publishData.setPrompt("");
            albumImageItem.setRecordId(imageItem.recordId);
            publishData.setAgentId(imageItem.agentId);
            // Clearing template and video here means a non-empty image list replaces any template
            // or video set earlier by setTemplateItem or setVideoItem.
            publishData.setTemplate(null);
            publishData.setVideo(null);
            result.add(albumImageItem);
        }

        // The list is replaced, not appended to, so images from earlier calls are dropped.
        publishData.setImages(result);
    }

    /**
     * Sets a template item on the publish data.
     */
    public void setTemplateItem(@NotNull ImagePickItem templateItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, templateItem});
            return;
        }

        if(null == publishData){
            publishData = new AIStudioPublishData();
        }
        // The thumbnail is preferred: an item with thumbnail "t.jpg" and url "full.jpg" gives
        // "t.jpg", and a null or empty thumbnail falls back to the full url.
        String url = TextUtils.isEmpty(templateItem.getThumbnailUrl()) ? templateItem.getUrl() : templateItem.getThumbnailUrl();
        // Only the url and the template name are filled; the two middle fields stay empty, unlike
        // parsePublishData, which fills the second with template_id.
        PublishTemplate publishTemplate = new PublishTemplate(url, "", "", templateItem.templateName);
        publishTemplate.setRecordId(templateItem.recordId);
        publishData.setAgentId(templateItem.agentId);
        publishData.setPrompt("");
        publishData.setSourceTemplateId(templateItem.sourceTemplateId);
        publishData.setSourceTemplateName("");
        // Images and video already on publishData are not cleared here.
        publishData.setTemplate(publishTemplate);

    }

    /**
     * Sets a video item on the publish data.
     */
    public void setVideoItem(ImagePickItem  videoItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, videoItem});
            return;
        }

        if(null == publishData){
            publishData = new AIStudioPublishData();
        }
        LocalMediaSource video = new LocalMediaSource(videoItem.resourceId, videoItem.getThumbnailUrl(), videoItem.getUrl(), videoItem.format, videoItem.size, videoItem.width, videoItem.height,videoItem.duration);
        publishData.setSourceTemplateId(videoItem.sourceTemplateId);
        publishData.setSourceTemplateName("");
        publishData.setAgentId(videoItem.agentId);
        publishData.setPrompt("");
        // A url that URLUtil reports as unplayable forces playable to false whatever the item
        // says; otherwise the item's own isPlayable value is kept.
        video.setPlayable(URLUtil.isUnplayableUrl(videoItem.getUrl()) ? false : videoItem.isPlayable());
        video.setCoverUrl(videoItem.coverUrl);
        video.setRecordId(videoItem.recordId);
        // Images and template already set remain alongside the video.
        publishData.setVideo(video);
    }

    /**
     * Converts a picked image into an ImageItem2.
    */
    public static ImageItem2 create(ImagePickItem imagePickItem){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (ImageItem2) surgeon.surgeon$dispatch("5", new Object[]{imagePickItem});
        }

        // These are the same constructor arguments as in fillFromItems, so both paths produce
        // equal items for the same input.
        ImageItem2 imageItem = new ImageItem2(imagePickItem.resourceId, imagePickItem.getUrl(), imagePickItem.format, imagePickItem.size,
                imagePickItem.width, imagePickItem.height, imagePickItem.fromTemplate ? 1 : 0, imagePickItem.fromTemplate, imagePickItem.sourceTemplateId);
        imageItem.setRecordId(imagePickItem.recordId);
        return imageItem;
    }

    /**
     * Builds publish data from a JSON string; returns null if it is empty or cannot be parsed.
     * Images take precedence over videos, and videos over pags.
     */
    public AIStudioPublishData parsePublishData(String publishDataJSONArray) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (AIStudioPublishData) surgeon.surgeon$dispatch("1", new Object[]{this, publishDataJSONArray});
        }

        // Null or "" returns null before any parsing.
        if (TextUtils.isEmpty(publishDataJSONArray)) {
            return null;
        }

        try {
            AIStudioPublishData publishData = new AIStudioPublishData();
            JSONObject rootJson = new JSONObject(publishDataJSONArray);

            publishData.setTitle(rootJson.optString("title", ""));
            publishData.setContent(rootJson.optString("content", ""));
            publishData.setSourceRecordId(rootJson.optString("sourceRecordId", ""));
            // This id is kept in a local because every parsed image below is tagged with this
            // root-level id rather than one from its own JSON.
            String sourceTemplateId = rootJson.optString("sourceTemplateId", "");
            publishData.setSourceTemplateId(sourceTemplateId);
            publishData.setSourceTemplateName(rootJson.optString("sourceTemplateName", ""));

            publishData.setHasRefImages(rootJson.optBoolean("hasRefImages", false));
            // A missing array leaves the list as AIStudioPublishData created it. Non-object
            // elements are skipped, and an object without cdnUrl adds "".
            JSONArray referImages = rootJson.optJSONArray("referImages");
            if (referImages != null) {
                for (int i = 0; i < referImages.length(); i++) {
                    JSONObject json = referImages.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    String cdnUrl = json.optString("cdnUrl", "");
                    publishData.getReferImages().add(cdnUrl);
                }
            }

            publishData.setScene(rootJson.optString("scene", ""));
            publishData.setSize(rootJson.optString("size", ""));
            publishData.setModelName(rootJson.optString("model_name", ""));
            publishData.getReferImages().size();
            publishData.setPrompt(rootJson.optString("prompt", ""));

            publishData.setCommentToSource(rootJson.optBoolean("commentToSource", false));
            publishData.setDownloadEnable(rootJson.optBoolean("downloadEnable", false));

            publishData.setActivityId(rootJson.optString("activity_id", ""));
            publishData.setActivityTitle(rootJson.optString("activity_title", ""));
            JSONArray imagesJsonArray = rootJson.optJSONArray("images");
            JSONArray videosJsonArray = rootJson.optJSONArray("videos");
            JSONArray pagsJsonArray = rootJson.optJSONArray("pags");
            // Only one media kind is kept. A non-empty images array wins even if videos or pags
            // exist, and an empty array counts as absent, so {"images":[],"videos":[{...}]} yields
            // a video.
            if (imagesJsonArray != null && imagesJsonArray.length() > 0) {

                for (int i = 0; i < imagesJsonArray.length(); i++) {
                    JSONObject json = imagesJsonArray.optJSONObject(i);
                    if (json != null) {
                        // sourceType is read twice: once as the raw int and once as the
                        // fromTemplate flag, which is true only when it equals 1.
                        ImageItem2 imagePickItem = new ImageItem2(json.optString("resourceId"), json.optString("url"), json.optString("format"), json.optLong("size"),
                                json.optInt("width"), json.optInt("height"), json.optInt("sourceType"), json.optInt("sourceType") == 1, sourceTemplateId);
                        imagePickItem.setRecordId(json.optString("recordId"));
                        imagePickItem.setAgentId(json.optString("agentId"));
                        publishData.getImages().add(imagePickItem);
                    }
                }
            }else if( videosJsonArray != null && videosJsonArray.length() > 0) {

                // Only the first video is used; size and duration are passed as 0 because no JSON
                // fields are read for them.
                JSONObject json = videosJsonArray.optJSONObject(0);
                LocalMediaSource video = new LocalMediaSource(json.optString("resourceId"), json.optString("thumbUrl"), json.optString("url"), json.optString("format"), 0, json.optInt("width", 0), json.optInt("height", 0),0);
                video.setRecordId(json.optString("recordId"));
                publishData.setVideo(video);
            }else if( pagsJsonArray != null && pagsJsonArray.length() > 0 ){
                JSONObject json = pagsJsonArray.optJSONObject(0);
                // The whole input string is passed as the third argument, so the template carries
                // the complete original JSON.
                PublishTemplate template = new PublishTemplate(json.optString("thumbUrl"),json.optString("template_id"),publishDataJSONArray,"");
                template.setRecordId(json.optString("recordId"));
                publishData.setTemplate(template);
            }

            return publishData;
        } catch (Exception e) {
            return null;
        }
    }
}
