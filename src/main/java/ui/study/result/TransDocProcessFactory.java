/*
 * Builds the image processing chain for a container task. create casts its input to BitmapHolder,
 * so any other input type throws ClassCastException. The chain starts from that bitmap with
 * StandardImageInfo as its output type, runs a TransDocStep named trans_doc, then runs a
 * correction node that is switched off, and is wrapped in a PipelineStep.
 */
package ui.study.result;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerTask;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerTask.TransDocStep;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

import app.result2.DefaultCorrectNode;
import app.scan.model.BitmapHolder;

public final class TransDocProcessFactory implements ProcessChain.ProcessNodeFactory {
    public final GenealContainerTask container;

    public TransDocProcessFactory(GenealContainerTask container) {
        this.container = container;
    }

    @Override
    public final ProcessChain create(Object input, IProcessNode.NodeContext context) {
    	BitmapHolder bitmapHolder = (BitmapHolder) input;

    	ProcessChain<BitmapHolder, ?, StandardImageInfo> chain = ProcessChain.start(bitmapHolder, StandardImageInfo.class);

    	return new PipelineStep<>(
        	chain.then(new TransDocStep("trans_doc"))
        	.then(new DefaultCorrectNode<StandardImageInfo>().setEnabled(false))
    	);
    }
}
