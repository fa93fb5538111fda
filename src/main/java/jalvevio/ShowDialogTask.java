/*
 * Shows one promotional dialog on the thread that runs it and wires its click handler and link
 * listener to the same CMS data. It then records an exposure event and updates the per-type
 * counters that JalveVioManager checks before scheduling.
 */
package jalvevio;

import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.base.jalvevio.BaseJalveVioCmsData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.appwidget.AppWidgetStat;

import java.io.File;
import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

import appcontext.AppContextHolder;

import util.StringUtils2;

import fv2.KeyValueStore;

public final class ShowDialogTask implements Runnable {
    public final BaseJalveVioCmsData dialogData;
    public final CMSMultiData multiData;
    public final String query;
    public final String scene;
    /**
     * The total show count read when the task was scheduled; run stores it plus one.
     */
    public final int showCount;
    public final String type;

    public ShowDialogTask(BaseJalveVioCmsData dialogData, CMSMultiData multiData, String type, String scene, String query, int count) {
        this.dialogData = dialogData;
        this.multiData = multiData;
        this.type = type;
        this.scene = scene;
        this.query = query;
        this.showCount = count;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseJalveVioCmsData baseJalveVioCmsData = this.dialogData;
        // A picture name is joined to the config's image pack directory; without one, the empty
        // path hides the image.
        JalveVio jalveVio = new JalveVio(AppContextHolder.getContext(), baseJalveVioCmsData.title, baseJalveVioCmsData.content, StringUtils2.isNotEmpty(baseJalveVioCmsData.picture) ? this.multiData.getImagePackSavePath() + File.separator + baseJalveVioCmsData.picture : "", baseJalveVioCmsData.positive, baseJalveVioCmsData.negative);
        String type = this.type;
        String scene = this.scene;
        String query = this.query;
        jalveVio.setOnClickListener(new DialogClickHandler(baseJalveVioCmsData, type, scene, query));
        // The link span reads the content link from this listener.
        jalveVio.setListener(new DataDialogListener(baseJalveVioCmsData));
        jalveVio.show();
        StatEvent statEvent = AppWidgetStat.EVENT;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", type == null ? "" : type);
        hashMap.put("scene", scene == null ? "" : scene);
        hashMap.put("query", query == null ? "" : query);
        StatAgent.trackExposure(StatEvent.create("Page_common_dialog_guide", "guide_dialogue_display", ParamBuilder.build("common_dialog_guide", "guide", "dialog"), "quark_widgets"), hashMap);
        // The counters change only after the dialog is shown: the total rises by one, the last
        // show time becomes now, and clearing the call-times string resets the period count to
        // zero.
        KeyValueStore.putInt(JalveVioManager.KEY_DIALOG_TOTAL_TIME + type, this.showCount + 1);
        KeyValueStore.putLong(JalveVioManager.KEY_DIALOG_LAST_SHOW_TIME + type, System.currentTimeMillis());
        KeyValueStore.putString(JalveVioManager.KEY_DIALOG_CALL_TIMES + type, "");
    }
}
