/*
 * Opens a full-width cover edit dialog after asking AdService, found through ServiceLocator, for a
 * single item. open returns early without a context; otherwise it hands the result to
 * CoverTemplateListCallback. That callback builds the edit page from the first item, shows the
 * dialog and records an exposure event when a page is given. It then wires dismissal and bitmap
 * selection back to the caller's CoverCallback. If no items come back, nothing is shown.
 */
package app.renlaria

import android.content.Context
import locator.ServiceLocator
import app.service.api.AdService
import app.service.api.EventService
import com.bririlin.browser.R
import com.norveza.platform.renlaria.CommunityRenlaRiaApi
import com.norveza.platform.renlaria.custom.CustomCoverEditPage
import com.norveza.platform.widgets.dialog.PlatformDialog

object RenlaRiaLauncher {

    val opener = RenlaRiaOpener()

    class RenlaRiaOpener {

        fun open(
            context: Context?,
            params: CommunityRenlaRiaApi.RenlaRiaOpenParams?,
            callback: CoverCallback?
        ) {
            // Without a context nothing is fetched and the caller's callback is never invoked.
            context ?: return
            val request = AdService.AdItem().apply {
                // Only one item is requested, and the list callback uses just the first.
                count = 1
            }
            ServiceLocator.getService(AdService::class.java)
                .fetchAds(context, request, CoverTemplateListCallback(context, params, callback))
        }

        class CoverTemplateListCallback internal constructor(
            private val context: Context,
            private val params: CommunityRenlaRiaApi.RenlaRiaOpenParams?,
            private val callback: CoverCallback?
        ) : AdService.AdListCallback {
            override fun onAdsLoaded(ads: List<AdService.AdInfo>?) {
                // A null or empty list shows no dialog and never reaches the caller's callback.
                if (ads.isNullOrEmpty()) return

                val item = ads[0]
                val editView = CustomCoverEditPage(context, item, params?.title, params?.page)
                editView.addViewToCoverCard(params?.cardBottomView)
                editView.imageInfo = item

                val dialog = PlatformDialog.Builder(context).apply {
                    setCustomView(editView)
                    setMessageTopMargin(0)
                    setTopMargin(0)
                    setBottomMargin(0)
                    setMessageColor(R.style.dialog_window_anim_left)
                    setFullWidth(true)
                }.build().also {
                        it.show()
                        if (params != null) {
                            val page = params.page
                            if (page != null) {
                                // A null bookNames counts as 0, which always selects the first
                                // label below.
                                val bookCount = params.bookNames?.size ?: 0
                                val args = HashMap<String, String>().also {
                                    it["rec_book_cnt"] = bookCount.toString()
                                    val books = params.books
                                    // The first label is used when there are no names, no books
                                    // list, or the two sizes differ; for example, 3 names and 2
                                    // books lands here, while 3 and 3 takes the second.
                                    if ((bookCount == 0)
                                        || (books == null)
                                        || (bookCount != books.size)
                                    ) {
                                        it["rec_book_type"] = "其他"
                                    } else {
                                        it["rec_book_type"] = "全版权"
                                    }
                                }
                                // The page value fills both of the first two arguments and also
                                // prefixes the event name.
                                ServiceLocator.get(EventService::class.java).trackExposure(page, page, "${page}_cover_picture_edit_expose", args)
                            }
                        }
                    }

                // Any dismissal goes to CoverDismissListener, while a selection goes through
                // CoverSelectionCallback, which dismisses this same dialog before forwarding the
                // bitmap.
                dialog.setOnDismissListener(CoverDismissListener(callback))
                editView.uiCallback = CoverSelectionCallback(dialog, callback)
            }
        }
    }

}
