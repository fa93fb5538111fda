package listener;

import androidx.annotation.Nullable;

import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;

/** Hears that the audio commercial configuration was updated (null when there is none). */
public interface CommercialConfigListener {
    void onConfigUpdated(@Nullable AudioCommercialConfig commercialConfig);
}
