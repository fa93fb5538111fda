/*
 * Supplies the download path text. It returns a fixed path unless the surgeon dispatcher supports
 * id "1", in which case that call's string is returned instead.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import auth.sms.TextProvider;

public class DownloadPathProvider implements TextProvider {
    private static transient ISurgeon $surgeonFlag;

    @Override // auth.sms.TextProvider
    public String getText() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return "/Quark/Download";
    }
}
