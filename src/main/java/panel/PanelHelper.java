package panel;

import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.talvovex.home.ActionLogReporter;

import java.util.Map;

import app.cards.CardItem;

/**
 * Records a template card a panel shows: convert turns the card into its exposure action log
 * (action "20" of the create tab, as CardActionReporter sends it; null for a card without template
 * data or without the template's reco ids), record hands the log on with the same 100 ms delay.
 */
public final class PanelHelper {

    private static final String SCENE = "page_home_create";

    private PanelHelper() {
    }

    public static Map<String, Object> convert(CardItem item) {
        if (item == null || !(item.getData() instanceof ASHomeGalbeTixData)) {
            return null;
        }
        return ASClientEventModel.INSTANCE.createActionLog("", SCENE, "20", null, (ASHomeGalbeTixData) item.getData());
    }

    public static void record(Map<String, Object> log) {
        if (log != null) {
            ActionLogReporter.INSTANCE.reportDelayed(log, 100L);
        }
    }
}
