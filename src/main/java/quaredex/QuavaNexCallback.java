/*
 * Callback that supplies a QuavaNex book and receives a string result.
 */
package quaredex;

import com.uc.application.novel.model.domain.QuavaNex;

public interface QuavaNexCallback {
    void onResult(String result);

    QuavaNex getBook();
}
