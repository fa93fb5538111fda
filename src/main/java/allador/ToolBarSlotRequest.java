package allador;

import operation.OperationKey;

import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.readerbusiness.opera.toollayer.ReaderToolLayerOperateInfo;

public class ToolBarSlotRequest  extends Request<ReaderToolLayerOperateInfo> {
/**
 * Typed key that ties the "QuarkReaderToolBarSlot" operation to ReaderToolLayerOperateInfo
 * results.
 */
public static final OperationKey<ReaderToolLayerOperateInfo> toolBarSlotType = new OperationKey<>("QuarkReaderToolBarSlot");

    protected ToolBarSlotRequest() {
        super(null, false);
    }
}
