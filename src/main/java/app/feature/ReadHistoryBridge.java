/*
 * Implements ReadHistoryStore over the QKNovelReadHistoryModel singleton: lookup by book id and
 * source, listing, clearing and updating each call the same-named model method. Every method first
 * checks the static ISurgeon hook under its own key: "5", "1", "3" and "4" respectively. When
 * InstrumentAPI.support accepts the key, surgeon$dispatch receives this plus the arguments and
 * takes the place of the model call; for findHistory and getAllHistory its return value is cast to
 * the method's type. No state is held here, so each call reflects the model's current contents.
 */
package app.feature;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;

import app.auth.ReadHistoryStore;

import java.util.Collection;

public class ReadHistoryBridge implements ReadHistoryStore {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public NovelReadHistoryInfo findHistory(String bookId, int bookSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (NovelReadHistoryInfo) surgeon.surgeon$dispatch("5", new Object[]{this, bookId, bookSource});
        }
        return QKNovelReadHistoryModel.getInstance().getHistory(bookId, bookSource);
    }

    @Override
    public Collection<NovelReadHistoryInfo> getAllHistory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Collection<NovelReadHistoryInfo>) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return QKNovelReadHistoryModel.getInstance().getAllHistory();
    }

    @Override
    public void clearHistory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        QKNovelReadHistoryModel.getInstance().clearHistory();
    }

    @Override
    public void updateHistory(String bookId, String payload) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, bookId, payload});
            return;
        }
        QKNovelReadHistoryModel.getInstance().updateHistory(bookId, payload);
    }
}
