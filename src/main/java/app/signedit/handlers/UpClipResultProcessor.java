/*
 * Final pipeline step: if the cached file for the CropResult's image id has content, that id
 * replaces the image id on the chain's global AlgorithmResult2.
 */
package app.signedit.handlers;

import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import app.scan.model.CropResult;
import fileutil.FileHelper;
import algorithm.AlgorithmResult2;

public final class UpClipResultProcessor implements ProcessChain.NodeResultCallback {

    @Override // com.alrivik.feature.study.edit.task.process.ProcessChain.NodeResultCallback
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        CropResult cropResult = (CropResult) obj;
        // Only take over the image when its file is not empty.
        if (FileHelper.getFileSize(CyleRioHelper.getCacheFilePath(cropResult.getImageId())) > 0L) {
            ((AlgorithmResult2) nodeContext.globalData).setImageId(cropResult.getImageId());
        }
        // The CropResult is returned either way; when the file size is not positive, the global
        // result keeps its earlier image id.
        return cropResult;
    }
}
