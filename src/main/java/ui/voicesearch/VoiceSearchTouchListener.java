/*
 * Drives the voice-search gesture once setVoiceMode(true) has been called. That call stops the web
 * page layer under the address bar from dispatching touches to its delegate, hides the search
 * bar's voice UI and gives feedback. While voice mode is on, a drag up past the threshold from the
 * press point sends a view-state message with TRUE, and dragging back sends FALSE; each is sent
 * only when the state changes. On release without a swipe-up, it hides voice search with an
 * argument that depends on the ASR model. A release after a swipe-up, or a cancel, hides the voice
 * page instead. Each of these ends voice mode and turns touch dispatch back on. onTouch returns
 * true only while voice mode is still on, so it consumes events only then.
 */
package ui.voicesearch;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener;
import com.alrivik.feature.searchweb.window.WebPageLayer;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.ExportQueryCallback;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public class VoiceSearchTouchListener implements View.OnTouchListener {

    private boolean voiceModeActive;      // 语音交互模式激活
    private AddressBar addressBar;        // 地址栏引用
    private EvoVoiceButtonListener searchBar;  // 搜索栏引用
    private float startY;                 // 触摸起始 Y
    private boolean swipeUpActive;        // 是否已上滑
    /**
     * 50dp turned into pixels once, when the listener is made; where 1dp is 3px this is 150px.
     */
    private final float swipeThreshold = ResourceUtil.convertDpToPixel(50.0F); // 上滑阈值

    /**
     * Does nothing without an address bar or when its parent is neither of the two WebPageLayer
     * types.
     */
    private void setWebPageTouchDispatch(boolean enable) {
        if (addressBar != null) {
            if (addressBar.getParent() instanceof WebPageLayer) {
                ((WebPageLayer) addressBar.getParent()).setEnableSourceDelegateDispatchTouchEvent(enable);
            } else if (addressBar.getParent() instanceof com.alrivik.feature.webwindow.WebPageLayer) {
                ((com.alrivik.feature.webwindow.WebPageLayer) addressBar.getParent()).setEnableSourceDelegateDispatchTouchEvent(enable);
            }
        }
    }

    public void setAddressBar(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    public void setSearchBar(EvoVoiceButtonListener searchBar) {
        this.searchBar = searchBar;
    }

    /**
     * 设置语音交互模式
     * @param voiceMode 是否开启语音交互模式
     */
    public void setVoiceMode(boolean voiceMode) {
        // Passing false only clears the flag; it does not turn web page touch dispatch back on.
        this.voiceModeActive = voiceMode;
        if (voiceModeActive) {
            setWebPageTouchDispatch(false);
            if (searchBar != null) {
                searchBar.onEvoVoiceHidden();
            }
            ExportQueryCallback.INSTANCE.performFeedback();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下位置，初始化滑动状态
                swipeUpActive = false;
                // startY is set only on ACTION_DOWN, so MOVE events are measured from the most
                // recent press.
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (voiceModeActive) {
                    // 判断是否上滑超过阈值
                    if (startY - event.getY() > swipeThreshold) {
                        // TRUE is sent only when the state changes, so a long upward drag sends it
                        // just once.
                        if (!swipeUpActive) {
                            ExportQueryCallback.INSTANCE.performFeedback();
                            // 发送上滑消息
                            MessageBus.getInstance().sendMessageWithObject(MessageDef.MSG_UPDATE_EVO_VOICE_VIEW_STATE, 0, 0, Boolean.TRUE);
                        }
                        swipeUpActive = true;
                    } else {
                        // FALSE is sent only when coming back from the swiped-up state, not on
                        // every move under the threshold.
                        if (swipeUpActive) {
                            ExportQueryCallback.INSTANCE.performFeedback();
                            // 发送下滑消息
                            MessageBus.getInstance().sendMessageWithObject(MessageDef.MSG_UPDATE_EVO_VOICE_VIEW_STATE, 0, 0, Boolean.FALSE);
                        }
                        swipeUpActive = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (voiceModeActive) {
                    ExportQueryCallback.INSTANCE.performFeedback();
                    if (!swipeUpActive) {
                        boolean isDefaultModel = EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel();
                        // The argument is 0 for the default ASR model and 1 otherwise; only the
                        // default model also gets the recognizing-state message.
                        MessageBus.getInstance().sendMessageWithArg(MessageDef.MSG_HIDE_EVO_VOICE_SEARCH, isDefaultModel ? 0 : 1);
                        if (isDefaultModel) {
                            MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_EVO_VOICE_VIEW_RECOGNIZING_STATE);
                        }
                        setWebPageTouchDispatch(true);
                        voiceModeActive = false;
                    } else {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_HIDE_EVO_VOICE_PAGE);
                        setWebPageTouchDispatch(true);
                        voiceModeActive = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (voiceModeActive) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_HIDE_EVO_VOICE_PAGE);
                    setWebPageTouchDispatch(true);
                    voiceModeActive = false;
                }
                break;
        }

        // The result reflects the state after this event: an UP that ends voice mode returns
        // false.
        if (voiceModeActive) {
            return true;
        }
        return false;
    }
}
