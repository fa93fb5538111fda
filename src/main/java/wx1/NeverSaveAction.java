package wx1;

import xx1.SaveFormPromptData;

/** The user's answer "never save" to a login save prompt. */
public final class NeverSaveAction {

    private final SaveFormPromptData data;

    public NeverSaveAction(SaveFormPromptData data) {
        this.data = data;
    }

    public SaveFormPromptData getData() {
        return data;
    }
}
