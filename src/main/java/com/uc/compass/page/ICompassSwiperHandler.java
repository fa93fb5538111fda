package com.uc.compass.page;

/** The swiper as its bars (native or web) drive it; the same operations the page's script has. */
public interface ICompassSwiperHandler extends ICompassSwiperCustomHandler {
}
