/*
 * Supplies the search page's list of AI tools from the CMS module "cms_search_page_ai_tool", and
 * falls back to a built-in list of nine tools when the CMS gives no list. ensureInitialized reads
 * the stored config lazily and runs processCmsData, which resolves icon paths, applies built-in
 * icons and registers each tool's modality with AiToolRouter. It then subscribes this singleton,
 * so that onMultiDataChanged can repeat the processing and pass new data to the optional callback.
 * The key lookups and URL tests all read getAiToolList or cmsData. The jump methods copy deeplink
 * query parameters into a JSON ext_info and a MellaZoJumpData on the action param. Each
 * non-constructor method first checks the surgeon hook and, when the hook reports support for that
 * method's id, forwards the call and skips its own body.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.ucweb.common.util.network.URLUtil;

import aitool2.AiToolRouter;
import util.StringUtils2;
import weakref.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the CMS multi-data listener so that the single instance, subscribed in
 * registerMultiData, receives updated tool lists.
 */
public class AiToolCmsManager implements MultiDataConfigListener<SearchAiToolCmsData> {
   /**
    * Instrumentation hook consulted at the top of each method before the local body runs.
    */
   private static transient ISurgeon $surgeonFlag;
   /**
    * Last processed payload, taken from the first entry of multiData's business list; a later
    * multiData whose list is empty or missing leaves the previous value in place.
    */
   private SearchAiToolCmsData cmsData;
   /**
    * Optional listener, notified only from onMultiDataChanged after reprocessing; the first load
    * in ensureInitialized does not notify it.
    */
   private ValueCallback<SearchAiToolCmsData> callback;
   /**
    * Becomes true only after fetch, processing and subscription have all completed; volatile makes
    * the write visible across threads, and the check itself runs under the instance lock.
    */
   private volatile boolean initialized;
   /**
    * Raw CMS result, holding the business list and the folder of the downloaded image pack that
    * icon file names are resolved against.
    */
   private CMSMultiData<SearchAiToolCmsData> multiData;
   /**
    * Maps every QkEvoSearchAiConfig key to its built-in icon; the static initializer fills it
    * once.
    */
   private static final Map<String, String> hardCodeIconMap = new HashMap<>();

