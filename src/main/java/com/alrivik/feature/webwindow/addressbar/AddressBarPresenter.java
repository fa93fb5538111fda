package com.alrivik.feature.webwindow.addressbar;

/** Drives an {@link AddressBar}: what it shows and who hears its actions. */
public interface AddressBarPresenter {

    AddressBar getView();

    void setListener(AddressBarListener listener);
}
