package dlconfig;

import com.alrivik.feature.downloadpage.dialog.cms.CmsDlDialogBtnData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote config of the download dialog's choice rows, by scene ("video") and row
 * ("clouddrive", "fastdown"). The tree names no remote resource for it, so it starts empty and
 * every lookup answers null; the dialog then shows its built-in texts.
 */
public final class DlDialogCmsManager {

    private static final DlDialogCmsManager INSTANCE = new DlDialogCmsManager();

    private final Map<String, CmsDlDialogBtnData> btnData = new ConcurrentHashMap<>();

    private DlDialogCmsManager() {
    }

    public static DlDialogCmsManager getInstance() {
        return INSTANCE;
    }

    /** The config of row {@code btn} in {@code scene}, or null when there is none. */
    public CmsDlDialogBtnData getBtnData(String scene, String btn) {
        return btnData.get(scene + "/" + btn);
    }
}
