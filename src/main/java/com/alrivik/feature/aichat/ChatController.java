package com.alrivik.feature.aichat;

import android.app.Activity;
import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.chat.config.BizType;
import com.alrivik.chat_native.ChatContext;
import com.alrivik.chat_native.contentview.markdown.preview.MarkdownPreviewData;
import com.alrivik.chat_native.contentview.markdown.preview.MarkdownPreviewWindow;
import com.alrivik.chat_native.window.QuarkChatWindow;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import callback.BooleanCallback;
import chat.bridge.ChatOpenParams;
import chatwindow.ChatWindowParams;
import functions.UnaryFunction;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Opens the AI chat windows: a chat window on top of the current one, one inserted behind it, the
 * home chat window made at start, and the markdown preview that a chat card asks for. Theme and
 * foreground changes are passed to every chat window in the stack.
 */
public class ChatController extends BaseController {

    /** When the last chat window was asked for; the start trace measures the first render from it. */
    private static volatile long sStartTime;

    private CoroutineScope mScope;

    public static long getStartTime() {
        return sStartTime;
    }

    /** Shows or hides the chat view of a chat window as the app comes to or leaves the foreground. */
    public static Object onForegroundChanged(AbsWindow window) {
        if (window instanceof QuarkChatWindow) {
            ((QuarkChatWindow) window).setChatViewVisible(RuntimeSettings.sIsForeground);
        }
        return Unit.INSTANCE;
    }

    /** Repaints a chat window in the current theme. */
    public static Object applyThemeChange(AbsWindow window) {
        if (window instanceof QuarkChatWindow) {
            ((QuarkChatWindow) window).onThemeChanged();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_CHAT_WINDOW) {
            if (msg != null && msg.obj instanceof ChatOpenParams) {
                AbsWindow window = createChatWindow((ChatOpenParams) msg.obj, false, "MSG_OPEN_CHAT_WINDOW");
                if (window != null) {
                    getWindowManager().pushWindow(window, true);
                }
            }
        } else if (what == MessageDef.MSG_INSET_CHAT_WINDOW_BEHIND) {
            if (msg != null && msg.obj instanceof ChatOpenParams) {
                insertBehindCurrent(createChatWindow((ChatOpenParams) msg.obj, false, "MSG_INSET_CHAT_WINDOW_BEHIND"));
            }
        } else if (what == MessageDef.MSG_CHECK_CHAT_WINDOW_BEHIND
                || what == MessageDef.MSG_ZAO_DIAN__CHECK_IS_FROM_CHAT_ENTER) {
            answer(msg, isChatWindowBehindCurrent());
        } else if (what == MessageDef.MSG_CREATE_HOME_CHAT_WINDOW) {
            if (msg != null && msg.obj instanceof ChatWindowParams) {
                msg.obj = createHomeChatWindow((ChatWindowParams) msg.obj);
            }
        } else if (what == MessageDef.MSG_OPEN_MARKDOWN_PREVIEW_WINDOW) {
            if (msg != null && msg.obj instanceof MarkdownPreviewData && getWindowManager() != null) {
                getWindowManager().pushWindow(new MarkdownPreviewWindow(
                        (MarkdownPreviewData) msg.obj, getContext(), getWindowManager()), true);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            forEachChatWindow(new ChatWindowCreator());
        } else if (what == NotificationDef.N_THEME_CHANGE) {
            forEachChatWindow(new ChatWindowDestroyer());
        }
    }

    @Override
    public void onDestroy() {
        if (mScope != null) {
            CoroutineScopeKt.cancel(mScope, null);
            mScope = null;
        }
    }

    private CoroutineScope scope() {
        if (mScope == null) {
            mScope = CoroutineScopeKt.MainScope();
        }
        return mScope;
    }

    /** A chat window for {@code params}; null when there is no activity or the biz has no agent. */
    private AbsWindow createChatWindow(ChatOpenParams params, boolean fullWindow, String source) {
        Activity activity = getActivity();
        WindowManager2 wm = getWindowManager();
        if (activity == null || wm == null) {
            return null;
        }
        sStartTime = System.currentTimeMillis();
        AiChatInitializer.INSTANCE.initialize();
        ChatContext chatContext = ChatContext.createInScope(scope(), activity, params, fullWindow, true, source);
        if (chatContext == null) {
            return null;
        }
        return ChatWindowFactory.INSTANCE.getOrCreateWindow(chatContext, activity, wm, getWindowStackManager());
    }

    /** The chat window the start opens as the first page, in the biz and entrance of the config. */
    private AbsWindow createHomeChatWindow(ChatWindowParams params) {
        BizType biz = BizType.findByBiz(params.getBizType());
        if (biz == null) {
            biz = BizType.getCurrent();
        }
        ChatOpenParams openParams = new ChatOpenParams(biz.getBizId(), biz.getAgentId());
        openParams.setEntryName(params.getEntrance());
        AbsWindow window = createChatWindow(openParams, true, params.getStartupMode());
        if (window != null) {
            getWindowManager().pushWindow(window, false);
        }
        return window;
    }

    /** Puts {@code window} just below the top window of the current stack, without showing it. */
    private void insertBehindCurrent(AbsWindow window) {
        WindowManager2 wm = getWindowManager();
        if (window == null || wm == null) {
            return;
        }
        int stackIndex = wm.getCurrentWindowStackIndex();
        int count = wm.getWindowStack(stackIndex) == null ? 0 : wm.getWindowStack(stackIndex).getWindowCount();
        wm.insertWindowToStack(stackIndex, Math.max(count - 1, 0), window, false);
    }

    private boolean isChatWindowBehindCurrent() {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return false;
        }
        AbsWindow current = wm.getCurrentWindow();
        return current != null && wm.getWindowBehind(current) instanceof QuarkChatWindow;
    }

    private void forEachChatWindow(UnaryFunction<AbsWindow, Object> action) {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        AbsWindow window = wm.getTopWindow();
        while (window != null) {
            if (window instanceof QuarkChatWindow) {
                action.invoke(window);
            }
            window = wm.getWindowBelow(window);
        }
    }

    /** A callback in the message gets the answer; otherwise it goes back in the message. */
    @SuppressWarnings("unchecked")
    private static void answer(Message msg, boolean value) {
        if (msg == null) {
            return;
        }
        if (msg.obj instanceof BooleanCallback) {
            ((BooleanCallback) msg.obj).onResult(value);
        } else if (msg.obj instanceof ValueCallback) {
            ((ValueCallback<Boolean>) msg.obj).onReceiveValue(value);
        } else {
            msg.obj = value;
        }
    }
}
