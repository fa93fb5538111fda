/*
 * Lifecycle Observer that casts each LiveData value to RetryProgressUiData and passes it to
 * CyleRioWindow.handleLiveDataEvent; it holds no state.
 */
package cylerio;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.view.CyleRioWindow;
import retry.progress.RetryProgressUiData;

public final class CyleRioObserver implements Observer {
    public CyleRioObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CyleRioWindow.handleLiveDataEvent((RetryProgressUiData) obj);
    }
}
