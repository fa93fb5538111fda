/*
 * Observer that casts each value to String and passes it to the window's static updateTitle; a
 * value of any other type throws.
 */
package reader.business;

import androidx.lifecycle.Observer;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

public final class ReaderTitleObserver implements Observer {
    public ReaderTitleObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        DalmeRiaBusinessWindow.updateTitle((String) obj);
    }
}
