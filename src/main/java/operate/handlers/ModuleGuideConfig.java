/*
 * A single shared instance acts as both parser and store. handle copies the image, jump URL, close
 * flag, positions and module id into fields. It then notifies the GuideCallback found through
 * ServiceLocator, which can read those values back through the getters.
 */
package operate.handlers;

import java.util.ArrayList;
import java.util.List;

import app.operation.ResponseParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;
import locator.BaseView;
import locator.ServiceLocator;

/**
 * Holds the module guide settings parsed from the operation response.
 */
public class ModuleGuideConfig implements ResponseParser {
    /**
     * The singleton is created eagerly, and the private constructor forces callers through
     * getInstance. This way every handle call updates the same fields the getters read.
     */
    private static final ModuleGuideConfig INSTANCE = new ModuleGuideConfig();
    private boolean enableClose;

    private ModuleGuideConfig() {
    }

    public static ModuleGuideConfig getInstance() {
        return INSTANCE;
    }

    /**
     * This list stays null until a response with a non-empty position array arrives.
     */
    private List<String> position;
    private String imageUrl;
    private String jumpUrl;
    private String moduleId;

    @Override
    @Nullable
    public Object handle(@NotNull JSONObject json) {
        String title = json.optString("title");
        this.imageUrl = json.optString("imageUrl");
        this.jumpUrl = json.optString("jumpUrl");
        this.enableClose = json.optBoolean("enableClose");
        JSONArray array = json.optJSONArray("position");
        // A missing or empty array leaves the previous list in place rather than clearing it, so
        // positions from an earlier response survive.
        if (array != null && array.length() > 0) {
            position = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                position.add(array.optString(i));
            }
        }
        this.moduleId = json.optString("moduleId");
        String moduleName = json.optString("moduleName");
        // The callback runs after all fields are written, so it sees the new values.
        ServiceLocator.get(GuideCallback.class).onGuideShown();
        return null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public boolean isEnableClose() {
        return enableClose;
    }

    public List<String> getPosition() {
        return position;
    }

    public String getModuleId() {
        return moduleId;
    }

    public interface GuideCallback extends BaseView {
        void onGuideShown();
    }
}