   /**
    * Builds a natively rendered tool from a built-in config, with an empty template id.
    */
   private SearchAiToolCmsData.AiToolData buildDefaultAiTool(QkEvoSearchAiConfig iconConfig) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "9")) {
         return (SearchAiToolCmsData.AiToolData)surgeon.surgeon$dispatch("9", new Object[]{this, iconConfig});
      } else {
         return this.buildAiTool(iconConfig, "", false);
      }
   }

   /**
    * Builds a ubox-rendered tool whose templateId is tmpId, for example ai_write for AI_WRITE.
    */
   private SearchAiToolCmsData.AiToolData buildUboxAiTool(QkEvoSearchAiConfig iconConfig, String tmpId) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "10")) {
         return (SearchAiToolCmsData.AiToolData)surgeon.surgeon$dispatch("10", new Object[]{this, iconConfig, tmpId});
      } else {
         return this.buildAiTool(iconConfig, tmpId, true);
      }
   }

   /**
    * Copies the key, built-in icon, title, deeplink and close-page flag from the config. Only
    * native tools get the small icon and only ubox tools get a template id, so renderType always
    * agrees with which of the two fields is set.
    */
   private SearchAiToolCmsData.AiToolData buildAiTool(QkEvoSearchAiConfig iconConfig, String tmpId, boolean isUbox) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "11")) {
         return (SearchAiToolCmsData.AiToolData)surgeon.surgeon$dispatch("11", new Object[]{this, iconConfig, tmpId, isUbox});
      } else {
         SearchAiToolCmsData.AiToolData fp = new SearchAiToolCmsData.AiToolData();
         fp.key = iconConfig.getKey();
         fp.iconRes = iconConfig.getHardCodeIcon();
         fp.title = iconConfig.getTitle();
         fp.deeplink = iconConfig.getDeeplink();
         fp.closeSearchPage = iconConfig.getClosePage();
         fp.renderType = isUbox ? "ubox" : "native";
         if (isUbox) {
            fp.templateId = tmpId;
         } else {
            fp.iconSmall = iconConfig.getSmallIcon();
         }

         return fp;
      }
   }

   /**
    * Private, so InstanceHolder owns the only instance; nothing is loaded until ensureInitialized
    * runs.
    */
   private AiToolCmsManager() {
      this.initialized = false;
   }

   /**
    * Returns the holder-based singleton, which the JVM creates on first access to InstanceHolder.
    */
   public static AiToolCmsManager getInstance() {
      ISurgeon surgeon = $surgeonFlag;
      return InstrumentAPI.support(surgeon, "1")
         ? (AiToolCmsManager)surgeon.surgeon$dispatch("1", new Object[0])
         : AiToolCmsManager.InstanceHolder.instance;
   }

   /**
    * Refreshes cmsData from multiData and enriches its tools in place; ensureInitialized and
    * onMultiDataChanged both call it after setting multiData.
    */
   private void processCmsData() {
      ISurgeon surgeon = $surgeonFlag;
      if (!InstrumentAPI.support(surgeon, "3")) {
         // Only the first business entry is used; an empty or missing list keeps whatever cmsData
         // already held.
         if (this.multiData != null && this.multiData.getBizDataList() != null && !this.multiData.getBizDataList().isEmpty()) {
            this.cmsData = (SearchAiToolCmsData)this.multiData.getBizDataList().get(0);
         }

         // Icon enrichment and the template update run only when a non-empty tool list exists.
         if (this.cmsData != null && this.multiData != null && this.cmsData.aiToolList != null && !this.cmsData.aiToolList.isEmpty()) {
            for(SearchAiToolCmsData.AiToolData data : this.cmsData.aiToolList) {
               // resolve icon file names against the downloaded image pack
               if (this.multiData != null && this.multiData.getImagePackSavePath() != null) {
                  if (data.icon != null) {
                     // The icon name is replaced by its full path, so pack path /data/pack and
                     // icon a.png give /data/pack/a.png. The small icon's path goes to
                     // smallIconPath instead, which leaves iconSmall as the bare name.
                     data.icon = this.multiData.getImagePackSavePath() + File.separator + data.icon;
                  }

                  if (!TextUtils.isEmpty(data.iconSmall)) {
                     data.smallIconPath = this.multiData.getImagePackSavePath() + File.separator + data.iconSmall;
                  }
               }

               // use the built-in icon of the tool with the same key
               for(Map.Entry<String, String> entry : hardCodeIconMap.entrySet()) {
                  // A CMS tool whose key matches a built-in config takes that config's built-in
                  // icon and overrides any iconRes the CMS sent; tools with unmatched keys keep
                  // their own.
                  if (entry != null && TextUtils.equals(entry.getKey(), data.key) && entry.getValue() != null) {
                     data.iconRes = entry.getValue();
                  }
               }
            }

            // Passes the payload to the template manager only after the icon paths have been
            // resolved.
            AiToolTemplateManager.INSTANCE.updateAiToolData(this.cmsData);
         }

         // Modality registration runs whenever a tool list exists, even without an image pack
         // path, and maps each deeplink's modality to the tool's key in AiToolRouter.
         if (this.cmsData != null && this.cmsData.aiToolList != null) {
            for(SearchAiToolCmsData.AiToolData data : this.cmsData.aiToolList) {
               String modality = AiToolRouter.extractModality(data.getDeeplink());
               if (!TextUtils.isEmpty(modality) && !TextUtils.isEmpty(data.key)) {
                  AiToolRouter.registerToolName(modality, data.key);
               }
            }
         }
      } else {
         surgeon.surgeon$dispatch("3", new Object[]{this});
      }
   }

   /**
    * Initializes on first use. Returns the CMS list object itself when it is non-empty; otherwise
    * it returns a default list built anew on each call, so edits to a default list do not persist.
    */
   public List<SearchAiToolCmsData.AiToolData> getAiToolList() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "4")) {
         return (List)surgeon.surgeon$dispatch("4", new Object[]{this});
      } else {
         this.ensureInitialized();
         return this.cmsData != null && this.cmsData.aiToolList != null && !this.cmsData.aiToolList.isEmpty()
            ? this.cmsData.aiToolList
            : this.createDefaultToolList();
      }
   }

   /**
    * Builds the fallback list in display order: write, picture, picture edit, scholarship, answer,
    * file summary, translate, video summary, video. Write and scholarship use the ubox templates
    * ai_write and ai_academic, and the other seven render natively.
    */
   private List<SearchAiToolCmsData.AiToolData> createDefaultToolList() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "8")) {
         return (List)surgeon.surgeon$dispatch("8", new Object[]{this});
      } else {
         List<SearchAiToolCmsData.AiToolData> list = new ArrayList();
         SearchAiToolCmsData.AiToolData aiWriteFp = this.buildUboxAiTool(QkEvoSearchAiConfig.AI_WRITE, "ai_write");
         list.add(aiWriteFp);
         SearchAiToolCmsData.AiToolData aiImageFp = this.buildDefaultAiTool(QkEvoSearchAiConfig.AI_PIC);
         list.add(aiImageFp);
         SearchAiToolCmsData.AiToolData aiEditImageFp = this.buildDefaultAiTool(QkEvoSearchAiConfig.AI_EDIT_PIC);
         list.add(aiEditImageFp);
         SearchAiToolCmsData.AiToolData aiScholarshipFp = this.buildUboxAiTool(QkEvoSearchAiConfig.AI_SCHOLARSHIP, "ai_academic");
         list.add(aiScholarshipFp);
         SearchAiToolCmsData.AiToolData qkEvoSearchAiConfig = this.buildDefaultAiTool(QkEvoSearchAiConfig.AI_ANSWER_QUESTION);
         list.add(qkEvoSearchAiConfig);
         SearchAiToolCmsData.AiToolData fileSummarizeFp = this.buildDefaultAiTool(QkEvoSearchAiConfig.AI_FILE_SUMMARIZE);
         list.add(fileSummarizeFp);
         SearchAiToolCmsData.AiToolData translateFp = this.buildDefaultAiTool(QkEvoSearchAiConfig.AI_TRANSLATE);
         list.add(translateFp);
         SearchAiToolCmsData.AiToolData videoSummarizeFp = this.buildDefaultAiTool(QkEvoSearchAiConfig.AI_VIDEO_SUMMARIZE);
         list.add(videoSummarizeFp);
         SearchAiToolCmsData.AiToolData mivoViaFp = this.buildDefaultAiTool(QkEvoSearchAiConfig.AI_VIDEO);
         list.add(mivoViaFp);
         return list;
      }
   }

   /**
    * Returns the image pack folder after initialization, or an empty string when no CMS config was
    * read.
    */
   public String getImagePackSavePath() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "23")) {
         return (String)surgeon.surgeon$dispatch("23", new Object[]{this});
      } else {
         this.ensureInitialized();
         return this.multiData != null ? this.multiData.getImagePackSavePath() : "";
      }
   }

   /**
    * Matches by modality rather than by full URL: the first tool whose own valid deeplink yields
    * the same modality as deeplinkUrl is returned. The result is null when the URL is invalid, has
    * no modality, or matches no tool.
    */
   public SearchAiToolCmsData.AiToolData getAiToolByDeeplink(String deeplinkUrl) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "18")) {
         return (SearchAiToolCmsData.AiToolData)surgeon.surgeon$dispatch("18", new Object[]{this, deeplinkUrl});
      } else if (!URLUtil.isValidUrl(deeplinkUrl)) {
         return null;
      } else {
         List<SearchAiToolCmsData.AiToolData> toolList = this.getAiToolList();
         if (toolList != null && !toolList.isEmpty()) {
            String inputModality = AiToolRouter.extractModality(deeplinkUrl);
            if (TextUtils.isEmpty(inputModality)) {
               return null;
            } else {
               for(SearchAiToolCmsData.AiToolData tool : toolList) {
                  if (tool != null) {
                     String cmsDeeplink = tool.getDeeplink();
                     if (!TextUtils.isEmpty(cmsDeeplink) && URLUtil.isValidUrl(cmsDeeplink)) {
                        String cmsModality = AiToolRouter.extractModality(cmsDeeplink);
                        if (TextUtils.equals(cmsModality, inputModality)) {
                           return tool;
                        }
                     }
                  }
               }

               return null;
            }
         } else {
            return null;
         }
      }
   }

   /**
    * Searches only the CMS list and never the defaults, so it returns null until CMS data exists;
    * getAiToolByKey also covers the built-in defaults.
    */
   public SearchAiToolCmsData.AiToolData findAiToolByKey(String key) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "7")) {
         return (SearchAiToolCmsData.AiToolData)surgeon.surgeon$dispatch("7", new Object[]{this, key});
      } else {
         this.ensureInitialized();
         if (StringUtils2.isNotEmpty(key) && this.cmsData != null && !CollectionUtils.isEmpty(this.cmsData.aiToolList)) {
            for(SearchAiToolCmsData.AiToolData tool : this.cmsData.aiToolList) {
               if (tool != null && StringUtils2.areEqual(key, tool.key)) {
                  return tool;
               }
            }

            return null;
         } else {
            return null;
         }
      }
   }

   /**
    * Works like findAiToolByKey but over getAiToolList, so a built-in default with this key is
    * found when the CMS list is empty.
    */
   public SearchAiToolCmsData.AiToolData getAiToolByKey(String key) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "6")) {
         return (SearchAiToolCmsData.AiToolData)surgeon.surgeon$dispatch("6", new Object[]{this, key});
      } else {
         List<SearchAiToolCmsData.AiToolData> toolList = this.getAiToolList();
         if (StringUtils2.isNotEmpty(key) && !CollectionUtils.isEmpty(toolList)) {
            for(SearchAiToolCmsData.AiToolData tool : toolList) {
               if (tool != null && StringUtils2.areEqual(key, tool.key)) {
                  return tool;
               }
            }

            return null;
         } else {
            return null;
         }
      }
   }

   /**
    * True when url starts with the prefix that URLUtil.getUrlPrefix derives from the AI_WRITE
    * tool's valid deeplink; invalid URLs and empty lists give false.
    */
   public boolean isAiWriteUrl(String url) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "12")) {
         return (Boolean)surgeon.surgeon$dispatch("12", new Object[]{this, url});
      } else if (!URLUtil.isValidUrl(url)) {
         return false;
      } else {
         List<SearchAiToolCmsData.AiToolData> toolList = this.getAiToolList();
         if (toolList != null && !toolList.isEmpty()) {
            for(SearchAiToolCmsData.AiToolData tool : toolList) {
               // Only non-null tools keyed AI_WRITE get past this condition.
               if ((tool == null || TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_WRITE.getKey())) && tool != null) {
                  String cmsDeeplink = tool.getDeeplink();
                  if (!TextUtils.isEmpty(cmsDeeplink) && URLUtil.isValidUrl(cmsDeeplink)) {
                     String cmsPrefix = URLUtil.getUrlPrefix(cmsDeeplink);
                     if (url != null && url.startsWith(cmsPrefix)) {
                        return true;
                     }
                  }
               }
            }

            return false;
         } else {
            return false;
         }
      }
   }

   /**
    * True if url matches the write, scholarship or picture tool; each check runs on the singleton
    * and does its own getAiToolList pass, and the video test isMivoViaUrl is not included.
    */
   public boolean isAiToolUrl(String url) {
      ISurgeon surgeon = $surgeonFlag;
      return InstrumentAPI.support(surgeon, "22")
         ? (Boolean)surgeon.surgeon$dispatch("22", new Object[]{this, url})
         : getInstance().isAiWriteUrl(url) || getInstance().isAiScholarshipUrl(url) || getInstance().isMellaZoUrl(url);
   }

   /**
    * Uses the same prefix test as isAiWriteUrl but against the AI_PIC tool's deeplink;
    * jumpToMellaZoResult uses it to decide whether to act.
    */
   public boolean isMellaZoUrl(String url) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "13")) {
         return (Boolean)surgeon.surgeon$dispatch("13", new Object[]{this, url});
      } else if (!URLUtil.isValidUrl(url)) {
         return false;
      } else {
         List<SearchAiToolCmsData.AiToolData> toolList = this.getAiToolList();
         if (toolList != null && !toolList.isEmpty()) {
            for(SearchAiToolCmsData.AiToolData tool : toolList) {
               if (tool != null && TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_PIC.getKey())) {
                  String cmsDeeplink = tool.getDeeplink();
                  if (!TextUtils.isEmpty(cmsDeeplink) && URLUtil.isValidUrl(cmsDeeplink)) {
                     String cmsPrefix = URLUtil.getUrlPrefix(cmsDeeplink);
                     if (url != null && url.startsWith(cmsPrefix)) {
                        return true;
                     }
                  }
               }
            }

            return false;
         } else {
            return false;
         }
      }
   }

   /**
    * Stricter than the other URL tests: after the prefix match, the modality of url must also
    * equal the modality of the scholarship deeplink.
    */
   public boolean isAiScholarshipUrl(String url) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "17")) {
         return (Boolean)surgeon.surgeon$dispatch("17", new Object[]{this, url});
      } else if (!URLUtil.isValidUrl(url)) {
         return false;
      } else {
         List<SearchAiToolCmsData.AiToolData> toolList = this.getAiToolList();
         if (toolList != null && !toolList.isEmpty()) {
            for(SearchAiToolCmsData.AiToolData tool : toolList) {
               if (tool != null && TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_SCHOLARSHIP.getKey())) {
                  String cmsDeeplink = tool.getDeeplink();
                  if (!TextUtils.isEmpty(cmsDeeplink) && URLUtil.isValidUrl(cmsDeeplink)) {
                     String cmsPrefix = URLUtil.getUrlPrefix(cmsDeeplink);
                     if (url != null && url.startsWith(cmsPrefix)) {
                        String cmsModality = AiToolRouter.extractModality(cmsDeeplink);
                        // A scholarship deeplink without a modality ends the whole search with
                        // false instead of trying later tools.
                        if (TextUtils.isEmpty(cmsModality)) {
                           return false;
                        }

                        String inputModality = AiToolRouter.extractModality(url);
                        if (cmsModality.equals(inputModality)) {
                           return true;
                        }
                     }
                  }
               }
            }

            return false;
         } else {
            return false;
         }
      }
   }

   /**
    * Synchronized so that concurrent first calls fetch, process and subscribe only once.
    * processCmsData needs multiData already set, and initialized is set last, so an exception in
    * any step leaves it false.
    */
   public synchronized void ensureInitialized() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "2")) {
         surgeon.surgeon$dispatch("2", new Object[]{this});
      } else {
         if (!this.initialized) {
            // Reads the config currently stored for the module; processCmsData and the getters
            // treat a null result as no data.
            this.multiData = CMSService.getInstance().getMultiDataConfig("cms_search_page_ai_tool", SearchAiToolCmsData.class);
            this.processCmsData();
            this.registerMultiData();
            this.initialized = true;
         }
      }
   }

   /**
    * Acts only when deeplinkUrl passes isMellaZoUrl; otherwise actionParam is left unchanged.
    */
   public void jumpToMellaZoResult(SearchPageController.SearchActionParam actionParam, String deeplinkUrl) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "15")) {
         surgeon.surgeon$dispatch("15", new Object[]{this, actionParam, deeplinkUrl});
      } else if (this.isMellaZoUrl(deeplinkUrl)) {
         JSONObject extInfo = new JSONObject();
         // The first six parameters, features through material_id, are copied as read; the last
         // six, material_url through entry, are URL-decoded first.
         String features = URLUtil.getParam(deeplinkUrl, "features");
         String size = URLUtil.getParam(deeplinkUrl, "size");
         String clarity = URLUtil.getParam(deeplinkUrl, "clarity");
         String autoPrompt = URLUtil.getParam(deeplinkUrl, "autoPrompt");
         String polish = URLUtil.getParam(deeplinkUrl, "polish");
         String materialId = URLUtil.getParam(deeplinkUrl, "material_id");
         String materialUrl = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "material_url"));
         String imageUrl = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "clouddrive_img_url"));
         String thumpNail = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "clouddrive_thumbnail"));
         String fileFrom = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "file_from"));
         String fileUrl = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "file_url"));
         String entry = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "entry"));
         extInfo.put("features", features);
         extInfo.put("size", size);
         extInfo.put("clarity", clarity);
         extInfo.put("autoPrompt", autoPrompt);
         extInfo.put("polish", polish);
         extInfo.put("material_id", materialId);
         extInfo.put("material_url", materialUrl);
         extInfo.put("clouddrive_img_url", imageUrl);
         extInfo.put("clouddrive_thumbnail", thumpNail);
         extInfo.put("file_from", fileFrom);
         extInfo.put("file_url", fileUrl);
         extInfo.put("entry", entry);
         // The ext_info source param is set before parseFromActionParams is called on the same
         // actionParam.
         actionParam.putSourceParam("ext_info", extInfo.toJSONString());
         MellaZoJumpData extraData = new MellaZoJumpData();
         extraData.parseFromActionParams(actionParam);
         extraData.querybar = actionParam.query;
         // The search query goes to querybar, q is cleared, and fp_from records the result page as
         // the origin in the stat info.
         extraData.setQ("");
         extraData.entry = entry;
         extraData.getStat_info().put("fp_from", "result_page");
         actionParam.setPicJumpData(extraData);
      }
   }

   /**
    * Same flow as jumpToMellaZoResult, but with video parameters. The result goes to
    * setExtraPicJumpData.
    */
   public void jumpToMivoViaResult(SearchPageController.SearchActionParam actionParam, String deeplinkUrl) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "16")) {
         surgeon.surgeon$dispatch("16", new Object[]{this, actionParam, deeplinkUrl});
      } else if (this.isMivoViaUrl(deeplinkUrl)) {
         JSONObject extInfo = new JSONObject();
         // size, autoBgm, bgm, autoPrompt, polish, material_id, headFrame and tailFrame are copied
         // as read, while material_url, the image, the thumbnail and entry are decoded; the
         // endFrame local is stored under the key tailFrame.
         String size = URLUtil.getParam(deeplinkUrl, "size");
         String autoBgm = URLUtil.getParam(deeplinkUrl, "autoBgm");
         String bgm = URLUtil.getParam(deeplinkUrl, "bgm");
         String autoPrompt = URLUtil.getParam(deeplinkUrl, "autoPrompt");
         String polish = URLUtil.getParam(deeplinkUrl, "polish");
         String materialId = URLUtil.getParam(deeplinkUrl, "material_id");
         String materialUrl = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "material_url"));
         String imageUrl = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "clouddrive_img_url"));
         String thumbnail = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "clouddrive_thumbnail"));
         String entry = URLUtil.decode(URLUtil.getParam(deeplinkUrl, "entry"));
         String headFrame = URLUtil.getParam(deeplinkUrl, "headFrame");
         String endFrame = URLUtil.getParam(deeplinkUrl, "tailFrame");
         extInfo.put("size", size);
         extInfo.put("autoBgm", autoBgm);
         extInfo.put("bgm", bgm);
         extInfo.put("autoPrompt", autoPrompt);
         extInfo.put("polish", polish);
         extInfo.put("material_id", materialId);
         extInfo.put("material_url", materialUrl);
         extInfo.put("clouddrive_img_url", imageUrl);
         extInfo.put("clouddrive_thumbnail", thumbnail);
         extInfo.put("headFrame", headFrame);
         extInfo.put("tailFrame", endFrame);
         extInfo.put("entry", entry);
         actionParam.putSourceParam("ext_info", extInfo.toJSONString());
         MellaZoJumpData extraData = new MellaZoJumpData();
         extraData.parseFromActionParams(actionParam);
         extraData.entry = entry;
         extraData.querybar = actionParam.query;
         extraData.setQ("");
         extraData.getStat_info().put("fp_from", "result_page");
         actionParam.setExtraPicJumpData(extraData);
      }
   }

   /**
    * Uses the same prefix test as isMellaZoUrl but against the AI_VIDEO tool's deeplink;
    * jumpToMivoViaResult calls it.
    */
   private boolean isMivoViaUrl(String deeplinkUrl) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "14")) {
         return (Boolean)surgeon.surgeon$dispatch("14", new Object[]{this, deeplinkUrl});
      } else if (!URLUtil.isValidUrl(deeplinkUrl)) {
         return false;
      } else {
         List<SearchAiToolCmsData.AiToolData> toolList = this.getAiToolList();
         if (toolList != null && !toolList.isEmpty()) {
            for(SearchAiToolCmsData.AiToolData tool : toolList) {
               if (tool != null && TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_VIDEO.getKey())) {
                  String cmsDeeplink = tool.getDeeplink();
                  if (!TextUtils.isEmpty(cmsDeeplink) && URLUtil.isValidUrl(cmsDeeplink)) {
                     String cmsPrefix = URLUtil.getUrlPrefix(cmsDeeplink);
                     if (deeplinkUrl != null && deeplinkUrl.startsWith(cmsPrefix)) {
                        return true;
                     }
                  }
               }
            }

            return false;
         } else {
            return false;
         }
      }
   }

   /**
    * Subscribes this singleton to later changes of the same module key that ensureInitialized
    * reads.
    */
   private void registerMultiData() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "19")) {
         surgeon.surgeon$dispatch("19", new Object[]{this});
      } else {
         CMSService.getInstance().addMultiDataConfigListener("cms_search_page_ai_tool", SearchAiToolCmsData.class, false, this);
      }
   }

   /**
    * Ignores updates whose business list is null or empty and keeps the current data; otherwise it
    * replaces multiData, reprocesses it, and notifies the callback if one is set.
    */
   @Override
   public void onMultiDataChanged(String moduleName, CMSMultiData<SearchAiToolCmsData> data, boolean dataFromCache) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "20")) {
         surgeon.surgeon$dispatch("20", new Object[]{this, moduleName, data, dataFromCache});
      } else {
         if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            this.multiData = data;
            this.processCmsData();
            if (this.callback != null && this.cmsData != null) {
               this.callback.onReceiveValue(this.cmsData);
            }
         }
      }
   }

   /**
    * Replaces any earlier callback; passing null stops notifications.
    */
   public void setDataCallback(ValueCallback<SearchAiToolCmsData> callback) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "21")) {
         surgeon.surgeon$dispatch("21", new Object[]{this, callback});
      } else {
         this.callback = callback;
      }
   }

   static {
      // Built-in icons are keyed by config key; if two configs share a key, the later one
      // overwrites the earlier.
      for(QkEvoSearchAiConfig config : QkEvoSearchAiConfig.values()) {
         hardCodeIconMap.put(config.getKey(), config.getHardCodeIcon());
      }
   }

   /**
    * Lazy holder: the instance is created when getInstance first touches this class.
    */
   private static class InstanceHolder {
      static AiToolCmsManager instance = new AiToolCmsManager();
   }
}
