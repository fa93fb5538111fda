/*
 * Lets a list set any cell's speaker and selected state through one call.
 */
package com.norveza.platform.audio.speaker.view2;

import model.SpeakerInfo;

public interface SelectableItem {

    void setItemSelected(SpeakerInfo speakerInfo, boolean selected);
}
