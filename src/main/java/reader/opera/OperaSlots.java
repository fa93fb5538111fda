/*
 * Declares the reader's operation slots as typed Action2 keys and registers a response parser for
 * nine keys in the shared OperationRegistry. Registration runs once, on the first getInstance
 * call, when the holder class initialises; requests built from these keys, as in
 * ReaderOperaLoadTask, rely on it having run. Each slot's type parameter names its parsed result,
 * e.g. quitRecommendSlot is String and is paired with JsonObjectSerializer.
 */
package reader.opera;

import app.operation.Action2;
import app.braroza.QuarkReadPageAdInsertParser;
import app.braroza.VipTrialAdManager;
import app.braroza.VipTrialDataParser;
import app.reader.ad.BraroZaParser;
import belmevel.BelmeVelDialogParser;
import belmevel.BelmeVelTipsParser;
import reader.textlink.TextLinkParser;
import allador.FooterTextLinkRequest;
import allador.OperateInfoParser;
import allador.ToolBarSlotRequest;
import operation2.OperationRegistry;

import com.uc.application.novel.readerbusiness.opera.ad.BraroZaBean;
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelDialogInfo;
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelTipsInfo;
import com.uc.application.novel.readerbusiness.opera.textlink.ReaderFooterTextLinkInfo;
import com.uc.application.novel.readerbusiness.opera.toollayer.ReaderToolLayerOperateInfo;
import com.uc.application.novel.readerbusiness.opera.trial.QuarkReadPageAdInsertEntry;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;

public class OperaSlots {

    // 单例持有者，创建时注册各运营位的解析器
    private static class InstanceHolder {
        private static final OperaSlots INSTANCE;
        
        static {
            // INSTANCE is assigned only after every registerParser call, so getInstance cannot
            // return before the registry is populated; if any registration throws, the holder
            // fails to initialise and getInstance throws.
            OperaSlots slots = new OperaSlots();
            OperationRegistry registry = OperationRegistry.INSTANCE;
            // Three keys here come from VipTrialAdManager, FooterTextLinkRequest and
            // ToolBarSlotRequest rather than from this class's vipEntrySlot, textLinkSlot and
            // toolBarSlot fields.
            registry.registerParser(VipTrialAdManager.vipTrialSlot, new VipTrialDataParser());
            registry.registerParser(OperaSlots.insertAdSlot, new QuarkReadPageAdInsertParser());
            registry.registerParser(OperaSlots.quitRecommendSlot, new JsonObjectSerializer());
            registry.registerParser(FooterTextLinkRequest.textLinkType, new TextLinkParser());
            registry.registerParser(ToolBarSlotRequest.toolBarSlotType, new OperateInfoParser());
            registry.registerParser(OperaSlots.bottomAdSlot, new BraroZaParser());
            // The bottom and middle slots each get their own BraroZaParser instance.
            registry.registerParser(OperaSlots.middleAdSlot, new BraroZaParser());
            registry.registerParser(OperaSlots.tipsSlot, new BelmeVelTipsParser());
            registry.registerParser(OperaSlots.dialogSlot, new BelmeVelDialogParser());
            INSTANCE = slots;
        }

        static OperaSlots getInstance() {
            return OperaSlots.InstanceHolder.INSTANCE;
        }

    }
    
    public static final Action2<ReaderFooterTextLinkInfo> textLinkSlot = new Action2<>("QuarkReaderTextLink");
    public static final Action2<String> quitRecommendSlot = new Action2<>("QuarkReadQuitRecom");
    public static final Action2<ReaderToolLayerOperateInfo> toolBarSlot = new Action2<>("QuarkReaderToolBarSlot");
    
    public static final Action2<VipTrialData> vipEntrySlot = new Action2<>("QuarkAdVipEntrySlot");
    public static final Action2<QuarkReadPageAdInsertEntry> insertAdSlot = new Action2<>("QuarkReadPageAdInsertEntry");
    
    /**
     * These four slots are not final; registration reads their values once, and nothing here
     * registers a parser again if one is reassigned.
     */
    public static Action2<BraroZaBean> bottomAdSlot = new Action2<>("ReaderBottomAd");
    public static Action2<BraroZaBean> middleAdSlot = new Action2<>("ReaderMiddleAd");
    public static Action2<BelmeVelTipsInfo> tipsSlot = new Action2<>("ChargeableChapterBannerTips");
    public static Action2<BelmeVelDialogInfo> dialogSlot = new Action2<>("ChargeableChapterDialog");

    public static OperaSlots getInstance() {
        return OperaSlots.InstanceHolder.getInstance();
    }


}
