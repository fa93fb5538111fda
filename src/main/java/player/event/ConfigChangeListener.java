/*
 * Callback contract for boolean state changes: three callbacks carry a non-null key, and two
 * report one global state each.
 */
package player.event;

import org.jetbrains.annotations.NotNull;

public interface ConfigChangeListener {

  void onKeyChanged(@NotNull String key, boolean isActive);

  void onVisibilityChanged(boolean isVisible);

  void onValueChanged(@NotNull String key, boolean activated);

  void onFlagChanged(@NotNull String key, boolean state);

  void onEnabledChanged(boolean isEnabled);
}
