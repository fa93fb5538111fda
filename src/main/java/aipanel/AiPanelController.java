package aipanel;

import com.talvovex.wellevex2.PanelOpenParams;
import com.ucweb.common.util.msg.MessageDef;

import app.cards.CardItem;
import messaging.MessageBus;

/**
 * Opens the AI generation panel for a template card: create() prepares the panel's open params
 * with the card, show() asks the panel controller (MSG_AI_STUDIO_AI_GEN_PANEL_OPEN) to open it.
 */
public class AiPanelController {
    private final PanelOpenParams openParams = new PanelOpenParams();

    private AiPanelController(CardItem cardItem) {
        openParams.params.put("card_data", cardItem);
    }

    public static AiPanelController create(CardItem cardItem) {
        return new AiPanelController(cardItem);
    }

    public static void show(AiPanelController controller) {
        if (controller == null) {
            return;
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_AI_GEN_PANEL_OPEN, 0, 0, controller.openParams);
    }
}
