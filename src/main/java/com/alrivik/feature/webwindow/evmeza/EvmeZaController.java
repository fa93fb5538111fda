/*
 * Routes save and copy messages from the web window to their handlers. The PDF, image and
 * format-choice messages each build a fresh EvmeZaSession through createSession, which keeps only
 * the latest session and cancels the previous one if it is still running. Copy-to-note checks
 * login first. A logged-in user goes straight to the note flow by message; anyone else gets a
 * login window that carries the same content. Copy-to-PDF starts a CopyToPdfHandler that works
 * apart from the stored session.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.os.Message;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.webwindow.evmeza.copytopdf.CopyToPdfHandler;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import app.sniffer.tools.RecentToolsManager;
import contentmenu.data.ContentMenuInfo;
import tellenor.CopyToNoteLoginParams;
import tellenor.CopyToNoteParams;
import messaging.MessageBus;

public class EvmeZaController extends BaseController {
  /**
   * Entry codes for a session; onMessage passes msg.arg1 straight to createSession without
   * checking it against these values.
   */
  public static final int ENTRY_TOOLBOX = 0;
  public static final int ENTRY_CONTEXT_MENU = 1;
  public static final int ENTRY_SNIFF = 2;

  public static final int ENTRY_READ_MODEL = 3;

  public static final int ENTRY_DEEPLINK = 4;

  private EvmeZaSession mEvmeZaSession;

  // A still running session is cancelled before the new one replaces it.
  private EvmeZaSession createSession(int entry) {
    EvmeZaSession oldSession = mEvmeZaSession;
    // Only RUNNING is cancelled; a session in any other state is simply replaced and dropped.
    if (oldSession != null && oldSession.state == EvmeZaSession.State.RUNNING) {
      oldSession.cancel("another session in");
    }
    mEvmeZaSession = new EvmeZaSession(getActivity(), getWindowManager(), entry);
    return mEvmeZaSession;
  }

  @Override
  public void onMessage(int what, Message msg) {
    if (what == MessageDef.MSG_SHOW_WEB_SAVETO_PDF_DIALOG) {
      createSession(msg.arg1).showPdfSelectDialog();
      // Recorded only on the PDF dialog path, after the dialog is requested.
      RecentToolsManager.saveUseTool(54);
    } else if (what == MessageDef.MSG_WEB_SAVETO_IMAGE || what == MessageDef.MSG_CAMERA_WEB_SAVETO_LONG_IMAGE) {
      createSession(msg.arg1).saveAsImage();
    } else if (what == MessageDef.MSG_SHOW_WEB_SAVE_SELECT_DIALOG) {
      createSession(msg.arg1).showSelectDialog();
    } else if (what == MessageDef.MSG_WEB_COPY_SAVE_TO_CLOUD_NOTE) {
      Object object = msg.obj;
      // A message whose obj is not a ContentMenuInfo is ignored, as in the PDF branch below.
      if (object instanceof ContentMenuInfo) {
        ContentMenuInfo contentMenuInfo = (ContentMenuInfo) object;
        String text = contentMenuInfo.getContent();
        String url = contentMenuInfo.getPageUrl();
        String fromScene = contentMenuInfo.getMenuTypeName();
        if (AccountManager.getInstance().isLoggedIn()) {
          // The argument orders differ: CopyToNoteParams takes scene, text, url, while
          // CopyToNoteLoginParams below takes text, url, scene.
          MessageBus.getDefault().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
              new CopyToNoteParams(fromScene, text, url));
        } else {
          AccountPageConfig accountPageConfig = new AccountPageConfig();
          accountPageConfig.setReserved(false);
          accountPageConfig.setAccountDefine(
              new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                  new AccountDefine.LoginSource("save_to_note"),
                  new AccountDefine.BindSource("save_to_note")));
          accountPageConfig.setSubTitle("2");
          // The copied content travels with the login window as its confirm payload; this
          // controller keeps none of it.
          accountPageConfig.setOnConfirm(new CopyToNoteLoginParams(text, url, fromScene));
          accountPageConfig.setNeedsLogin(false);
          MessageBus.getDefault().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, accountPageConfig);
          ULog.i("CopyToTelleNorHandler", "openTelleNorWithCopyText login");
        }
      }
    } else if (what == MessageDef.MSG_WEB_COPY_SAVE_TO_PDF) {
      Object object = msg.obj;
      if (object instanceof ContentMenuInfo) {
        ContentMenuInfo contentMenuInfo = (ContentMenuInfo) object;
        CopyToPdfHandler copyToPdfListener = new CopyToPdfHandler(
            contentMenuInfo.getContent(),
            contentMenuInfo.getPageUrl(),
            contentMenuInfo.getReferrer(),
            contentMenuInfo.getMenuTypeName(),
            getWindowManager()
        );
        // A new handler is made for each message and it does not touch mEvmeZaSession, so a
        // running session is left as it is.
        copyToPdfListener.start();
      }
    }
  }

  @Override
  public void onNotification(int what, Message msg) {

  }
}
