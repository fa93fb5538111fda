/*
 * Overrides newConfig so that every object this builder builds is an ExtendedConfig, which
 * ExtendedBuilder's cast depends on.
 */
package app.config2;

public class DefaultBuilder extends Settings2.Builder {
    @Override
    public Settings2 newConfig() {
        return new ExtendedConfig();
    }
}
