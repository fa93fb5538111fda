/*
 * Builds the process nodes of the online enhancement path. A parameter node packs the certificate
 * model, size settings, filter and style inputs into a CropResult for the "photo_refinement"
 * algorithm, and a mix node runs "quarkit_matting" through WamaEngine on a parameter map. The two
 * parameter factories differ only in the fixed arguments they pass to createEnhanceParamNode. Each
 * public method, and each node's processInner, first asks InstrumentAPI.support whether its
 * surgeon flag handles a string key and, if so, returns what surgeon$dispatch gives instead of
 * running the local code.
 */
package certificate.export;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.brivanix.cache.CacheData;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.network.URLUtil;

import app.scan.model.CropResult;
import certificate.stats.CertificateStats;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ProcessNodeFactory
{
    /**
     * Keys "1" to "4" on this flag each select one of the four static factories.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Same as createParamNode except that isFaceEnhance is true, which changes only the
     * change_cloth block taken from ClothesModel.obtainParams.
     */
    public static IProcessNode createFaceEnhanceParamNode(FilterEffect filterefx, String s, String s1)
    {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2"))
        {
            return (IProcessNode)surgeon.surgeon$dispatch("2", new Object[] {
                filterefx, s, s1
            });
        } else
        {
            return createEnhanceParamNode(filterefx, s, s1, "false", "portrait", true);
        }
    }

    /**
     * Returns an EnhanceMixNode named "enhance_mix" with cache output enabled; its input is a map
     * of algorithm parameters and its result comes through MattingResultCallback.
     */
    public static IProcessNode<HashMap<String, Object>, Bitmap, CertificateImageInfo> createEnhanceMixNode()
    {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4"))
        {
            return (IProcessNode)surgeon.surgeon$dispatch("4", new Object[0]);
        } else
        {
            return (new EnhanceMixNode("enhance_mix", true)).setEnableCacheOutput(true);
        }
    }

    // Runs the online enhancement algorithm on the prepared parameter map
    static class EnhanceMixNode extends IProcessNode
    {
        private static transient ISurgeon $surgeonFlag;

        EnhanceMixNode(String name, boolean flag)
        {
            super(name, flag);
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext nodecontext, @NonNull Object obj, @NonNull IProcessNode.ResultCallback resultcallback)
        {
            HashMap hashmap = (HashMap)obj;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1"))
            {
                surgeon.surgeon$dispatch("1", new Object[] {
                    this, nodecontext, hashmap, resultcallback
                });
            } else
            {
                // The clothes cache directory is read only for logging; listFiles gives null when
                // the path is not a readable directory, which logs "empty" instead of a count.
                String cachePath = (String)hashmap.get("_subcloth_dir_cache_path");
                if (!TextUtils.isEmpty(cachePath))
                {
                    File[] files = new File(cachePath).listFiles();
                    if (files != null)
                    {
                        ULog.i("Cert-Enhance", "clothes res: size = " + files.length);
                    } else
                    {
                        ULog.i("Cert-Enhance", "clothes res: empty");
                    }
                }
                ULog.i("Certificate-Walle", "enhance_mix input: " + hashmap.toString());
                // The record id, this node, the node context and the caller's callback all go to
                // MattingResultCallback; processInner never calls resultcallback itself, so the
                // result arrives only through that callback.
                String recordId = WamaTaskRecordHelper.startRecord("quarkit_matting", "online_beautiful");
                WamaEngine.getInstance().runImageAlgo("quarkit_matting", hashmap, new MattingResultCallback(this, recordId, resultcallback, nodecontext));
            }
        }
    }

    /**
     * Passes "false" as use_online_seg, "portrait" as seg_task and false as isFaceEnhance.
     */
    public static <T> IProcessNode<T, CropResult, CertificateImageInfo> createParamNode(FilterEffect filterefx, String s, String s1)
    {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1"))
        {
            return (IProcessNode)surgeon.surgeon$dispatch("1", new Object[] {
                filterefx, s, s1
            });
        } else
        {
            return createEnhanceParamNode(filterefx, s, s1, "false", "portrait", false);
        }
    }

    /**
     * Arguments by role: img is the source image, styleFlow becomes change_style_flow, clothes is
     * written as use_online_seg, cropParam as seg_task, and isFaceEnhance goes to
     * ClothesModel.obtainParams. The returned node never reads its input value; everything comes
     * from these arguments and the context's CertificateModel.
     */
    public static <T> IProcessNode<T, CropResult, CertificateImageInfo> createEnhanceParamNode(final FilterEffect effect, final String img, final String styleFlow, final String clothes, final String cropParam, final boolean isFaceEnhance)
    {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3"))
        {
            return (IProcessNode)surgeon.surgeon$dispatch("3", new Object[] {
                effect, img, styleFlow, clothes, cropParam, isFaceEnhance
            });
        } else
        {
            return new IProcessNode<T, CropResult, CertificateImageInfo>("enhance_param") {

                private static transient ISurgeon $surgeonFlag;

                @Override
                protected void processInner(@NonNull IProcessNode.NodeContext<CertificateImageInfo> nodecontext, T obj, @NonNull IProcessNode.ResultCallback<CropResult, CertificateImageInfo> resultcallback)
                {
                    ISurgeon surgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon1, "1"))
                    {
                        surgeon1.surgeon$dispatch("1", new Object[] {
                            this, nodecontext, obj, resultcallback
                        });
                        return;
                    }
                    CropResult cropresult = new CropResult();
                    CertificateModel certificatemodel = nodecontext.globalData.getDetail();
                    String image = img;
                    // A network URL is sent as is; any other string is treated as a local path,
                    // registered in the CacheManager cache as an ImageCacheEntry, and the entry's
                    // path is what the CropResult carries.
                    if (URLUtil.isNetworkUrl(image))
                    {
                        cropresult.setUrl(image);
                    } else
                    {
                        CacheData.ImageCacheEntry imagecacheentry = new CacheData.ImageCacheEntry();
                        imagecacheentry.setPath(image);
                        CacheManager.getInstance().getCache().put(imagecacheentry);
                        cropresult.setImagePath(imagecacheentry.getPath());
                    }
                    // With crop flag 1 the size info supplies width, height, face width ratio and
                    // face y center, e.g. 295, 413, 0.5, 0.4 become
                    // "295.000000,413.000000,0.500000,0.400000"; any other flag uses the fixed
                    // default. Locale.CHINA keeps '.' as the decimal separator whatever the device
                    // locale.
                    SizeInfo sizeinfo = certificatemodel.getSizeModel().getSizeInfo();
                    String s3;
                    if (sizeinfo.getCropFlag() == 1)
                    {
                        s3 = String.format(Locale.CHINA, "%f,%f,%f,%f", Float.valueOf(sizeinfo.getPxWidth()),
                                Float.valueOf(sizeinfo.getPxHeight()), Float.valueOf(sizeinfo.getFaceWRatio()),
                                Float.valueOf(sizeinfo.getFaceYCenter()));
                    } else
                    {
                        s3 = "100,150,0.45,0.45";
                    }
                    HashMap hashMap = new HashMap<>();
                    JSONObject metaInfo = new JSONObject();
                    JSONObject jsonobject = new JSONObject();
                    JSONObject jsonobject1 = new JSONObject();
                    jsonobject1.put("seg_task", cropParam);
                    jsonobject1.put("standard_crop_params", s3);
                    jsonobject1.put("use_online_seg", clothes);
                    // crop_src_params is always built from the size info, so with a crop flag
                    // other than 1 it can differ from standard_crop_params.
                    jsonobject1.put("crop_src_params", String.format(Locale.CHINA, "%f,%f,%f,%f",
                            Float.valueOf(sizeinfo.getPxWidth()), Float.valueOf(sizeinfo.getPxHeight()),
                            Float.valueOf(sizeinfo.getFaceWRatio()), Float.valueOf(sizeinfo.getFaceYCenter())));
                    jsonobject.put("portrait_matting", jsonobject1);
                    FilterEffect filterEffect = effect;
                    jsonobject.put("portrait_filter", filterEffect.toJson());
                    // The size, clothes, hair and smile models are dereferenced without checks and
                    // must be non-null; only the background model is optional.
                    ClothesModel clothesModel = certificatemodel.getClothesModel();
                    jsonobject.put("change_cloth", clothesModel.obtainParams(isFaceEnhance));
                    jsonobject.put("change_hair", certificatemodel.getHairModel().obtainParams());
                    jsonobject.put("face_edit", certificatemodel.getSmileModel().obtainParams());
                    if (certificatemodel.getBgModel() != null)
                    {
                        jsonobject.put("change_background", certificatemodel.getBgModel().obtainParams());
                    }
                    // certificate_params nests the matting, filter, cloth, hair, face-edit and
                    // optional background blocks; meta_info adds the style flow, the landmarks as
                    // padding_info, a fixed input version and app info.
                    metaInfo.put("certificate_params", jsonobject);
                    metaInfo.put("change_style_flow", styleFlow);
                    metaInfo.put("padding_info", certificatemodel.getLandmarks());
                    metaInfo.put("input_image_version", "v2");
                    HashMap hashmap = new HashMap<>();
                    hashmap.put("app_version", "android_10.10.5.117");
                    // walle_version is set only when the first entry starting with
                    // "quarkit_matting" splits into exactly two parts, e.g. "quarkit_matting,X"
                    // gives "X"; the loop stops at that entry even without a version, and a null
                    // list leaves the key out.
                    List<String> allModules = WamaEngine.getInstance().getAllModules();
                    if (allModules != null)
                    {
                        // The first matting module entry carries its version after a comma
                        for (String module : allModules)
                        {
                            if (module.startsWith("quarkit_matting"))
                            {
                                String[] parts = module.split(",");
                                if (parts != null && parts.length == 2)
                                {
                                    hashmap.put("walle_version", parts[1]);
                                }
                                break;
                            }
                        }
                    }
                    hashmap.put("utdid", StatUtils.getUtdid(false));
                    metaInfo.put("mobile_apps_info", hashmap);
                    // meta_info is sent as a JSON string, while face_bbox and face_lms carry the
                    // model's result key and landmarks directly.
                    hashMap.put("meta_info", metaInfo.toJSONString());
                    hashMap.put("face_bbox", certificatemodel.getResultKey());
                    hashMap.put("face_lms", certificatemodel.getLandmarks());
                    hashMap.put("cms_resource", CMSService.getInstance().getParamConfig("camera_walle_idphoto_config", null));
                    hashMap.put("fileType", "png");
                    cropresult.setAlgorithm("photo_refinement");
                    // Algorithm, error code -1 and the genre param are set on the CropResult, and
                    // the map built above is copied into its extras.
                    cropresult.setErrorCode(-1);
                    cropresult.putParam("genre", "enhance");
                    cropresult.getExtras().putAll(hashMap);
                    // Extras on the shared global data: hasFilter is "0" only for filter type
                    // "origin" and hasCloth "0" only for clothes id "origin", else "1";
                    // certificate_params repeats the nested JSON as a string.
                    nodecontext.globalData.putExtra("session", CertificateStats.getSession());
                    nodecontext.globalData.putExtra("hasFilter", "origin".equals(filterEffect.getType()) ? "0" : "1");
                    nodecontext.globalData.putExtra("hasCloth", "origin".equals(clothesModel.getId()) ? "0" : "1");
                    nodecontext.globalData.putExtra("certificate_params", jsonobject.toString());
                    // Success is reported synchronously with no failure branch; an exception from
                    // the model getters propagates out of processInner instead.
                    resultcallback.onResult(true, nodecontext, cropresult);
                }
            };
        }
    }

}
