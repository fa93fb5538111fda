/*
 * Declares a request type for ReaderToolLayerOperateInfo results, the type OperateInfoParser
 * builds, with a static Action2 keyed by a string; its protected constructor passes null and false
 * to Request.
 */
package allador;

import app.operation.Action2;

import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.readerbusiness.opera.toollayer.ReaderToolLayerOperateInfo;

public class ToolBarSlotRequest  extends Request<ReaderToolLayerOperateInfo> {
public static final Action2<ReaderToolLayerOperateInfo> toolBarSlotType = new Action2<>("QuarkReaderToolBarSlot");

    protected ToolBarSlotRequest() {
        super(null, false);
    }
}
