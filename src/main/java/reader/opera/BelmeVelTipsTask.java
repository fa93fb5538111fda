package reader.opera;

import chaptertips.BelmeVelTipsHandler;

import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelTipsInfo;
import com.ucweb.common.util.thread.ThreadManager;

import operation2.OperationRegistry;

// 查询收费章节提示运营位，结果切回线程类型 2 处理
public final class BelmeVelTipsTask implements Runnable {
    public final String bookId;

    public BelmeVelTipsTask(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public final void run() {
        Request request = new Request(OperaSlots.tipsSlot, true);
        request.f("bookId", this.bookId);
        // The cast relies on tipsSlot producing BelmeVelTipsInfo. Its parser is registered only
        // once OperaSlots.getInstance has run.
        BelmeVelTipsInfo tipsInfo = (BelmeVelTipsInfo) OperationRegistry.INSTANCE.createWorkFlow(request).getResult();
        // The result is fetched on the calling thread, then only the handling moves to thread type
        // 2.
        ThreadManager.post(2, () -> BelmeVelTipsHandler.handleTipsInfo(tipsInfo));
    }
}
