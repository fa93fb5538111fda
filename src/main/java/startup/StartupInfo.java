package startup;

import com.alrivik.startup.opt.IntentMethod;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupType;

/**
 * What the current start is: the feature it was made for, the kind of page it opens and how the
 * app was started. The start hands it to {@link StartupManager#setStartupInfo}.
 */
public final class StartupInfo {

    private final StartupCharacter character;
    private final StartupType type;
    private final IntentMethod method;

    public StartupInfo(StartupType type, IntentMethod method) {
        this(StartupCharacter.UNKNOWN, type, method);
    }

    public StartupInfo(StartupCharacter character, StartupType type, IntentMethod method) {
        this.character = character != null ? character : StartupCharacter.UNKNOWN;
        this.type = type != null ? type : StartupType.NONE;
        this.method = method != null ? method : IntentMethod.ANY;
    }
}
