package settingdata;

import java.util.concurrent.ConcurrentHashMap;

import readersetting.ReaderSettings;

/**
 * What the novel setting center stores: the modelled reader settings, and every other setting as
 * text under its key.
 */
public class NovelSettingData {

    public ReaderSettings readerSettings = new ReaderSettings();

    public ConcurrentHashMap<String, String> extraSettings = new ConcurrentHashMap<>();
}
