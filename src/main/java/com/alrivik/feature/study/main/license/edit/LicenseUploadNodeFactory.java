/*
 * Node factory that ignores its input and context. Each call returns a new node named
 * "im_2_upload_param", and all of them share the same edit info object passed at construction.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;

public final class LicenseUploadNodeFactory implements NodeFactory {
    public final CyleRioInfo editInfo;

    public LicenseUploadNodeFactory(CyleRioInfo cyleRioInfo) {
        this.editInfo = cyleRioInfo;
    }

    @Override
    public final IProcessNode create(Object obj, IProcessNode.NodeContext nodeContext) {
        return new LicenseEditProcessFactory.GenreProcessNode("im_2_upload_param", this.editInfo);
    }
}
