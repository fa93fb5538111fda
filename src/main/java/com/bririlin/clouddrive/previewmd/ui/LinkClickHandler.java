/*
 * Click callback for links in the rendered markdown. It casts the clicked value to a String and
 * forwards it, with the view and its resolver, to MdReaderView.handleLink.
 */
package com.bririlin.clouddrive.previewmd.ui;

import com.bririlin.clouddrive.previewmd.data.ResourceUriResolver;

import functional.Callback2;
import kotlin.Unit;

public final class LinkClickHandler implements Callback2 {

    public final MdReaderView view;
    public final ResourceUriResolver item;

    public LinkClickHandler(MdReaderView mdReaderView, ResourceUriResolver resourceUriResolver) {

        this.view = mdReaderView;
        this.item = resourceUriResolver;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object obj) {

        MdReaderView.handleLink(this.view, (java.lang.String) obj, this.item);
        return Unit.INSTANCE;
    }
}
