package foldercontract;

import android.animation.AnimatorListenerAdapter;

import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;

/**
 * What a folder presenter tells the one that opened the folder: a widget moved out to the top
 * level, and the folder to be closed (animated or not; listener hears the end).
 */
public interface IFolderCallback {

    void moveWidgetToTop(AbstractWidget view, WidgetInfo widgetInfo);

    void closeFolder(boolean animate, AnimatorListenerAdapter listener);
}
