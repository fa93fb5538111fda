/*
 * Implements the model's ReaderHost interface and only keeps the controller that created it.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

class AdFreeTimeCallback implements AdFreeTimeModel.ReaderHost {
    final AdFreeTimeController controller;

    AdFreeTimeCallback(AdFreeTimeController controller) {
        this.controller = controller;
    }

}
