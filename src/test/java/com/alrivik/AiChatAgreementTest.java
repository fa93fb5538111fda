package com.alrivik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.alrivik.JobViews.find;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bririlin.browser.R;
import com.alrivik.chat_native.contentview.chatlist.ui.ChatRecyclerView;
import com.alrivik.chat_native.window.QuarkChatWindow;
import com.alrivik.feature.personal.login.dialog.LoginDialog;

import agreement.AuthAgreementManager;

/**
 * The native chat's first question from a user who has not agreed to the AI service agreement:
 * the question waits, and the chat shows the agreement card with its buttons to agree or refuse;
 * agreeing asks a logged-out user to log in first.
 */
@RunWith(RobolectricTestRunner.class)
public class AiChatAgreementTest {

    @Test
    public void firstQuestionShowsTheAgreementCardToAgreeOn() {
        QuarkChatWindow chat = AiChatTest.openChatAndSend("今天天气怎么样");

        View list = find(chat, ChatRecyclerView.class);
        assertNotNull(AiChatTest.waitForShown(list, "功能使用须知"));
        View agree = list.findViewById(R.id.action_agree);
        assertTrue(agree.isShown() && agree.getHeight() > 0);
        assertFalse(AuthAgreementManager.INSTANCE.hasAgreed());

        // Agreeing needs an account: a logged-out user is shown the login dialog.
        assertTrue(agree.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
