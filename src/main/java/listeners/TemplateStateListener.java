package listeners;

import androidx.annotation.NonNull;

import com.bravadex.android.template.source.TemplateResource;

/** Hears a template resource: when it has loaded and when its state changes. */
public interface TemplateStateListener {
    void onTemplateLoaded(@NonNull TemplateResource.State state, TemplateResource templateResource);

    void onTemplateStateChanged(@NonNull TemplateResource.State state, TemplateResource templateResource);
}
