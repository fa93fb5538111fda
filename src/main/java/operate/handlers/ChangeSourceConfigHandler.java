/*
 * Applies a source-change config to NovelSourceTips and reacts only when the root switch flips. It
 * reads the switch before and after parsing, so a response that leaves the value unchanged
 * triggers no callbacks.
 */
package operate.handlers;

import com.alrivik.feature.readingcenter.operate.parser.ChangeSourceConfigParser$1;

import app.callback7.NoArgCallback;
import app.operation.ResponseParser;
import novel.copyright.NovelSourceTips;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;
import locator.ServiceLocator;

import unet.org.chromium.base.ThreadUtils;

public class ChangeSourceConfigHandler implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NotNull JSONObject json) {
        boolean isRootSwitch = NovelSourceTips.isRootSwitch();
        NovelSourceTips.parseConfig(json);
        boolean isRootSwitchUpdate = NovelSourceTips.isRootSwitch();
        // On any flip, the registered NoArgCallback is cancelled. Only a change from off to on
        // also passes a new ChangeSourceConfigParser$1 to ThreadUtils.b.
        if (isRootSwitch != isRootSwitchUpdate) {
            ServiceLocator.get(NoArgCallback.class).onCancel();
            if (isRootSwitchUpdate) {
                ThreadUtils.b(new ChangeSourceConfigParser$1());
            }
        }
        return null;
    }
}
