/*
 * View side of the file manager: dialog, back key, and attaching a Flutter view.
 */
package flutter.filemanager;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import locator.BaseView;

public interface FlutterFileManagerContract extends BaseView {
    void showFileManagerDialog();

    boolean handleBackKey();

    void attachFlutterView(NewFlutterViewWrapper newFlutterViewWrapper);
}
