/*
 * Renders a login prompt as one link-colored line of text and runs a login check when it is
 * tapped. layoutContent creates the TextView that bindViewModel, onThemeChanged and the click
 * helpers use, so it must run first. A tap asks the ChatViewHost found under the container's
 * parent root to check login. The result callback either shows a toast or, on success in the
 * current session, posts a retry of the request.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import chatlogin.LoginCheck
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.window.ChatViewHost
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlin.jvm.internal.Ref
import util.DimenUtil

/**
 * 登录卡片UI处理
 */
class LoginCardHolder constructor(
  layout: FrameLayout,
  handler: QuarkCustomBlockHandler
): ChatCardBaseHolder<CardViewModel2>(layout, handler) {

  private lateinit var textView: TextView

  override fun layoutContent(layout: FrameLayout) {
    val surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "2")) {
      surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, layout))
      return
    }
    textView = TextView(layout.context)
    textView.text = "登录后畅享完整功能 →"
    textView.textSize = 16f
    // The "Link" color is looked up again in onThemeChanged, so the text follows theme switches.
    textView.setTextColor(ResourceUtil.getColor("Link"))
    val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    lp.leftMargin = DimenUtil.dpToPx(20f)
    lp.rightMargin = DimenUtil.dpToPx(20f)
    lp.bottomMargin = DimenUtil.dpToPxInt(16)
    layout.addView(textView, lp)
  }

  override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
    val surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "3")) {
      surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, theme))
      return
    }
    super.onThemeChanged(theme)
    textView.setTextColor(ResourceUtil.getColor("Link"))
  }

  override fun bindViewModel(viewModel: CardViewModel2) {
    val loginViewModel = viewModel as LoginCardViewModel
    val surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "1")) {
      surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, loginViewModel))
      return
    }
    val loginCardData = loginViewModel.loginCardData
    // When the card data or its title is null, the TextView keeps its current text, which on a
    // fresh holder is the default prompt.
    loginCardData?.title?.let { textView.setText(it) }
    // Both listeners capture the message view model and qaContainer from this bind, so clicks
    // always act on the most recently bound message.
    val messageViewModel = blockHandler.messageViewModel
    //绑定长按事件
    textView.setOnLongClickListener { view -> handleLongClick(messageViewModel, this, view) }
    //绑定点击事件
    val qaContainer = messageViewModel.qaContainer
    textView.setOnClickListener { view -> handleLoginClick(qaContainer, this, view) }
  }

  companion object {
    @Transient private var `$surgeonFlag`: ISurgeon? = null

    /**
     * Retries the container's request tagged "send_retry". onLoginResult calls it after a
     * successful login.
     */
    @JvmStatic fun retrySend(model: ChatQAContainerViewModel) {
      val surgeon = `$surgeonFlag`
      if (InstrumentAPI.support(surgeon, "5")) {
        surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(model))
        return
      }
      //登录后，重试发送一次
      model.retryRequest("send_retry", false)
    }

    @JvmStatic fun handleLongClick(messageViewModel: MarkDownMessageViewModel, holder: LoginCardHolder, view: View): Boolean {
      val surgeon = `$surgeonFlag`
      if (InstrumentAPI.support(surgeon, "4")) {
        return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(messageViewModel, holder, view)) as Boolean
      }
      // The menu is anchored to the card's text, and its Boolean result is returned as the
      // long-click consumed flag.
      return messageViewModel.showMessageMenu(holder.textView, messageViewModel.getMenuTypes())
    }

    /**
     * 处理登录点击事件
     *
     * @param view 触发点击事件的View
     */
    @JvmStatic
    fun handleLoginClick(qaContainer: ChatQAContainerViewModel, holder: LoginCardHolder, view: View) {
      val surgeon = `$surgeonFlag`
      if (InstrumentAPI.support(surgeon, "7")) {
        surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(qaContainer, holder, view))
        return
      }
      // flagSetter starts false and reaches checkLogin wrapped in a FlagSetter. If no ChatViewHost
      // is found, or it has no input state, the tap does nothing.
      val flagSetter = Ref.BooleanRef()
      (qaContainer.parentRoot.findChildByTag2(ChatViewHost::class.java.name) as? ChatViewHost)?.getInputState()?.checkLogin(LoginCheck.NoCheck, FlagSetter(flagSetter)) {
        loginResult -> onLoginResult(flagSetter, qaContainer, holder, loginResult)
      }
    }

    @JvmStatic
    fun onLoginResult(flagSetter: Ref.BooleanRef, qaContainer: ChatQAContainerViewModel, holder: LoginCardHolder, isLoginSuccess: Boolean) {
      val surgeon = `$surgeonFlag`
      if (InstrumentAPI.support(surgeon, "6")) {
        surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(flagSetter, qaContainer, holder, isLoginSuccess))
        return
      }
      // A success with the flag still false only shows the toast. A success with the flag set
      // retries only if qaContainer is still the current session. A failed login does nothing. The
      // retry is posted to the TextView's queue, so it runs after this callback returns.
      if (isLoginSuccess && !flagSetter.element) {
        //如果账号已经登录，则提示用户
        ToastManager.getInstance().showToast("账号已登录，无需重复登录", 1)
      } else if (isLoginSuccess && qaContainer.isCurrentSession()) {
        //登录成功后重新发送
        holder.textView.post { retrySend(qaContainer) }
      }
    }
  }

}
