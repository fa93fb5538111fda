/*
 * A Runnable that AudioCommercialManager posts to the audio thread. It loads the config from the
 * manager's store with no book id and applies it through applyConfig.
 */
package com.norveza.platform.audio.commercialize;

import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;

import store.CommercialStore;

class ConfigLoadTask implements Runnable {

    final AudioCommercialManager manager;

    ConfigLoadTask(AudioCommercialManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        CommercialStore store = manager.commercialStore;
        AudioCommercialConfig config = store.load(null);

        manager.applyConfig(config);
    }
}
