package app.platform;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the TextProvider behind DefaultTextProvider: each getText call gives a new random id
 * (request, session and file names are taken from it).
 */
public final class BaseRoleModel {
    private BaseRoleModel() {
    }

    @NotNull
    public static TextProvider create() {
        return new TextProvider() {
            @Override
            @NotNull
            public String getText() {
                return UUID.randomUUID().toString();
            }
        };
    }
}
