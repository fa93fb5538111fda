/*
 * Draws a backup device tile, 53×72 dp with an 8 dp top margin, from three stacked children: a
 * device image, a looping Lottie animation and a small status badge at the bottom-right.
 * bindUiModel first switches between the animation, shown while the card is ON and the task is
 * Running or Waiting, and the image plus badge. It then picks the badge drawable from the task
 * state, the checked and enabled flags and the file count. Both steps share the lottieShowing
 * flag, so the badge stays hidden while the animation plays.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import util.DimenUtil

class BackupDeviceStatusView(context: Context) : FrameLayout(context) {

    private lateinit var backupDeviceIcon: ImageView
    private lateinit var backupDoingLottieView: LottieAnimationViewEx
    private lateinit var backupDeviceStatusPoint: RotatableIconView

    /**
     * True only while the animation is visible and the image and badge are hidden. The badge step
     * at the end of bindUiModel reads it again.
     */
    private var lottieShowing = false

    init {
        ResourceUtil.themeType
        val layoutParam = LayoutParams(DimenUtil.dpToPx(53), DimenUtil.dpToPx(72)).apply {
            setMargins(0, DimenUtil.dpToPx(8), 0, 0)
        }
        layoutParams = layoutParam

        // Children are added in this order, so later ones draw over earlier ones: the image at the
        // bottom, the animation over it, the badge on top.
        backupDeviceIcon = ImageView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        this.addView(backupDeviceIcon)

        backupDoingLottieView = LottieAnimationViewEx(context).apply {
            setAnimation("lottie/cd_home_backup_doing/data.json")
            imageAssetsFolder = "lottie/cd_home_backup_doing/images"
            // Loops until bindUiModel's inactive branch calls cancelAnimation.
            repeatCount = LottieDrawable.INFINITE
            // Hidden until bindUiModel sees an active state.
            visibility = GONE
        }
        addView(
            backupDoingLottieView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )

        backupDeviceStatusPoint = RotatableIconView(context).apply {
            // The badge starts still and hidden. Only bindUiModel makes it visible.
            setRotating(false)
            layoutParams = LayoutParams(
                DimenUtil.dpToPx(24f),
                DimenUtil.dpToPx(24f)
            ).apply {
                gravity = Gravity.END or Gravity.BOTTOM
                // The −1 dp end margin lets the 24 dp badge stick out 1 dp past the right edge,
                // sitting 10 dp above the bottom.
                setMargins(0, 0, DimenUtil.dpToPx(-1), DimenUtil.dpToPx(10))
            }
            setVisibility(GONE)
        }

        addView(backupDeviceStatusPoint)
    }

    /**
     * Nothing else in this view sets the image, so it stays empty until this is called.
     */
    fun refreshDeviceIcon() {
        backupDeviceIcon.setImageDrawable(ResourceUtil.getDrawable("cd_mp_backup_device_and_icon.png"))
    }

    fun bindUiModel(uiModel: BackupCardData) {
        // Example: viewType ON with Waiting takes this branch, while ON with Paused or OFF with
        // Running goes to the else branch.
        if (uiModel.viewType == ViewType.ON && (uiModel.backupState == Task.State.Running || uiModel.backupState == Task.State.Waiting)) {
            // lottieShowing stops repeated binds in an active state from switching views and
            // calling requestPlay() again.
            if (!lottieShowing) {
                lottieShowing = true
                backupDoingLottieView.visibility = VISIBLE
                backupDoingLottieView.requestPlay()
                backupDeviceIcon.visibility = GONE
                backupDeviceStatusPoint.visibility = GONE
            }
        } else {
            // Any inactive bind clears the flag, so the next active bind shows and plays the
            // animation again.
            lottieShowing = false
            backupDoingLottieView.visibility = GONE
            backupDoingLottieView.cancelAnimation()
            backupDeviceIcon.visibility = VISIBLE
            backupDeviceStatusPoint.visibility = VISIBLE
        }


        // OFF and LOGOUT hide the badge even though the else branch above just made it visible.
        // The badge drawable is left as it was.
        if (uiModel.viewType == ViewType.OFF || uiModel.viewType == ViewType.LOGOUT) {
            backupDeviceStatusPoint.visibility = GONE
        } else {
            var iconState = uiModel.backupState
            if (uiModel.isChecked && uiModel.backupState == Task.State.Paused) {
                //选中状态下的暂停按失败图标展示
                iconState = Task.State.Fail
            }
            // The outer when sorts the state and the inner whens map each state to its own
            // drawable. Fail and PartFinish always get their own icons. The other states can get
            // the night icon depending on the flags below.
            val backgroundIcon = when (iconState) {
                Task.State.Fail, Task.State.PartFinish -> when (iconState) {
                    Task.State.Waiting, Task.State.Running -> R.drawable.ic_cd_mp_backup_doing
                    Task.State.Paused -> R.drawable.ic_cd_mp_backup_pause
                    Task.State.Finish -> R.drawable.ic_cd_mp_backup_finish
                    Task.State.PartFinish -> R.drawable.ic_cd_mp_backup_part_finish
                    Task.State.Fail -> R.drawable.ic_cd_mp_backup_fail
                }
                // Paused gets the night icon only when fileCount is 6 and isEnabled is true.
                // Otherwise it gets the pause icon. A checked Paused was already turned into Fail
                // above, so it never reaches here and shows the fail icon.
                Task.State.Paused -> if (uiModel.fileCount == 6) {
                    if (uiModel.isEnabled) {
                        R.drawable.ic_cd_mp_backup_night
                    } else {
                        when (iconState) {
                            Task.State.Waiting, Task.State.Running -> R.drawable.ic_cd_mp_backup_doing
                            Task.State.Paused -> R.drawable.ic_cd_mp_backup_pause
                            Task.State.Finish -> R.drawable.ic_cd_mp_backup_finish
                            Task.State.PartFinish -> R.drawable.ic_cd_mp_backup_part_finish
                            Task.State.Fail -> R.drawable.ic_cd_mp_backup_fail
                        }
                    }
                } else {
                    when (iconState) {
                        Task.State.Waiting, Task.State.Running -> R.drawable.ic_cd_mp_backup_doing
                        Task.State.Paused -> R.drawable.ic_cd_mp_backup_pause
                        Task.State.Finish -> R.drawable.ic_cd_mp_backup_finish
                        Task.State.PartFinish -> R.drawable.ic_cd_mp_backup_part_finish
                        Task.State.Fail -> R.drawable.ic_cd_mp_backup_fail
                    }
                }
                else -> if (uiModel.isEnabled) {
                    R.drawable.ic_cd_mp_backup_night
                } else {
                    when (iconState) {
                        Task.State.Waiting, Task.State.Running -> R.drawable.ic_cd_mp_backup_doing
                        Task.State.Paused -> R.drawable.ic_cd_mp_backup_pause
                        Task.State.Finish -> R.drawable.ic_cd_mp_backup_finish
                        Task.State.PartFinish -> R.drawable.ic_cd_mp_backup_part_finish
                        Task.State.Fail -> R.drawable.ic_cd_mp_backup_fail
                    }
                }
            }
            this.backupDeviceStatusPoint.setBackgroundIcon(backgroundIcon)
            // Keeps the badge hidden while the animation plays, even though its drawable was just
            // updated.
            if (!lottieShowing) {
                this.backupDeviceStatusPoint.visibility = VISIBLE
            }
        }

    }

}
