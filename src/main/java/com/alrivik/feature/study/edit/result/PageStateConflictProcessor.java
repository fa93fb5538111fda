/*
 * Decides whether an edit update request conflicts with a page's current state, and clears the
 * matching expected state. Each request class maps to the page states it cannot coexist with.
 * hasConflict derives the page's states under the caller-supplied lock and checks for any overlap.
 * clearConflictingState resets the expected static replacement for classes mapped to that state.
 * Every registered class maps only to HAS_STATIC_REPLACE, so HAS_SIGN never produces a conflict.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.MutableEditResultPage;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.update.AntiTheftRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.CropUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.DataRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DomainRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DualFlagUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EnabledUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.FlagRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageListRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ResolutionImproveUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.RotationUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.TextFixUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.VisibleUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PageStateConflictProcessor {

    /**
     * Page conditions that a request can conflict with.
     */
    private enum State {
        HAS_STATIC_REPLACE,
        HAS_SIGN
    }

    /**
     * Supplied by the caller; page fields and the expected state are read or changed here only
     * while holding it.
     */
    private final Object lock;

    /**
     * Keyed by exact runtime class, so a subclass of a registered request finds no entry.
     */
    private final HashMap<Class<? extends EditUpdateRequest>, List<State>> statesByType = new HashMap<>();

    public PageStateConflictProcessor(Object lock) {
        statesByType.put(StaticReplaceUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(DomainRequest.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(DataRequest.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(PageListRequest.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(AntiTheftRequest.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(DualFlagUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(VisibleUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(FlagRequest.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(TextFixUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(CropUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(EnabledUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(RotationUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));
        statesByType.put(ResolutionImproveUpdate.class, Arrays.asList(State.HAS_STATIC_REPLACE));

        this.lock = lock;
    }

    public boolean hasConflict(@NonNull EditUpdateRequest updateRequest, @NonNull MutableEditResultPage page) {
        // A class with no entry, or an empty list, never conflicts and skips reading the page.
        List<State> conflictingStates = statesByType.get(updateRequest.getClass());
        if (conflictingStates == null || conflictingStates.isEmpty()) {
            return false;
        }
        // For example, a CropUpdate on a page with page meta yields [HAS_STATIC_REPLACE], which
        // matches its entry and returns true. With no meta but a paper config, the page yields
        // [HAS_SIGN] and the call returns false.
        List<State> states = resolveAllStates(page);
        for (State conflictingState : conflictingStates) {
            if (states.contains(conflictingState)) {
                return true;
            }
        }
        return false;
    }

    private List<State> resolveAllStates(MutableEditResultPage page) {
        ArrayList<State> states = new ArrayList<>();
        synchronized (lock) {
            // Page meta takes precedence: a page with meta reports only HAS_STATIC_REPLACE, even
            // if it also has a paper config. A page with neither yields an empty list.
            if (page.getPageMeta() != null) {
                states.add(State.HAS_STATIC_REPLACE);
            } else {
                if (page.getPaperConfig() != null) {
                    states.add(State.HAS_SIGN);
                }
            }
        }
        return states;
    }

    public void clearConflictingState(EditUpdateRequest updateRequest, ExpectPageState expectPageState) {
        // The map is read outside the lock; it is filled only in the constructor.
        List<State> conflictingStates = statesByType.get(updateRequest.getClass());
        synchronized (lock) {
            // Unregistered request classes leave the expected state untouched.
            if (conflictingStates == null) {
                return;
            }
            if (conflictingStates.contains(State.HAS_STATIC_REPLACE)) {
                // HAS_STATIC_REPLACE is the only state with a clearing action; the caller's
                // expected state object is changed in place.
                expectPageState.setStaticReplacement(null);
            }
        }
    }

}
