package studio;

/**
 * Told when the user starts a generation on the AI studio page with the option chosen: an
 * expand size (AiExpandData) or a definition level (PanelConfig).
 */
public interface ResultSelectListener {

    void onResultSelected(Object item);
}
