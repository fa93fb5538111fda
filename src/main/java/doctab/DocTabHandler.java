package doctab;

import app.study.edit.ResultListModel;

import com.alrivik.feature.study.edit.BaseTabOcrManager;

import java.util.List;

import container.ContainerItem;
import container.ContainerSubject;

/**
 * Works the word, excel and pdf tabs of the edit window's container (one instance serves all
 * three): selecting one of them switches the OCR manager behind the OCR core to that tab's type
 * ("excel" is the table type, "pdf" the pdf type, "word" picture-word), and the OCR and table cores
 * follow the container's page count.
 */
public class DocTabHandler implements ContainerSubject.TabHandler {
    private ResultListModel ocrCore;
    private ResultListModel tableCore;

    public void setOcrCore(ResultListModel ocrCore) {
        this.ocrCore = ocrCore;
    }

    public void setTableCore(ResultListModel tableCore) {
        this.tableCore = tableCore;
    }

    @Override
    public void onTabSelected(String tab) {
        BaseTabOcrManager ocrManager = ocrCore != null ? ocrCore.getTabOcrManager() : null;
        if (ocrManager != null) {
            ocrManager.switchType(tab);
        }
    }

    @Override
    public void onPagesChanged(List<ContainerItem> items) {
        if (ocrCore != null) {
            ocrCore.setPageCount(items.size());
        }
        if (tableCore != null && tableCore != ocrCore) {
            tableCore.setPageCount(items.size());
        }
    }
}
