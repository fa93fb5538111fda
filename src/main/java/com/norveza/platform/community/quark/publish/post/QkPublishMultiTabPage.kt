/*
 * Hosts the post-publishing tabs. It decides which tabs appear from the selected publish type,
 * then builds each tab's page lazily the first time the pager asks for it and caches it in one of
 * three fields. Later, getPublishPage, onPostLoaded and onPostReady reach the pages only through
 * those cached fields. The inherited isPageReady flag links the steps: onPublishTypeChanged sets
 * it when it picks a single tab, and createTabPage checks it to decide whether a newly built page
 * should refresh or take focus at once. Guide popups follow tab changes, and a shown guide view is
 * closed first when the page is leaving.
 */
package com.norveza.platform.community.quark.publish.post

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.publish.post.page.guide.PublishPostPageGuideView
import com.norveza.platform.community.quark.publish.post.page.publish.PublishPage
import com.norveza.platform.community.quark.publish.post.publish.PublishBookCommentPostPage
import com.norveza.platform.community.quark.publish.post.publish.PublishSeekBookPostPage
import com.norveza.platform.community.quark.publish.post.publish.PublishSwitchablePage
import com.norveza.platform.community.quark.publish.post.publish.QkPublishBookCommentPostPage
import com.norveza.platform.community.quark.publish.post.publish.QkPublishSeekBookPostPage
import com.norveza.platform.community.quark.publish.post.publish.QkPublishSwitchablePage
import com.norveza.platform.widgets.dialog.PlatformDialog
import com.norveza.platform.widgets.multitabcontainer.MultiTabPage
import com.norveza.platform.widgets.viewpager.PagerTabHost
import publishcallback.PublishUiCallback
import community.postguide.GuidePopupManager
import community.publish.PublishPostViewModel
import locator.ServiceLocator
import stateview.StateView
import app.service.api.EventService
import novel.tab.NovelTabInfo
import novel.tab.NovelTabView

