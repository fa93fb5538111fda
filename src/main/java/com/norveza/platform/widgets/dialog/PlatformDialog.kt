/*
 * Builds and hosts a skinnable dialog whose content is put together in code rather than from a
 * layout file. Builder collects title, message, icon, image, input, list items, a custom view and
 * buttons. It picks a DialogFactory from the session id that ServiceLocator reports, and
 * buildContent stacks the resulting views into a vertical LinearLayout inside a RelativeLayout,
 * optionally wrapped by a BottomSheetLayout. Styling steps are queued as Runnables on the holder's
 * tasks list instead of being applied at once. PlatformDialog ties show and dismiss to a lifecycle
 * delegate, a skin listener and the DialogListener observers, so show needs container assigned and
 * an activity that is not finishing.
 */
package com.norveza.platform.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import app.service.api.LegacyUserInfo
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.BottomSheetLayout
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.bottomsheet.BottomSheetBehavior
import lifecycle.LifecycleOwnerDelegate
import observer.ObserverManager
import locator.ServiceLocator
import ui.layout.DialogAnimConfig
import ui.layout.LayoutParamsBuilder
import ui.layout.TextLayoutParams

/**
 * Uses the fullscreen_dialog style. show and dismiss bracket lifecycle events and skin listener
 * registration so they stay paired: create, start and resume after showing, then pause, stop and
 * destroy before dismissing.
 */
open class PlatformDialog(context: Context) : Dialog(context, R.style.fullscreen_dialog) {

    /**
     * Mirrors the last value passed to setCanceledOnTouchOutside; it starts as true and only that
     * override changes it here.
     */
    var cancelOnTouchOutside: Boolean = true

    @JvmField
    var pendingActions: MutableList<Runnable>? = null

    /**
     * When set, show requests focus for this field after the window is up.
     */
    var inputView: EditText? = null

    /**
     * Read back through titleTextView; nothing in this class assigns it.
     */
    var titleView: TextView? = null

    /**
     * Must be assigned before show, which reads its layoutParams; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: ViewGroup

    /**
     * Backs lifecycleOwner; show and dismiss drive its events, so observers attached through
     * lifecycleOwner follow the dialog's visible lifetime.
     */
    private val lifecycleRegistry = LifecycleOwnerDelegate()

    /**
     * One instance per dialog, so the same object is registered in show and unregistered in
     * dismiss.
     */
    private val skinObserver: SkinAware = RunnableListRunner(this)

    val lifecycleOwner: LifecycleOwner
        get() = lifecycleRegistry

    val titleTextView: TextView?
        get() = titleView

