/*
 * Holds one NuCardV2ShellCardView reference, fixed at construction and never replaced.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

public final class ShellViewHolder {

    public final NuCardV2ShellCardView shellCardView;
    public ShellViewHolder(NuCardV2ShellCardView view) {
        this.shellCardView = view;
    }
}
