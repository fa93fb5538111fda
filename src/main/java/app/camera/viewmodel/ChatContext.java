package app.camera.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.util.Map;

/**
 * The camera window's context under the name its test paper pages use: it is
 * {@link ChatContext2}, the window's view models and services together with its open parameters.
 */
public class ChatContext extends ChatContext2 {

    public ChatContext(@NonNull Context context, @NonNull StudyCameraWindowConfig config,
                       Map<String, Object> params) {
        super(context, config, params);
    }
}
