package com.alrivik.feature.navigation.view.state;

import navistate.NavigationStates;

/**
 * The launcher grid's edit mode: widgets show their delete badge and taps do not open them.
 */
public class EditingState extends NavigationStates.State {

    public EditingState() {
        super("editing");
    }
}
