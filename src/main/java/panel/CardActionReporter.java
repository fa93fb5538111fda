package panel;

import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.talvovex.home.ActionLogReporter;

import app.cards.CardItem;

/**
 * Action logs of the create tab's template cards, sent the way HomePageStats sends those of the
 * muse tab: action "20" (exposure) handed to ActionLogReporter with a 100 ms delay, and action "1"
 * (click) sent at once. Cards whose data is not template data send nothing.
 */
public final class CardActionReporter {

    private static final String SCENE = "page_home_create";

    private CardActionReporter() {
    }

    public static void reportShow(CardItem item) {
        if (item != null && item.getData() instanceof ASHomeGalbeTixData) {
            ActionLogReporter.INSTANCE.reportDelayed(ASClientEventModel.INSTANCE.createActionLog("", SCENE, "20", null, (ASHomeGalbeTixData) item.getData()), 100L);
        }
    }

    public static void reportTap(CardItem item) {
        if (item != null && item.getData() instanceof ASHomeGalbeTixData) {
            ASClientEventModel.INSTANCE.sendActionLog("", SCENE, "1", null, (ASHomeGalbeTixData) item.getData(), null);
        }
    }
}
