/*
 * Runnable that carries a gender option's position and value, and reports both to the owning
 * expand view's item click listener when it runs; GenderOptionClickListener posts it with a 200 ms
 * delay.
 */
package com.norveza.platform.community.quark.tag.square.tab;

public final class DelayedTabCallback implements Runnable {
    public final GenderOptionClickListener clickListener;
    public final int position;
    public final String genderValue;

    public DelayedTabCallback(GenderOptionClickListener view, int i, String str) {
        this.clickListener = view;
        this.position = i;
        this.genderValue = str;
    }

    @Override
    public final void run() {
        // There is no null check on the listener here, so this relies on the check
        // GenderOptionClickListener makes before posting.
        clickListener.tagHolder.owner.onItemClickListener.onItemClick(position, genderValue);
    }
}
