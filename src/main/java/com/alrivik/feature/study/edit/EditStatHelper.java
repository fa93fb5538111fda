package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Builds the stat params of the edit window: the given base params (a new map when null) filled
 * with the current page's url and genre from the view model's edit context.
 */
public final class EditStatHelper {
    private EditStatHelper() {
    }

    @NonNull
    public static HashMap<String, String> buildStatParams(@Nullable HashMap<String, String> params, @NonNull CyleRioViewModel viewModel) {
        return CyleRioStat.fillCyleRioParams(params, viewModel, viewModel.getEditContext());
    }
}
