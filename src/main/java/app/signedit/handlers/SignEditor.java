/*
 * Operations of a sign editing surface: adding a CropRect sign, clearing signs, loading a stage's
 * sign image through a callback, and setting a listener.
 */
package app.signedit.handlers;

import androidx.annotation.NonNull;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.edit.SignEditListener;

public interface SignEditor {

    boolean addSign(@NonNull CropRect sign);

    void clearSigns();

    void loadSignImage(int stage, ValueCallback2<SignEditBase> callback);

    void setListener(@NonNull SignEditListener listener);
}
