/*
 * Closes the reader's banner ad for a while. It disables the banner, sets a placeholder text,
 * marks the reader ad free and stops the reader's presenter. It then schedules the ad free flag to
 * be cleared after a configured delay.
 */
package com.uc.application.novel.readerbusiness.action;

import com.ucweb.common.util.thread.ThreadManager;

import util2.BannerAdConfig;
import app.config3.ConfigReader;
import reader.business.ReaderBusinessController;

public class CloseFeedAdAction extends ReaderAction {
    public CloseFeedAdAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        BannerAdConfig.setBannerEnabled(false);
        BannerAdConfig.setPlaceholderText("十万册小说免费读");
        BannerAdConfig.setAdFree(true);
        this.reader.getReader().onPresenterStop();
        // The delay in seconds comes from the config key readAdOnceCloseTime and is 30 if absent;
        // for example, 30 becomes 30000 ms below.
        int closeSeconds = ConfigReader.getInt("readAdOnceCloseTime", 30);
        // lift the temporary close after the configured number of seconds
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // Only the ad free flag is reset here; the banner stays disabled and the
                // placeholder text stays set.
                BannerAdConfig.setAdFree(false);
            }
        }, closeSeconds * 1000L);
    }
}
