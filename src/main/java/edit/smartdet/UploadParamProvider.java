/*
 * Creates, on each call, a new UploadParamNode named "im_2_upload_param" that shares the config
 * given at construction; the data and globalData arguments are ignored.
 */
package edit.smartdet;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;

public final class UploadParamProvider implements NodeFactory {

    public final UploadParamTask.AddMorePageData config;

    public UploadParamProvider(UploadParamTask.AddMorePageData config) {
        this.config = config;
    }

    @Override
    public final IProcessNode create(Object data, IProcessNode.NodeContext globalData) {
        return new UploadParamTask.UploadParamNode("im_2_upload_param", config);
    }
}
