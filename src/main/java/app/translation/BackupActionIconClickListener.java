/*
 * Builds the node pipeline for one StandardImageInfo, and the branch depends on whether the image
 * has a source path. With a path, an ImageFormatNode tagged "image_get" runs, followed by a built
 * NamedInputNode. Without one, "setUrl" feeds the preview path into an UploadNode, and "reset_url"
 * then clears that path.
 */
package app.translation;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.edit.task.process.UploadNode;
import app.study.process2.ImageFormatNode;
import appcontext.AppContextHolder;
import util.StringUtils2;

public final class BackupActionIconClickListener implements ProcessChain.ProcessNodeFactory {
    @Override
    public final ProcessChain create(Object paramT, IProcessNode.NodeContext nodeContext) {
        // paramT must be a StandardImageInfo, or the cast throws ClassCastException before any
        // branch is chosen.
        return !StringUtils2.isEmpty(((StandardImageInfo) paramT).getSourcePath())?
               new PipelineStep<>(ProcessChain.of(new ImageFormatNode("image_get"))
                .append(new NamedInputNode<>().build()))
                :new PipelineStep<>(ProcessChain.of(new ProcessChain.NamedProcessNode<>("setUrl", new ImageResultNodeMapper())).append(new UploadNode<>().append(AppContextHolder.getContext()))
                    .append(new ProcessChain.NamedProcessNode<>("reset_url", new ProcessStepClearResult())));
    }
}
