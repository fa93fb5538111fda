/*
 * Keeps the session, the bound adapter, the selected and current pages and the tip view as plain
 * fields, and carries everything else through Event values that the window and its panels watch
 * and send to. Event adds two things to MutableLiveData: observation with no lifecycle owner, and
 * a send that picks the right setter for the calling thread. emit, update and send all behave the
 * same. The controller drives the session and loading codes from outside: it shows loading 1 on
 * open, then either sets the session with notify or clears loading 1 when the session fails.
 */
package com.alrivik.feature.study.main.license.edit;

import android.os.Looper;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.certificate.adapter.LicenseEditAdapter;
import com.alrivik.feature.study.main.license.LicenseCard;

import java.util.ArrayList;
import java.util.List;

/**
 * State and events of the license card edit window: the edit session, the selected pages and the
 * current page, the filter and typeset panels, the loading states and the tip actions of a page.
 */
public class LicenseCardEditViewModel {

    /** A live value that can also be watched without an owner and set from any thread. */
    public static class Event<T> extends MutableLiveData<T> {
        public Event() {
        }

        public Event(T value) {
            super(value);
        }

        /**
         * A one-argument overload that goes to observeForever. Nothing ends such an observer
         * automatically, so it stays registered, and keeps the view model reachable, until
         * removeObserver is called.
         */
        public void observe(@NonNull Observer<? super T> observer) {
            observeForever(observer);
        }

        public void send(T value) {
            // On the main thread setValue delivers to observers at once. From any other thread
            // postValue hands the value to the main looper. Several posts made before that
            // delivery collapse into the last one, and getValue may still return the old value
            // right after a post.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                postValue(value);
            }
        }

        /**
         * Another name for send, with no added behaviour.
         */
        public void emit(T value) {
            send(value);
        }

        /**
         * Another name for send, with no added behaviour.
         */
        public void update(T value) {
            send(value);
        }
    }

    /** A click on the page cell at row and column; fromExternal when it does not come from the list. */
    public static class LicenseCardPageElement {
        public final int row;
        public final int column;
        public final boolean fromExternal;

        public LicenseCardPageElement(int row, int column, boolean fromExternal) {
            this.row = row;
            this.column = column;
            this.fromExternal = fromExternal;
        }
    }

    private LicenseEditSession editSession;
    private LicenseEditAdapter adapter;
    private List<Integer> selectedPages;
    private int currentIndex;
    private View tipView;

    private final Event<LicenseCardPageElement> pageClickEvent = new Event<>();
    private final Event<Integer> selectPageEvent = new Event<>();
    private final Event<Pair<Integer, Boolean>> loadingEvent = new Event<>();
    private final Event<Pair<Integer, Boolean>> processState = new Event<>();
    private final Event<Boolean> typesetVisibleEvent = new Event<>();
    private final Event<Boolean> typesetSwitchEvent = new Event<>();
    private final Event<Boolean> licenseChangedEvent = new Event<>();
    private final Event<Object> resetEvent = new Event<>();
    private final Event<Boolean> filterVisibilityEvent = new Event<>();
    /**
     * Starts at false, so getValue gives false before anything is sent. Events built without a
     * value return null until the first send.
     */
    private final Event<Boolean> applyAllFilterSelected = new Event<>(false);
    private final Event<Integer> selectedFilterIndex = new Event<>();
    private final Event<Integer> pageType = new Event<>();
    /**
     * Also starts at false rather than null.
     */
    private final Event<Boolean> filterOpen = new Event<>(false);
    private final Event<Integer> filterSelectEvent = new Event<>();
    private final Event<String> nameLiveData = new Event<>();
    private final Event<String> watermarkText = new Event<>();
    private final Event<Integer> firstTipAction = new Event<>();
    private final Event<Integer> secondTipAction = new Event<>();
    private final Event<Integer> replaceAction = new Event<>();

    @Nullable
    public LicenseEditSession getEditSession() {
        return editSession;
    }

    /** Sets the session; with notify the window redraws it for the new license. */
    public void setEditSession(LicenseEditSession session, boolean notify) {
        this.editSession = session;
        // With notify false the session is replaced silently, and observers of licenseChangedEvent
        // only see it on the next notified change.
        if (notify) {
            // Always true. setValue dispatches even when the value is unchanged, so each notified
            // call redraws again.
            licenseChangedEvent.send(true);
        }
    }

    /** The card of the session, or null without one. */
    @Nullable
    public LicenseCard getCardInfo() {
        return editSession != null ? editSession.getLicense() : null;
    }

    public void bindAdapter(LicenseEditAdapter adapter) {
        this.adapter = adapter;
    }

    /** Redraws every page of the session. */
    public void refresh() {
        // Does nothing until bindAdapter has been called. The session passed on may be null.
        if (adapter != null) {
            adapter.setSession(editSession);
        }
    }

    @Nullable
    public List<Integer> getSelectedPages() {
        return selectedPages;
    }

    public void setSelectedPages(@Nullable List<Integer> pages) {
        // Stores a copy, so later changes to the caller's list do not change the selection. The
        // getter returns this stored list itself.
        this.selectedPages = pages != null ? new ArrayList<>(pages) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        // No range check; the caller keeps the index within the session's pages.
        this.currentIndex = index;
    }

    public View getTipView() {
        return tipView;
    }

    public void setTipView(View tipView) {
        this.tipView = tipView;
    }

    public Event<LicenseCardPageElement> getPageClickEvent() {
        return pageClickEvent;
    }

    public Event<Integer> getSelectPageEvent() {
        return selectPageEvent;
    }

    /** (code, show): codes 1 and 2 are the page loading, 3 the export and 4 the layout switch. */
    public Event<Pair<Integer, Boolean>> getLoadingEvent() {
        return loadingEvent;
    }

    /**
     * (code, running). The controller sends (1, true) when a page is scanned again and (1, false)
     * once the new scan has been merged.
     */
    public Event<Pair<Integer, Boolean>> getProcessState() {
        return processState;
    }

    public Event<Boolean> getTypesetVisibleEvent() {
        return typesetVisibleEvent;
    }

    public Event<Boolean> getTypesetSwitchEvent() {
        return typesetSwitchEvent;
    }

    public Event<Boolean> getLicenseChangedEvent() {
        return licenseChangedEvent;
    }

    public Event<Object> getResetEvent() {
        return resetEvent;
    }

    public Event<Boolean> getFilterVisibilityEvent() {
        return filterVisibilityEvent;
    }

    public Event<Boolean> getApplyAllFilterSelected() {
        return applyAllFilterSelected;
    }

    public Event<Integer> getSelectedFilterIndex() {
        return selectedFilterIndex;
    }

    public Event<Integer> getPageType() {
        return pageType;
    }

    public Event<Boolean> getFilterOpen() {
        return filterOpen;
    }

    public Event<Integer> getFilterSelectEvent() {
        return filterSelectEvent;
    }

    public Event<String> getNameLiveData() {
        return nameLiveData;
    }

    public Event<String> getWatermarkText() {
        return watermarkText;
    }

    public Event<Integer> getFirstTipAction() {
        return firstTipAction;
    }

    public Event<Integer> getSecondTipAction() {
        return secondTipAction;
    }

    public Event<Integer> getReplaceAction() {
        return replaceAction;
    }
}
