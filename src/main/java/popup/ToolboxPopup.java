package popup;

import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;

import messagehandler.MessageHandler;

/**
 * A popup of the web page's toolbox (the reading-mode and TTS offers): a queued popup whose
 * toolbox style it names as its style.
 */
public interface ToolboxPopup extends MessageHandler {

    /** The toolbox style shown while the popup is up. */
    ToolboxSniffStyle getStyle();

    @Override
    default ToolboxSniffStyle getSniffStyle() {
        return getStyle();
    }
}
