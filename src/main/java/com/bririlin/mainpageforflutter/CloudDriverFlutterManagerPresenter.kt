package com.bririlin.mainpageforflutter

import mvp.Presenter

/**
 * The contract the cloud drive's Flutter home view (CloudDriverFlutterManagerView) casts its
 * presenter to. The Flutter page drives itself, so the view asks nothing of its presenter.
 */
interface CloudDriverFlutterManagerPresenter : Presenter
