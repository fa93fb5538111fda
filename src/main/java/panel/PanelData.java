package panel;

/**
 * The data of an edit window panel, handed to CyleRioWindowManager.onPanelDataChanged, which queues
 * it on the window's panel queue.
 */
public class PanelData {
}