    /**
     * Window setup runs once at construction, so it holds for every later show.
     */
    init {
        window?.apply {
            // A transparent status bar lets what the dialog draws show through the status bar
            // area.
            statusBarColor = Color.TRANSPARENT
            // This is an assignment, not a bitwise or, so any other system UI flags on the decor
            // view are cleared and only the light status bar flag (dark status icons) remains.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so an input field
            // stays reachable.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Teardown runs in reverse of show: lifecycle events first, then the skin listener is removed,
     * then the window closes, and DialogListener observers are told last, when the dialog is
     * already closed.
     */
    override fun dismiss() {
        lifecycleRegistry.dispatchPause()
        lifecycleRegistry.dispatchStop()
        lifecycleRegistry.dispatchDestroy()
        SkinHelper.unregisterSkinListener(context, skinObserver)
        super.dismiss()
        ObserverManager.get(DialogListener::class.java).onDialogDismiss()
    }

    /**
     * Forwards to Dialog and keeps a copy in cancelOnTouchOutside, because Dialog has no public
     * getter for this flag.
     */
    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        this.cancelOnTouchOutside = cancel
    }

    /**
     * Returns without doing anything when the context has no activity or that activity is
     * finishing. In that case there is no window, no lifecycle event, no skin registration and no
     * observer call.
     */
    override fun show() {
        val activity = SkinHelper.findActivity(context)
        if (activity == null || activity.isFinishing) {
            return
        }
        super.show()
        // The listener is registered only after super.show, and onSkinUpdate is invoked once right
        // away so the current skin applies without waiting for a change.
        SkinHelper.registerSkinListener(context, skinObserver)
        (skinObserver as RunnableListRunner).onSkinUpdate()
        // Lifecycle moves through create, start and resume in that order once the window is
        // showing.
        lifecycleRegistry.dispatchCreate()
        lifecycleRegistry.dispatchStart()
        lifecycleRegistry.dispatchResume()
        // For a container whose CoordinatorLayout params carry a BottomSheetBehavior, the behavior
        // state is set to the same value on every show, so each showing starts from that state
        // wherever an earlier one left it.
        val layoutParams = container.layoutParams
        if (layoutParams is CoordinatorLayout.LayoutParams && layoutParams.behavior is BottomSheetBehavior<*>) {
            (layoutParams.behavior as BottomSheetBehavior<*>).state = 3
        }
        // Runs after the window is shown, so focus goes to a view that is already attached.
        inputView?.requestFocus()
        // Observers hear about the show only after all the setup above, and only when the activity
        // check passed.
        ObserverManager.get(DialogListener::class.java).onDialogShow()
    }

    /**
     * The annotation is dropped after compilation, but its companion constants 0, 1 and 2 stay
     * usable as plain Ints.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class DialogAlignment {
        companion object {
            const val ALIGN_BOTTOM: Int = 0
            const val ALIGN_TOP: Int = 1
            const val ALIGN_CENTER: Int = 2
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class BUTTON_STYLE

    /**
     * Collects settings through chained setters and then turns them into a DialogElementHolder in
     * buildContent. Setters only record values, so their order matters only where two of them
     * write the same field; then the last call wins.
     */
    open class Builder(contextArg: Context) {


        /**
         * Set by setBottomSheetStyle; true wraps the content column in a BottomSheetLayout.
         */
        private var fullWidth: Boolean = false
        /**
         * With fullWidth, this makes both the column and the wrapper's params MATCH_PARENT in
         * height; without fullWidth it has no effect.
         */
        private var bottomSheet: Boolean = false
        /**
         * Height in pixels of the spacer added when there is no title; 0 or less adds none.
         */
        private var topMargin: Int = 0
        /**
         * Extra bottom margin given to the last content child when no buttons are created; 0 skips
         * it.
         */
        private var bottomMargin: Int = 0
        /**
         * While true, addViewWithSpacing never adds its 10dp gap.
         */
        private var hasCloseButton: Boolean = false
        /**
         * Optional LinearLayout weight for the custom view; null leaves the weight unset.
         */
        protected var customViewWeight: Int? = null
        /**
         * Passed to dialogFactory.createButtons; 0 means no button row.
         */
        private var buttonsRes = 0
        private var negativeListener: DialogInterface.OnClickListener? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var onIconCreated: LayoutParamsBuilder? = null
        private var onTitleCreated: LayoutParamsBuilder? = null
        private var onMessageCreated: TextLayoutParams? = null
        /**
         * Created on the first addItem; it may hold null entries because addItem accepts null.
         */
        private var items: MutableList<DialogElement?>? = null
        private var hasInput: Boolean = false
        /**
         * Maximum length handed to createInputView; 10 unless setInputMaxLength changes it.
         */
        private var inputMaxLength: Int = 10
        private var inputText: CharSequence? = null
        private var inputHint: CharSequence? = null
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        /**
         * setFullWidth writes this together with dialogFactory.cancelable, and buildContent copies
         * it into holder.fullScreen.
         */
        private var cancelable: Boolean = false
        /**
         * Chosen once in init from the session id; every content view below is created through it.
         */
        private val dialogFactory: DialogFactory
        private var itemDismissListener: DialogElement2.ElementClickListener? = null
        private var imageUrl: String? = null
        private var icon: Drawable? = null
        private var customView: View? = null
        private var customViewAction: Runnable? = null
        /**
         * Default labels for the positive and negative buttons, replaced by the setPositiveButton
         * and setNegativeButton overloads.
         */
        private var positiveText: CharSequence? = "确定"
        private var negativeText: CharSequence? = "取消"
        /**
         * The color setters overwrite fields of this one object in place, and buildContent hands
         * the same instance to holder.dialogParams.
         */
        private var buttonColors: DialogAnimConfig = DialogAnimConfig()
        private var showCloseIcon: Boolean = false
        /**
         * Passed together with gravity to resolveSpacing and createIcon in buildContent; null
         * until setBackgroundColor or setBackgroundColorRes runs.
         */
        private var inputMaxLengthBoxed: Int? = null
        private var gravity: Int = 0
        /**
         * 0 means no close icon; setShowCloseIcon fills in the default drawable.
         */
        private var closeIconRes: Int = 0
        /**
         * Padding of the content column in pixels, applied once when buildContent creates the
         * column.
         */
        private var contentPaddingLeft: Int = 0
        private var contentPaddingTop: Int = 0
        private var contentPaddingRight: Int = 0
        private var contentPaddingBottom: Int = 0

        /**
         * Skin-aware wrapper of the constructor context; the views and resources below come from
         * it.
         */
        private val context: Context

        init {
            this.context = SkinHelper.getSkinContext(contextArg)
            // The session id selects one of two factories. Any other value, null included, throws,
            // so a Builder cannot exist without a supported id.
            val sessionId = ServiceLocator.get(
                LegacyUserInfo::class.java
            ).sessionId
            if (TextUtils.equals(sessionId, "norveza")) {
                this.dialogFactory = ItemBuilderImpl(context)
            } else if (TextUtils.equals(sessionId, "quark")) {
                this.dialogFactory = ActionDialogContent(context)
            } else {
                throw RuntimeException("dialog not support platform: $sessionId")
            }
            // Default spacing is converted from dp with the original contextArg, not the skin
            // context; setTopMargin and setBottomMargin replace it with pixel values.
            topMargin = DensityUtils.dip2px(contextArg, 30f)
            bottomMargin = DensityUtils.dip2px(contextArg, 34f)
        }

        fun setHasCloseButton(z: Boolean): Builder {
            hasCloseButton = z
            return this
        }

        fun setTextColor(k: Int): Builder {
            dialogFactory.gravity = (k)
            return this
        }

        fun setTitleColor(i: Int): Builder {
            buttonColors.exitAnim = (i)
            return this
        }

        fun setButtonColors(i: Int, i1: Int, i2: Int): Builder {
            val dialogAnimConfig: DialogAnimConfig = buttonColors
            dialogAnimConfig.windowAnim = (i)
            dialogAnimConfig.enterAnim = (i1)
            dialogAnimConfig.exitAnim = (i2)
            return this
        }

        fun setMessageColor(i: Int): Builder {
            buttonColors.windowAnim = (i)
            return this
        }

        fun setButtonStyle(h: Int): Builder {
            dialogFactory.paddingStart = (h)
            return this
        }

        fun setIconRes(i: Int): Builder {
            dialogFactory.spacing = (i)
            return this
        }

        fun setTitleRes(i: Int): Builder {
            title = context.getString(i)
            return this
        }

        fun setIconDrawableRes(i: Int): Builder {
            icon = context.resources.getDrawable(i)
            return this
        }

        fun setBackgroundColor(i: Int): Builder {
            inputMaxLengthBoxed = i
            return this
        }

        fun setBackgroundStyle(i: Int): Builder {
            gravity = i
            return this
        }

        fun setDimAmount(f: Float): Builder {
            dialogFactory.dimRatio = (f)
            return this
        }

        fun setMessageTopMargin(b1: Int): Builder {
            dialogFactory.topOffset = (b1)
            return this
        }

        /**
         * Besides the builder's own cancelable, the value goes to dialogFactory.cancelable, which
         * makes buildContent give the content box MATCH_PARENT params instead of factory-made
         * ones.
         */
        fun setFullWidth(z: Boolean): Builder {
            cancelable = z
            dialogFactory.cancelable = (z)
            return this
        }

        /**
         * Both flags are read only in buildContent.
         */
        fun setBottomSheetStyle(fullWidth: Boolean, bottomSheet: Boolean): Builder {
            this.fullWidth = fullWidth
            this.bottomSheet = bottomSheet
            return this
        }

        fun setCancelable(z: Boolean): Builder {
            dialogFactory.isDismissible = z
            return this
        }

        fun setBackgroundBlur(f: Boolean): Builder {
            dialogFactory.fullWidth = f
            return this
        }

        fun setCanceledOnTouchOutside2(b: Boolean): Builder {
            dialogFactory.isAnimated = b
            return this
        }

        fun setTitle(e1: CharSequence?): Builder {
            title = e1
            return this
        }

        /**
         * Each content setter (message, input, custom view, item, image) sets
         * dialogFactory.isDismissible to true and none sets it back, so only setCancelable can
         * make it false.
         */
        fun setMessage(g: CharSequence?): Builder {
            this.message = g
            dialogFactory.isDismissible = true
            return this
        }

        /**
         * The first argument becomes the input text and the second the hint; calling this switches
         * the input field on.
         */
        fun setHintAndText(j: CharSequence?, i: CharSequence?): Builder {
            this.inputText = j
            this.inputHint = i
            hasInput = true
            dialogFactory.isDismissible = true
            return this
        }

        fun setOnMessageViewCreated(x: LayoutParamsBuilder): Builder {
            onIconCreated = x
            return this
        }

        fun setOnTitleViewCreated(w: TextLayoutParams): Builder {
            onMessageCreated = w
            return this
        }

        fun setOnIconViewCreated(v: LayoutParamsBuilder): Builder {
            onTitleCreated = v
            return this
        }

        /**
         * A null view clears a previously set one but leaves isDismissible unchanged.
         */
        fun setCustomView(o: View?): Builder {
            customView = o
            if (o != null) {
                dialogFactory.isDismissible = true
            }
            return this
        }

        fun setCustomViewWeight(i: Int): Builder {
            customViewWeight = i
            return this
        }

        /**
         * The Runnable is queued on holder.tasks after the custom view is added.
         */
        fun setCustomView(o: View?, p: Runnable?): Builder {
            customView = o
            customViewAction = p
            if (o != null) {
                dialogFactory.isDismissible = true
            }
            return this
        }

        /**
         * Null elements are stored as well; the list is handed to createElements as it is.
         */
        fun addItem(d: DialogElement?): Builder {
            var items = items
            if (items == null) {
                items = ArrayList<DialogElement?>()
                this.items = items
            }
            items.add(d)
            dialogFactory.isDismissible = true
            return this
        }

        /**
         * DialogTexts passes straight through addItem, so it is stored as an ordinary
         * DialogElement.
         */
        fun addTexts(texts: DialogTexts?): Builder = addItem(texts)

        /**
         * The listener receives the clicked position after the holder has been dismissed.
         */
        fun setOnDismissListener(m: DialogElement2.ElementClickListener): Builder {
            itemDismissListener = m
            return this
        }

        /**
         * Setting any length turns the input field on, even without setHintAndText.
         */
        fun setInputMaxLength(k: Int): Builder {
            this.inputMaxLength = k
            hasInput = true
            dialogFactory.isDismissible = true
            return this
        }

        /**
         * A null or empty URL makes addImage add nothing.
         */
        fun setImageUrl(n: String?): Builder {
            this.imageUrl = n
            dialogFactory.isDismissible = true
            return this
        }

        /**
         * The default close drawable is filled in only when none is set yet; passing false still
         * fills it in, but the icon is not drawn.
         */
        fun setShowCloseIcon(d: Boolean): Builder {
            this.showCloseIcon = d
            if (closeIconRes == 0) {
                closeIconRes = R.drawable.dialog_close
            }
            return this
        }

        /**
         * Appends a view to the content column, adding 10dp to its top margin only when it follows
         * a child other than the title and no close button is configured. Example: title, message,
         * input gives the message no gap and the input 10dp. The view must then carry
         * MarginLayoutParams, and any margin it already has is increased, not replaced.
         */
        private fun addViewWithSpacing(holder: DialogElementHolder, view: View?) {
            val viewCount = holder.contentLayout.childCount
            if (viewCount > 0) {
                val lastView =
                    holder.contentLayout.getChildAt(viewCount - 1)
                if (lastView !== holder.titleView && !hasCloseButton) {
                    val layoutParams =
                        view!!.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin += DensityUtils.dip2px(context, 10f)
                }
            }
            holder.contentLayout.addView(view)
        }

        /**
         * This resource overload uses getText, which keeps styled spans; the negative resource
         * overload uses getString, which returns plain text.
         */
        fun setPositiveButton(
            i: Int,
            onClickListener: DialogInterface.OnClickListener?
        ): Builder {
            positiveText = context.getText(i)
            positiveListener = onClickListener
            return this
        }

        fun setPositiveButton(
            charSequence: CharSequence,
            onClickListener: DialogInterface.OnClickListener?
        ): Builder {
            positiveText = charSequence
            positiveListener = onClickListener
            return this
        }

        fun setNegativeButton(
            i: Int,
            onClickListener: DialogInterface.OnClickListener?
        ): Builder {
            negativeText = context.getString(i)
            negativeListener = onClickListener
            return this
        }

        fun setNegativeButton(
            charSequence: CharSequence,
            onClickListener: DialogInterface.OnClickListener?
        ): Builder {
            negativeText = charSequence
            negativeListener = onClickListener
            return this
        }

        /**
         * Any nonzero value makes buildContent ask the factory for buttons.
         */
        fun setRequestCode(i: Int): Builder {
            buttonsRes = i
            return this
        }

        /**
         * Builds a fresh view tree on each call. Children are stacked in a fixed order: close
         * icon, title or spacer, message, input, items, custom view, then buttons, with the header
         * image either before the title or after the message. Skin-dependent styling is queued on
         * holder.tasks rather than applied here.
         */
        private fun buildContent(): DialogElementHolder {
            val context = context
            val holder =
                DialogElementHolder(context)
            holder.fullScreen = cancelable
            // The status bar color comes from the same two inputs later used for the background
            // drawable.
            holder.statusBarColor = (
                dialogFactory.resolveSpacing(
                    inputMaxLengthBoxed,
                    gravity
                ))
            val root = RelativeLayout(context)
            val content = LinearLayout(context)
            content.id = R.id.content
            content.orientation = LinearLayout.VERTICAL
            // A clickable column consumes taps itself, so only taps on the root outside it reach
            // the DismissClickListener set on the root below.
            content.isClickable = true
            content.isFocusable = true
            content.gravity = Gravity.CENTER_HORIZONTAL
            content.setPadding(contentPaddingLeft, contentPaddingTop, contentPaddingRight, contentPaddingBottom)
            val contentParentView: View
            // With fullWidth the column sits inside a BottomSheetLayout; otherwise it goes into
            // the root directly. Either way contentParentView ends up as the root.
            if (fullWidth) {
                val decorWrapper =
                    BottomSheetLayout(context)
                val height = if (bottomSheet) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                decorWrapper.addView(
                    content,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                )
                // The holder is dismissed as soon as the sheet reports state 4.
                decorWrapper.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == 4) {
                            holder.dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }
                })
                // MATCH_PARENT when dialogFactory.cancelable is set by setFullWidth; otherwise the
                // factory builds the params from paddingStart.
                val decorWrapperParams: RelativeLayout.LayoutParams =
                    if (dialogFactory.cancelable) {
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    } else {
                        dialogFactory.createContentParams(dialogFactory.paddingStart)
                    }
                // bottomSheet forces full height even on factory-made params.
                if (bottomSheet) {
                    decorWrapperParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                root.addView(decorWrapper, decorWrapperParams)
                contentParentView = root
            } else {
                val params: RelativeLayout.LayoutParams = if (dialogFactory.cancelable) {
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                } else {
                    dialogFactory.createContentParams(dialogFactory.paddingStart)
                }
                root.addView(content, params)
                contentParentView = root
            }
            holder.contentView = contentParentView
            holder.contentLayout = content
            holder.animStyle = dialogFactory.paddingStart
            holder.dialogParams = buttonColors
            root.setOnClickListener(DismissClickListener(holder))

            // contentView is the view that later receives the background drawable and anchors the
            // close icon.
            val contentView: View = if (!TextUtils.isEmpty(null)) {
                val secondImgView = View(context)
                secondImgView.id = R.id.NovelPlatform_Dialog_Bg_View
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.content)
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content)
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.content)
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.content)
                params.topMargin = DensityUtils.dip2px(context, 54f)
                root.addView(secondImgView, params)
                if (!TextUtils.isEmpty(null)) {
                    val imgView = ImageWidget(context)
                    imgView.scaleType = ImageView.ScaleType.FIT_XY
                    val imgParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    imgParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content)
                    imgParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.content)
                    imgParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.content)
                    imgParams.height = DensityUtils.dip2px(context, 46f)
                    imgView.layoutParams = imgParams
                    if (!TextUtils.isEmpty(null)) {
                        imgView.setImageUrl(null)
                    }
                    root.addView(imgView)
                }
                holder.contentLayout.bringToFront()
                val bottomImgView = dialogFactory.createFooterImage(
                    holder.tasks
                )
                if (!TextUtils.isEmpty(null)) {
                    bottomImgView.setImageUrl(null)
                }
                holder.contentLayout.addView(bottomImgView)
                secondImgView
            } else {
                holder.contentLayout
            }

            // The background is set in a queued task rather than now, so the drawable is created
            // from inputMaxLengthBoxed and gravity whenever the tasks run.
            holder.tasks.add(Runnable {
                contentView.background = dialogFactory.createIcon(
                    inputMaxLengthBoxed, gravity
                )
            })

            // The close icon is an 18dp square pinned 12dp inside the top-right corner of
            // contentView. A queued task tints it with CO1 at half opacity, and clicking it
            // dismisses the holder.
            if (showCloseIcon && closeIconRes != 0) {
                // 右上角关闭按钮
                val button = ImageView(context)
                holder.tasks.add(Runnable {
                    val colorFilter =
                        SkinHelper.createTintColorFilter(context.resources.getColor(R.color.CO1))
                    button.colorFilter = colorFilter
                    button.alpha = 0.5f
                })
                val params = RelativeLayout.LayoutParams(
                    DensityUtils.dip2px(context, 18f),
                    DensityUtils.dip2px(context, 18f)
                )
                params.addRule(RelativeLayout.ALIGN_RIGHT, contentView.id)
                params.addRule(RelativeLayout.ALIGN_TOP, contentView.id)
                params.topMargin = DensityUtils.dip2px(context, 12f)
                params.rightMargin = DensityUtils.dip2px(context, 12f)
                button.setImageDrawable(context.resources.getDrawable(closeIconRes))
                button.setOnClickListener(HolderDismissListener(holder))
                root.addView(button, params)
            }

            // isCenterMode puts the header image above the title; otherwise it goes after the
            // message.
            if (dialogFactory.isCenterMode) {
                addImage(holder)
            }
            // Without a title, a spacer topMargin pixels high reserves space at the top; when
            // topMargin is 0 or less the column starts empty.
            if (TextUtils.isEmpty(title)) {
                if (topMargin > 0) {
                    val topView = View(context)
                    topView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, topMargin
                    )
                    holder.contentLayout.addView(topView)
                }
            } else {
                // The optional TextLayoutParams callback adjusts the title view before it is
                // placed.
                val view = dialogFactory.createMessageView(holder.tasks)
                view.text = title
                if (onMessageCreated != null) {
                    onMessageCreated!!.applyToTextView(view)
                }
                holder.titleView = view
                // With an icon, title and icon share a FrameLayout. The title's existing params
                // are converted to FrameLayout.LayoutParams, keeping margins when they were
                // MarginLayoutParams, and the 24dp icon sits vertically centered at the end side.
                if (icon != null) {
                    val container = FrameLayout(context)
                    val layoutParams = view.layoutParams
                    if (layoutParams == null) {
                        view.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    } else if (layoutParams is ViewGroup.MarginLayoutParams) {
                        view.layoutParams = FrameLayout.LayoutParams(
                            layoutParams as ViewGroup.MarginLayoutParams
                        )
                    } else {
                        view.layoutParams = FrameLayout.LayoutParams(layoutParams)
                    }
                    container.addView(view)
                    if (icon != null) {
                        val buttonImg = ImageView(context)
                        buttonImg.setImageDrawable(icon)
                        buttonImg.scaleType = ImageView.ScaleType.FIT_XY
                        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                            DensityUtils.dip2px(context, 24f),
                            DensityUtils.dip2px(context, 24f)
                        )
                        params.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                        buttonImg.layoutParams = params
                        if (onTitleCreated != null) {
                            onTitleCreated!!.applyTo(buttonImg)
                        }
                        container.addView(buttonImg)
                        buttonImg.setOnClickListener(BookShelfFeedLoadCallback(this, holder))
                    }
                    val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // layoutType is used as a top offset only when the title block is the first
                    // child. If a centered header image or a spacer came first, no offset is
                    // applied.
                    if (holder.contentLayout.childCount == 0) {
                        params.topMargin = dialogFactory.layoutType
                    }
                    holder.contentLayout.addView(container, params)
                    if (onIconCreated != null) {
                        onIconCreated!!.applyTo(container)
                    }
                } else {
                    // Same rule without an icon, but the offset is added to the title's own
                    // margin, which must be MarginLayoutParams.
                    if (holder.contentLayout.childCount == 0) {
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin = layoutParams.topMargin + dialogFactory.layoutType
                    }
                    holder.contentLayout.addView(view)
                }
            }
            // LinkMovementMethod makes clickable spans in the message react to taps, and the
            // transparent highlight removes the tint drawn on a pressed link.
            if (!TextUtils.isEmpty(message)) {
                val view = dialogFactory.createTitleView(holder.tasks)
                view.text = message
                view.movementMethod = LinkMovementMethod.getInstance()
                view.highlightColor = Color.TRANSPARENT
                addViewWithSpacing(holder, view)
            }
            if (!dialogFactory.isCenterMode) {
                addImage(holder)
            }
            // createInputView returns the EditText and the view that wraps it; only the wrapper
            // goes into the column, while the holder keeps the EditText.
            if (hasInput) {
                val view = dialogFactory.createInputView(inputMaxLength, holder.tasks)
                val editText = view.first
                editText.hint = inputHint
                editText.setText(inputText)
                holder.inputView = editText
                addViewWithSpacing(holder, view.second)
            }
            // Items are built only when at least one was added. Each click dismisses the holder
            // first and then forwards the position to the listener.
            if (items != null && items!!.isNotEmpty()) {
                val views = dialogFactory.createElements(
                    items,
                    DialogElement2.ElementClickListener { pos: Int ->
                        holder.dismiss()
                        itemDismissListener?.onElementClick(pos)
                    }, holder.tasks)

                if (views != null && views.size > 0) {
                    for (view in views) {
                        addViewWithSpacing(holder, view)
                    }
                }
            }
            // The custom view always gets full width. Its old height is kept, or WRAP_CONTENT when
            // it had no params, and horizontal margins come from dialogFactory.topOffset. The same
            // View instance is reused, so building twice would add it to a second parent, which
            // Android rejects.
            var customView = customView
            if (customView != null) {
                val oldLayoutparams = customView.layoutParams
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    if (oldLayoutparams == null) ViewGroup.LayoutParams.WRAP_CONTENT else oldLayoutparams.height
                )
                layoutParams.rightMargin = dialogFactory.topOffset
                layoutParams.leftMargin = dialogFactory.topOffset
                // In the vertical column a weight shares leftover height; an old height of 0 with
                // weight 1 makes the view take all the remaining space.
                if (customViewWeight != null) {
                    layoutParams.weight = customViewWeight!!.toFloat()
                }
                customView.layoutParams = layoutParams
                addViewWithSpacing(holder, customView)
            }
            if (customViewAction != null) {
                holder.tasks.add(customViewAction!!)
            }
            // buttonsRes 0 skips the factory call, giving the same path as a factory that returns
            // no views.
            val buttons =
                if (buttonsRes != 0) dialogFactory.createButtons(buttonsRes, holder.tasks) else null
            if (buttons == null || buttons.views == null) {
                // Without buttons, bottomMargin is added to the last child's bottom margin; this
                // needs at least one child, and that child must carry MarginLayoutParams.
                if (bottomMargin != 0) {
                    val lastChild =
                        holder.contentLayout.getChildAt(
                            holder.contentLayout.childCount - 1
                        )

                    val layoutParams = lastChild.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.bottomMargin += bottomMargin
                }
            } else {
                // Button views are added as returned, without the spacing rule of
                // addViewWithSpacing.
                for (view in buttons.views!!) {
                    holder.contentLayout.addView(view)
                }
                // A positive click dismisses only when holder.cancelable is true, then calls the
                // listener with BUTTON_POSITIVE and the holder as the DialogInterface.
                if (buttons.positiveButton != null) {
                    holder.messageView = buttons.positiveButton
                    buttons.positiveButton!!.text = positiveText
                    buttons.positiveButton!!.setOnClickListener(View.OnClickListener {
                        if (holder.cancelable) {
                            holder.dismiss()
                        }
                        if (positiveListener != null) {
                            positiveListener!!.onClick(holder, DialogInterface.BUTTON_POSITIVE)
                        }
                    })
                }
                // A negative click always goes through requestCancel(true) before the listener
                // receives BUTTON_NEGATIVE.
                if (buttons.negativeButton != null) {
                    buttons.negativeButton!!.text = negativeText
                    buttons.negativeButton!!.setOnClickListener(View.OnClickListener {
                        holder.requestCancel(true)
                        if (negativeListener != null) {
                            negativeListener!!.onClick(holder, DialogInterface.BUTTON_NEGATIVE)
                        }
                    })
                }
            }

            return holder
        }

        /**
         * Adds the header image only for a non-empty imageUrl, using the usual spacing rule.
         */
        private fun addImage(holder: DialogElementHolder) {
            if (!imageUrl.isNullOrEmpty()) {
                val imageWidget = dialogFactory.createHeaderImage(
                    holder.tasks
                )
                if (!imageUrl.isNullOrEmpty()) {
                    imageWidget.setImageUrl(imageUrl)
                }
                addViewWithSpacing(holder, imageWidget)
            }
        }

        /**
         * Same as build.
         */
        fun create(): PlatformDialog = build()

        /**
         * These four aliases all write buttonsRes, so whichever runs last decides the buttons.
         */
        fun setDialogId(i: Int): Builder = setRequestCode(i)

        fun setDialogType(i: Int): Builder = setRequestCode(i)

        fun setType(i: Int): Builder = setRequestCode(i)

        fun setStyle(i: Int): Builder = setRequestCode(i)

        fun addElement(d: DialogElement?): Builder = addItem(d)

        fun setOnItemClickListener(m: DialogElement2.ElementClickListener): Builder = setOnDismissListener(m)

        fun setCanceledOnTouchOutside(b: Boolean): Builder = setCanceledOnTouchOutside2(b)

        fun setTitle(res: Int): Builder = setTitleRes(res)

        fun setContentView(view: View?): Builder = setCustomView(view)

        fun setContentView(view: View?, action: Runnable?): Builder = setCustomView(view, action)

        /**
         * Resolves the color resource right away with the skin context, then stores the value the
         * same way setBackgroundColor does.
         */
        fun setBackgroundColorRes(res: Int): Builder = setBackgroundColor(context.resources.getColor(res))

        /** Padding inside the content box on all four sides, in pixels. */
        fun setContentPadding(padding: Int): Builder {
            contentPaddingLeft = padding
            contentPaddingTop = padding
            contentPaddingRight = padding
            contentPaddingBottom = padding
            return this
        }

        fun setContentPaddingLeft(padding: Int): Builder {
            contentPaddingLeft = padding
            return this
        }

        fun setContentPaddingTop(padding: Int): Builder {
            contentPaddingTop = padding
            return this
        }

        fun setContentPaddingRight(padding: Int): Builder {
            contentPaddingRight = padding
            return this
        }

        /**
         * 0 turns off the extra bottom margin used when there are no buttons.
         */
        fun setBottomMargin(i: Int): Builder {
            this.bottomMargin = i
            return this
        }

        /**
         * Value in pixels; 0 or less means no top spacer when there is no title.
         */
        fun setTopMargin(i: Int): Builder {
            this.topMargin = i
            return this
        }


        /**
         * Builds a new holder and shows it. For one of the two accepted session ids the holder
         * shows itself; for the other it is first wrapped by createDialog. The holder is returned
         * either way.
         */
        fun createHolderAndShow(): DialogElementHolder {
            val dialogHolder = buildContent()
            val sessionId =
                ServiceLocator.get(LegacyUserInfo::class.java).sessionId
            if (sessionId == "quark") {
                dialogHolder.show()
            } else {
                dialogHolder.createDialog().show()
            }
            return dialogHolder
        }

        /**
         * Each call runs buildContent again and returns a new, unshown dialog.
         */
        fun build(): PlatformDialog {
            val holder = buildContent()
            return holder.createDialog()
        }
    }
}
