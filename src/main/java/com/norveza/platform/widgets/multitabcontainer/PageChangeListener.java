/*
 * Forwards PagerTabHost callbacks to the owning MultiTabPage. Tab selection and tab change go to
 * the scroll start and end hooks, and page selections update the selection state.
 */
package com.norveza.platform.widgets.multitabcontainer;

import com.norveza.platform.widgets.viewpager.PagerTabHost;

class PageChangeListener implements PagerTabHost.OnTabSelectedListener {
    final MultiTabPage owner;

    PageChangeListener(MultiTabPage owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(int position) {
        owner.onPageScrollStart(position);
    }

    @Override
    public void onTabChanged(int position) {
        owner.onPageScrollEnd(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        MultiTabPage multiTabPage = this.owner;
        // Any selection other than the starting position, even one before layout, marks the
        // initial selection as changed; selectPage waits until layoutReady.
        if(position!=multiTabPage.initSelectedPosition){
            multiTabPage.initialSelectionIntact = false;
        }
        if (multiTabPage.layoutReady) {
            multiTabPage.selectPage(position);
        }
    }
}
