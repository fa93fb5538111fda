package popactivityview;

import androidx.annotation.NonNull;

import com.meltabex.homepage.model.popactivity.PopActivityItem;

/** Hears what happens to the scan home's operation pop-up dialog. */
public interface PopActivityCallback {

    void onPopShown(@NonNull PopActivityItem popActivity);

    void onPopDismissed(@NonNull PopActivityItem popActivity);

    void onPopClicked(@NonNull PopActivityItem popActivity);
}
