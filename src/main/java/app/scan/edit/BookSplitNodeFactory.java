/*
 * Builds the book smart-split process chain for one input, which is cast to BitmapHolder, so any
 * other type throws ClassCastException.
 */
package app.scan.edit;

import app.scan.model.BitmapHolder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.book.BookSmartSplitter;

public final class BookSplitNodeFactory implements ProcessChain.ProcessNodeFactory {
    @Override
    public final ProcessChain create(Object obj, IProcessNode.NodeContext nodeContext) {
        return BookSmartSplitter.createProcessNode((BitmapHolder) obj, nodeContext);
    }
}
