/*
 * Process node that prepares the input for an online clothes-beautify task. It loads the image at
 * imagePath and packs it into a parameter map together with the clothes id, the cache directory
 * and the model's export tag. That map is handed on as the node's result. nodeContext.globalData
 * must be a CertificateImageInfo: its detail model supplies the export tag, and the current stats
 * session is stored in its extras.
 */
package certificate.export;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.brivanix.utils.BitmapLoader;

import java.util.HashMap;

import certificate.stats.CertificateStats;

public class ClothesBeautifyNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;
    final String imagePath;
    final ClothesModel clothesModel;
    final String subClothDirCachePath;

    ClothesBeautifyNode(WalleCertificateTask engine, String nodeName, boolean async, String imagePath, ClothesModel clothes, String subClothDirCachePath) {
        super(nodeName, async);
        this.imagePath = imagePath;
        clothesModel = clothes;
        this.subClothDirCachePath = subClothDirCachePath;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object obj, @NonNull IProcessNode.ResultCallback nodeCallback) {
        // The incoming value is cast to String, before the dispatch check, but is not used
        // further; the image comes from imagePath.
        String input = (String) obj;
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "1");
        if (isSupport) {
            surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, input, nodeCallback});
            return;
        }
        CertificateModel certificateModel = ((CertificateImageInfo) nodeContext.globalData).getDetail();
        Bitmap bitmap = BitmapLoader.loadBitmap(imagePath, 9999L);
        HashMap hashMap = new HashMap();
        hashMap.put("_image", WamaEngine.getInstance().wrapBitmapToMNNCVImage(bitmap));
        hashMap.put("_format", Integer.valueOf(0));
        hashMap.put("_target_format", Integer.valueOf(4));
        hashMap.put("_task", "online_beautiful_v2");
        hashMap.put("_subcloth_id", clothesModel.getId());
        hashMap.put("_subcloth_dir_cache_path", subClothDirCachePath);
        hashMap.put("_online_output_info", certificateModel.getExportTag());
        ((CertificateImageInfo) nodeContext.globalData).putExtra("session", CertificateStats.getSession());
        // Success is reported synchronously, with the map as the result, so the next step receives
        // these parameters.
        nodeCallback.onResult(true, nodeContext, hashMap);
    }
}
