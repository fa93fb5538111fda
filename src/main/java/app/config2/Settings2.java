/*
 * Configuration with a word, a prefix and an enabled flag, filled in only by the nested Builder
 * writing the private fields directly. The other getters return fixed null or false, which
 * subclasses may override.
 */
package app.config2;

import androidx.annotation.NonNull;

import jsapi.JsApiCallback;
import util.StringUtils2;

public class Settings2 {
    private String word;
    private String prefix;
    /**
     * Enabled is true unless a builder sets it to false.
     */
    private boolean enabled = true;

    public String getWord() {
        return word;
    }

    public String getPrefix() {
        return prefix;
    }

    public JsApiCallback getHelper() {
        return null;
    }

    public float[] getWeights() {
        return null;
    }

    public String getLabel() {
        return null;
    }

    public float[] getBiases() {
        return null;
    }

    public String getTag() {
        return null;
    }

    public boolean isFlagged() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns true only when both prefix and word are non-empty according to StringUtils2.isEmpty.
     */
    public boolean isConfigured() {
        if (StringUtils2.isEmpty(prefix)) {
            return false;
        }
        if (StringUtils2.isEmpty(word)) {
            return false;
        }
        return true;
    }


    public static class Builder {
        private final Settings2 config;

        public Builder() {
            // The constructor calls the overridable newConfig, so a subclass override runs before
            // that subclass's own field initializers and must not depend on them.
            config = newConfig();
        }

        public Settings2 newConfig() {
            return new Settings2();
        }

        public Builder withWord(String word) {
            config.word = word;
            return this;
        }


        public Builder withPrefix(String prefix) {
            config.prefix = prefix;
            return this;
        }

        public Builder withEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        @NonNull
        public Settings2 build() {
            // Every call returns the same instance, so with* calls made after build still change
            // the returned object.
            return config;
        }
    }
}
