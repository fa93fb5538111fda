package panel;

import com.talvovex.home.ASHomeOpenParams;

import app.cards.CardItem;

/**
 * Opens the create panel a list card asks for: the action its list was opened with (the
 * editor or the guide pop).
 */
public final class AiPanelHelper {

    private AiPanelHelper() {
    }

    public static void openPanel(ASHomeOpenParams openParams, CardItem card) {
        if (openParams == null || card == null) {
            return;
        }
        ASHomeOpenParams.handleOpenParams(openParams);
    }
}
