/*
 * Supplies the processing steps for license image editing: createProcessNode hands back the node
 * factory for an edit info, and GenreProcessNode is a node that turns the current page into a
 * CropResult tagged with the info's genre and passes it on at once. Each method first reads its
 * ISurgeon flag and, when that flag supports the method's key, forwards all arguments there and
 * skips its own body.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;

import app.scan.model.CropResult;

public class LicenseEditProcessFactory {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Without a dispatch, every call builds a new LicenseUploadNodeFactory from the given edit
     * info; the dispatched result is cast unchecked to the generic NodeFactory type.
     */
    public static <T> NodeFactory<T, CropResult, LicenseEditSession.LicenseImagePage> createProcessNode(CyleRioInfo editInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (NodeFactory) surgeon.surgeon$dispatch("1", new Object[]{editInfo});
        }
        return new LicenseUploadNodeFactory(editInfo);
    }

    public static class GenreProcessNode extends IProcessNode {
        private static transient ISurgeon $surgeonFlag;
        final CyleRioInfo info;

        GenreProcessNode(String name, CyleRioInfo editInfo) {
            super(name);
            this.info = editInfo;
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object forwardObj, @NonNull IProcessNode.ResultCallback nodeCallback) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, forwardObj, nodeCallback});
                return;
            }
            // nodeContext.globalData must be a LicenseEditSession.LicenseImagePage, or these casts
            // throw ClassCastException; both paths are read with the same argument 1.
            String originPath = ((LicenseEditSession.LicenseImagePage) nodeContext.globalData).getAltPath(1);
            CropResult cropResult = new CropResult(null, null, ((LicenseEditSession.LicenseImagePage) nodeContext.globalData).getPath(1), originPath, this.info.getTitle(), -1);
            // The genre goes in both as an extra and as an attribute, under the same key.
            cropResult.putExtra("genre", this.info.getGenreType());
            cropResult.putAttribute("genre", this.info.getGenreType());
            cropResult.putExtra("business", "certificate");
            // The node always reports success synchronously, from inside processInner, with the
            // new CropResult as its output.
            nodeCallback.onResult(true, nodeContext, cropResult);
        }
    }
}
