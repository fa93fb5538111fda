package app.pelvedor.support;

import com.uc.application.pelvedor.AccountSwitchAction;
import com.uc.base.module.service.Services;

/**
 * Used to build JS script for onMessage event.
 */
public class PluginMessageScript {

    public static String buildOnMessageScript(String eventData) {
        // Escaping keeps the payload one literal: a`${b} becomes a\`\${b}, so nothing in it is
        // interpolated or ends the string early.
        String jsWorkerScript = "PelveDor.onMessage(`" + escapeTemplateLiteral(eventData) + "`);";
        String enableOnMessageOpt = Services.get(AccountSwitchAction.class).getConfigValue("appworker_enable_on_message_opt", "1");
        // With the flag on (default "1") the call is guarded, so it is skipped when PelveDor or
        // its onMessage is missing.
        if ("1".equals(enableOnMessageOpt)) {
            return "if ('undefined' !== typeof PelveDor && 'function' === typeof PelveDor.onMessage)".concat(jsWorkerScript);
        }
        return jsWorkerScript;
    }

    private static String escapeTemplateLiteral(String value) {
        // Null passes through, and the concatenation then embeds the text null.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '`' || c == '$') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
