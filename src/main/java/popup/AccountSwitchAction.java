package popup;

import app.operation.ResultListener;

import com.alrivik.feature.readingcenter.operate.dialog.CommonDialogData;
import com.alrivik.feature.readingcenter.operate.dialog.DorriTiaDialogManager;

import java.util.ArrayList;

/**
 * Receives the notices of a circle detail page (OperationManager.sendCircleTopRequest). The notice
 * parser has already queued the dialogs; when any arrived, the dialog manager is told the circle
 * they belong to, so their reports carry its id.
 */
public class AccountSwitchAction implements ResultListener<ArrayList<CommonDialogData>> {

    private final int position;
    private final String circleId;

    public AccountSwitchAction(int position, String circleId) {
        this.position = position;
        this.circleId = circleId;
    }

    @Override
    public void onResult(ArrayList<CommonDialogData> result) {
        if (result != null && !result.isEmpty()) {
            DorriTiaDialogManager.getInstance().setCircleId(position, circleId);
        }
    }
}
