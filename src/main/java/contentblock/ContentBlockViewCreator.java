package contentblock;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.extension.appendelement.InsertContentBlockView;

/**
 * Makes the view of a content block that the reader inserts into a chapter, by the block's type;
 * null for a type the creator does not draw.
 */
public interface ContentBlockViewCreator {

    InsertContentBlockView create(int type, Reader reader);
}
