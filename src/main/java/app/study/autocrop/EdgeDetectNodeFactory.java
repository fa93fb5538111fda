/*
 * Builds the detection stage: one SmartDetNode named "edgdet" with the paper-detect model and
 * errors enabled, wrapped in a PipelineStep. The input is only cast to BitmapHolder, which throws
 * ClassCastException if the previous stage yields anything else.
 */
package app.study.autocrop;

import edit.smartdet.SmartDetNode;

import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import app.scan.model.BitmapHolder;

public final class EdgeDetectNodeFactory implements ProcessChain.ProcessNodeFactory {

    @Override
    public final ProcessChain create(Object input_, IProcessNode.NodeContext context) {
        BitmapHolder input = (BitmapHolder) input_;

        ProcessChain cDetect = new PipelineStep<>(ProcessChain.ofNode(new SmartDetNode<>("edgdet")
                .setModelName(CyleRioWindowManager.PAPER_DETECT_MODE_ID)
                .setErrorEnable(true)));

        return cDetect;
    }

}
