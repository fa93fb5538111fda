package wx1;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import tx1.AppBarOffsetListener;
import xx1.SaveFormPromptData;

/**
 * The button listener of the login update dialog shown over a window: the yes button has the handler
 * update the login; the dialog then closes.
 */
public final class WelleVex2WidgetManager implements BaseDialogLayer.ButtonClickListener {

    private final BaseSaveFormPromptHandler handler;
    private final SaveFormPromptData promptData;
    private final AbsWindow window;

    public WelleVex2WidgetManager(BaseSaveFormPromptHandler handler, SaveFormPromptData promptData, AbsWindow window) {
        this.handler = handler;
        this.promptData = promptData;
        this.window = window;
    }

    @Override
    public boolean onButtonClick(BaseDialogLayer dialog, int buttonId) {
        if (buttonId == BaseDialogLayer.yesButtonId) {
            AppBarOffsetListener.log("SaveFormDataPromptHandler update click");
            handler.confirm(promptData);
        }
        return false;
    }
}
