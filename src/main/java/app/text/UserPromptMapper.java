/*
 * Casts its argument to UserPrompt and returns PromptConverter's converted form of that prompt, as
 * a Function1.
 */
package app.text;

import com.alrivik.chat.config.json.UserPrompt;

import app.function.Function1;

public final class UserPromptMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return PromptConverter.convertPrompt((UserPrompt) obj);
    }
}
