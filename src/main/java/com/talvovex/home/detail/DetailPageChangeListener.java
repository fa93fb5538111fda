/*
 * Forwards pager events to static hooks on the container, passing each selected page index to
 * onPageSelected. Scroll state 1 marks a pending user switch. State 0 clears that mark and then
 * reports the page as settled with false; other states and scroll progress are ignored.
 */
package com.talvovex.home.detail;

import com.alrivik.feature.solvirex.vp.QkSolviRexViewPager;

public class DetailPageChangeListener implements QkSolviRexViewPager.PageChangeListener
{
    final ASDetailContainer container;

    DetailPageChangeListener(ASDetailContainer container)
    {
        this.container = container;
    }

    @Override
    public void onPageScrolled(int section, float percent, int state)
    {
    }

    @Override
    public void onPageSelected(int index)
    {
        ASDetailContainer.onPageSelected(container, index);
    }

    @Override
    public void onPageScrollStateChanged(int newState)
    {
        ASDetailContainer container = this.container;
        if (newState == 1)
        {
            ASDetailContainer.setPendingUserSwitch(container, true);
        } else if (newState == 0)
        {
            ASDetailContainer.setPendingUserSwitch(container, false);
            ASDetailContainer.onPageSettled(container, false);
        }
    }
}
