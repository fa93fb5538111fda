/*
 * Adapts the commercial ad callback to an AudioBookPresenter, going through AudioBookPresenter's
 * static helpers for event reports and video ads.
 */
package com.uc.application.novel.readerbusiness.audio;

import com.norveza.support.audio.facade.AudioManager2;

import commercial.CommercialAdCallback;

import java.util.Map;

import novel.member.MemberWindowBuilder;

/**
 * Forwards ad events and video ad requests to the presenter and opens the member window on ad
 * clicks.
 */
class CommercialCallback implements CommercialAdCallback {

    final AudioBookPresenter presenter;

    CommercialCallback(AudioBookPresenter presenter1) {
        presenter = presenter1;
    }

    @Override
    public void onCommercialEvent(String category, String eventName, String eventValue) {
        AudioBookPresenter.reportCommercialEvent(presenter, eventName, eventValue);
    }

    @Override
    public void onCommercialClick(Map<String, String> open) {
        MemberWindowBuilder builder = new MemberWindowBuilder();
        // The member window is opened with the entry tag "audio_commercial".
        builder.setEntry("audio_commercial");

        // The book id and source id are added unless the presenter requires login and the playing
        // book type is something other than "online".
        if (!presenter.loginRequired || "online".equals(AudioManager2.getInstance().getBookType())) {
            builder.setBookId(AudioBookPresenter.getNovelId(presenter));
            builder.setBookSourceId(AudioBookPresenter.getBookSourceId(presenter));
        }
        builder.open(open);

    }

    @Override
    public void showVideoAd(String bookId, String gameId, String adSlotId) {
        AudioBookPresenter.showVideoAd(presenter, bookId, gameId, adSlotId);
    }
}
