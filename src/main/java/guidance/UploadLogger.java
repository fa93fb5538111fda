package guidance;

import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.List;

/**
 * What the navigation guidance dialog asks of the navigation: whether the guidance may show now,
 * noting that it was shown, whether an entry is already on the navigation, and adding the chosen
 * entry (a single site) or folder (several sites under one title, with its tip name).
 */
public interface UploadLogger {
    boolean canShowGuidance();

    void onGuidanceShown();

    boolean isAdded(WidgetInfo info);

    void addWidget(WidgetInfo info);

    void addFolder(List<WidgetInfo> widgets, String title, String tipName);
}
