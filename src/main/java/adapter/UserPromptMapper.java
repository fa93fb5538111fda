/*
 * Exposes PromptMappers.mapUserPrompt as a one-argument Function1; an argument that is not a
 * UserPrompt fails the cast with a ClassCastException.
 */
package adapter;

import com.alrivik.chat.config.json.UserPrompt;

import app.function.Function1;

public final class UserPromptMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return PromptMappers.mapUserPrompt((UserPrompt) obj);
    }
}
