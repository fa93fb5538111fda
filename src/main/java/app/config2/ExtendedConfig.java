/*
 * Settings2 subtype whose nested ExtendedBuilder wraps a DefaultBuilder, presets the word and
 * passes through the prefix and enabled settings.
 */
package app.config2;

import androidx.annotation.NonNull;

public class ExtendedConfig extends Settings2 {
    public static class ExtendedBuilder {
        private final Builder builder;
        {
            // This instance initializer runs for each new ExtendedBuilder, so the word is always
            // preset; a prefix must still be set for isConfigured to return true.
            builder = new DefaultBuilder();
            builder.withWord("word");
        }

        public ExtendedBuilder withPrefix(final String prefix) {
            builder.withPrefix(prefix);
            return this;
        }

        public ExtendedBuilder withEnabled(final boolean enabled) {
            builder.withEnabled(enabled);
            return this;
        }

        @NonNull
        public ExtendedConfig build() {
            // The cast succeeds because DefaultBuilder.newConfig returns an ExtendedConfig.
            return (ExtendedConfig) builder.build();
        }
    }
}