@SuppressLint("ViewConstructor")
class QkPublishMultiTabPage
@JvmOverloads
constructor(
    context: Context?,
    viewModel: PublishPostViewModel?,
    stateView: StateView?,
    platformPage: PublishPostPageBase?,
    uiCallback: PublishUiCallback?
) : PublishMultiTabPage(
    context,
    viewModel,
    stateView,
    platformPage,
    uiCallback
) {

    // Each of these stays null until createTabPage first builds the matching tab, so every reader
    // must allow for null.
    private var picTextPage: PublishSwitchablePage? = null
    private var seekBookPage: PublishSeekBookPostPage? = null
    private var bookCommentPage: PublishBookCommentPostPage? = null

    // Returns null when the context is null or the tag is not one of the three known tags.
    // Repeated calls for the same tag return the cached instance instead of a new page.
    override fun createTabPage(
        context: Context?,
        tabInfo: NovelTabInfo?
    ): NovelTabView? {
        if (context == null) {
            return null
        }
        if ("pic_text" == tabInfo?.tag) {
            if (picTextPage == null) {
                val holder: QkPublishSwitchablePage = QkPublishSwitchablePage(
                    context,
                    presenter,
                    stateViewHost,
                    lifecycleOwner,
                    dialogController
                )
                holder.setTemplateDecorateView(templateDecorateView)
                picTextPage = holder
                // This only runs when the page is first created. If the tab layout was already
                // settled, the page refreshes at once, unless the publish params are null or their
                // action is "ACTION_OUTLINE".
                if (isPageReady) {
                    val params: OpenPublishPostParams? = presenter.publishParams
                    if (params != null && !TextUtils.equals("ACTION_OUTLINE", params.action)) {
                        picTextPage?.refreshCurrentPage()
                    }
                }
            }
            return picTextPage
        } else if ("seek_book" == tabInfo?.tag) {
            if (seekBookPage == null) {
                val holder: QkPublishSeekBookPostPage = QkPublishSeekBookPostPage(
                    context,
                    presenter,
                    stateViewHost,
                    lifecycleOwner,
                    dialogController
                )
                holder.setTemplateDecorateView(templateDecorateView)
                seekBookPage = holder
                // As above, focus is requested only on first creation after the tab layout is
                // settled.
                if (isPageReady) {
                    seekBookPage?.requestContentFocus()
                }
            }
            return seekBookPage
        } else if ("book_comment" == tabInfo?.tag) {
            if (bookCommentPage == null) {
                val holder: QkPublishBookCommentPostPage = QkPublishBookCommentPostPage(
                    context,
                    presenter,
                    stateViewHost,
                    lifecycleOwner,
                    dialogController
                )
                // Unlike the other two pages, this one gets no immediate refresh or focus step
                // after creation.
                holder.setTemplateDecorateView(templateDecorateView)
                bookCommentPage = holder
            }
            return bookCommentPage
        }
        return null
    }

    // Only known type/subtype combinations can be edited; anything else asks the user to upgrade.
    override fun isPostInfoValid(postInfo: PostInfo?): Boolean {
        // A null post counts as valid, so there is nothing to reject.
        if (postInfo == null) {
            return true
        }
        val type: String? = postInfo.type
        val subType: Int = postInfo.postType
        var valid: Boolean = false
        // The only accepted pairs are type "6" with postType 0, and type "3" with postType 0, 1 or
        // 2. For example, type "3" with postType 2 passes, while type "6" with postType 1 reaches
        // the dialog below.
        if (TextUtils.equals(6.toString(), type)) {
            if (subType == 0
            ) {
                valid = true
            }
        } else if (TextUtils.equals(
                3.toString(),
                type
            )
        ) {
            if (subType == 0
                || subType == 1
                || subType == 2
            ) {
                valid = true
            }
        }
        if (valid) {
            return true
        }
        // The normal view is shown first so the dialog sits over the content rather than over a
        // loading state. The dialog cannot be cancelled by touch or the back key, so its button,
        // which closes through dialogController, is the only way out.
        statefulLayout.showNormalView()
        val builder: PlatformDialog.Builder =
            PlatformDialog.Builder(getContext())
        builder.setTitle("请升级到最新版本进行编辑")
        builder.setRequestCode(1003)
        builder.setPositiveButton(
            "好的",
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> this@QkPublishMultiTabPage.dialogController?.close() })
        val dialog = builder.build()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        // Records the rejected type and subtype as strings with the tracking event.
        val args: MutableMap<String?, String?> =
            HashMap<String?, String?>()
        args.put("type", type)
        args.put("subtype", subType.toString())
        ServiceLocator
            .get(EventService::class.java)
            .trackEvent(
                "page_new_post",
                "page_new_post",
                "page_new_post_edit_unknown_post",
                args
            )
        return false
    }

    override fun onPublishTypeChanged(selectedType: Int, authorSchenType: Int) {
        // Once a single-tab layout has set isPageReady, any later call is ignored. The two-tab
        // fallback leaves the flag false, so a later call can still replace the tabs.
        if (isPageReady) {
            return
        }
        // The cast requires tabInfoList to really be an ArrayList. The list is cleared and
        // refilled in place.
        val tabInfos: java.util.ArrayList<NovelTabInfo?> =
            tabInfoList as java.util.ArrayList<NovelTabInfo?>
        tabInfos.clear()
        // Type 6 gets only the book-comment tab, with the indicator removed and the tab bar
        // hidden. It is hidden as INVISIBLE rather than GONE, so it still takes up its space.
        if (selectedType == 6) {
            isPageReady = true
            tabInfos.add(PublishPostTypes.getBookCommentType())
            setTabInfoList(tabInfos)
            setIndicatorVisibility(View.GONE)
            val container: PagerTabHost? = this.pagerTabHost
            if (container != null) {
                val tabBar: View = container.getPagerTabBar()
                tabBar.visibility = View.INVISIBLE
            }
            return
        } else if (selectedType == 3) {
            // Type 3 picks one tab from authorSchenType: 0 or 2 gives pic-text and 1 gives
            // seek-book. Any other value falls through to the two-tab layout.
            if (authorSchenType == 0 || authorSchenType == 2) {
                isPageReady = true
                tabInfos.add(PublishPostTypes.getPicTextType())
                setupTabBar()
                return
            } else if (authorSchenType == 1) {
                isPageReady = true
                tabInfos.add(PublishPostTypes.getSeekBookType())
                setupTabBar()
                return
            }
        }
        // This is the fallback for every other case: both tabs, with the one from
        // openParams.selectTab selected and swiping allowed.
        tabInfos.add(PublishPostTypes.getPicTextType())
        tabInfos.add(PublishPostTypes.getSeekBookType())
        setTabInfoList(tabInfos)
        setIndicatorVisibility(View.VISIBLE)
        var selectIndex: Int = openParams.selectTab
        val container: PagerTabHost? = this.pagerTabHost
        if (container != null) {
            container.selectTab(selectIndex)
            container.setPagerScrollable(true)
        }
    }

    // The close click is tracked on every call, even when the close is then consumed below.
    override fun hasUnsavedChanges(): Boolean {
        ServiceLocator.get(EventService::class.java)
            .trackClick(
                "page_new_post",
                "page_new_post",
                "page_new_post_close_clk",
                null
            )
        val childCount: Int = getChildCount()
        // If the topmost child is a guide view, closing only removes that guide and reports it as
        // clicked through its tag. Returning true stops the inherited check from running.
        if (childCount > 0) {
            val lastChild: View? = getChildAt(childCount - 1)
            if (lastChild is PublishPostPageGuideView) {
                removeView(lastChild)

                val guideTag: String? = lastChild.getTag()
                dialogController?.onGuideClicked(guideTag)
                return true
            }
        }
        return super.hasUnsavedChanges()
    }

    override fun onTabChanged(index: Int) {
        val infos: java.util.ArrayList<NovelTabInfo?> = this.tabInfos as ArrayList<NovelTabInfo?>
        // Guides are shown only when there are at least two tabs and the index is in range. A lone
        // book-comment tab has size 1, so any open guide is dismissed instead.
        if (infos.size >= 2 && infos.size > index && index >= 0) {
            val currentTab: NovelTabInfo? = infos.get(index)
            if (currentTab != null) {
                val tag: String? = currentTab.tag
                PublishPostTypes.getTypeHelper().showGuide(
                    this,
                    tag,
                    object : GuidePopupManager.GuideListener {
                        override fun onGuideShown(tag: String) {
                            dialogController?.onGuideShown(tag)
                        }

                        override fun onGuideClicked(tag: String) {
                            dialogController?.onGuideClicked(tag)
                        }
                    })
                return
            }
        }
        PublishPostTypes.getTypeHelper().dismiss()
    }

    // Maps the current pager tab's tag to its cached page. It gives null for an unknown tag or a
    // page that has not been created yet.
    override fun getPublishPage(): PublishPage? {
        val currentTab: MultiTabPage.ViewPagerInfo? = this.currentViewPagerInfo
        val tag: String? = currentTab?.tag
        if ("pic_text" == tag) {
            return this.picTextPage
        } else if ("seek_book" == tag) {
            return this.seekBookPage
        } else if ("book_comment" == tag) {
            return this.bookCommentPage
        }
        return null
    }

    // Only pages already built receive the post. A tab created after this call does not get it
    // from here.
    override fun onPostLoaded(postInfo: PostInfo?) {
        if (seekBookPage != null) {
            seekBookPage?.bindPost(postInfo)
        }
        if (bookCommentPage != null) {
            bookCommentPage?.bindPost(postInfo)
        }
        if (picTextPage != null) {
            picTextPage?.setPostInfo(postInfo)
        }
    }

    override fun onPostReady(postInfo: PostInfo) {
        // Waits 100 ms, then refreshes the selected books on whichever page is current at that
        // moment. If there is none, nothing happens.
        this.postDelayed({ getPublishPage()?.refreshSelectedBooks() }, 100)
    }
}
