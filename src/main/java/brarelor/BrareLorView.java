/*
 * Merges the AI-modality listener, editor data source, settings provider and input-bar ability
 * into one view contract, with start, stop, an active check and a two-flag mode switch.
 */
package brarelor;

import brarelor.filebar.EditorDataSource;
import brarelor.search.SettingsProvider;

import app.inputbar.IInputBarAbility;

import com.alrivik.brarelor.component.aimode.AiModalityListener;

public interface BrareLorView extends AiModalityListener, EditorDataSource, SettingsProvider, IInputBarAbility {

    void start();

    void stop();

    boolean isActive();

    void setMode(boolean isUltraFeatureOn, boolean showVipTip);
}
