/*
 * Implements SignWritePathView.PathListener and keeps the SignWriteNameWindow it was built for in
 * a public final field.
 */
package study.sign;

import com.alrivik.feature.study.edit.sign.write.SignWriteNameWindow;
import com.alrivik.feature.study.edit.sign.write.SignWritePathView;

public final class SignWritePathCallback implements SignWritePathView.PathListener {
    public final SignWriteNameWindow nameWindow;

    public SignWritePathCallback(SignWriteNameWindow nameWindow) {
        this.nameWindow = nameWindow;
    }

}
