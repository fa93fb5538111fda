package cameratool;

import liveevent.ClickCallback;

/**
 * State of the study camera's right-side tools, one per camera window (made on first request by
 * the window's context): the event that asks the capture settings panel to expand.
 */
public class CameraToolViewModel {

    private final ClickCallback<Integer> settingExpandEvent = new ClickCallback<>();

    public ClickCallback<Integer> getSettingExpandEvent() {
        return settingExpandEvent;
    }
}
