/*
 * Resolves a string by signing it with UrlSigner.sign using the fixed flags false and true, unless
 * the ISurgeon hook supports key "1" and supplies the result itself.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.info.StringResolver;
import urlsign.UrlSigner;

public class UrlFixProvider implements StringResolver {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public String resolve(String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this, str});
        }
        return UrlSigner.sign(str, false, true);
    }
}
