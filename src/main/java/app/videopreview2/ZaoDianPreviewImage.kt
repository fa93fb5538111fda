/*
 * Opens a photo viewer for the images of a SpaceItem. AI image scenes get a multi-image native
 * viewer, and every other case gets a single-item viewer built from the first image. The
 * companion's create decodes the protocol JSON into a SpaceItem and builds the task. execute then
 * fills a PhotoViewJsData through createPhotoViewData and hands the viewer loader and window
 * callbacks that route back into this instance. loadImage drives Glide with an optional thumbnail
 * request, and ThumbnailTarget writes delivered urls into the instance's selectedUrls so later
 * loads of the same url skip the thumbnail.
 */
package app.videopreview2

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.talvovex.home.tab.editor.EditorImage2
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.http.data.AiAttachment
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.alrivik.feature.quamera.bean.Image
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewerWindow
import com.alrivik.feature.quamera.photoviewer.h5.ImageData
import com.alrivik.feature.quamera.photoviewer.h5.ImageSource
import com.alrivik.feature.quamera.photoviewer.h5.ItemCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewJsData
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewerUiHelper
import com.alrivik.feature.quamera.photoviewer.h5.collectImageCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.collectItemCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.getViewCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.pop.PhotoViewMoreStateHelper
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.ucweb.common.util.network.URLUtil
import genimage.ImageInfo2
import imagepreview.ImagePreview
import codec.JsonCodec
import stat.ClickEventLogger
import stat.PhotoPreviewStat

/**
 * origin is null when create fails to decode the protocol JSON, and execute then falls to its
 * single-image branch; equals, hashCode and toString all use the six constructor values.
 */
class ZaoDianPreviewImage(
    override val origin: SpaceItem?,
    private val clickIndex: Int,
    private val refView: ViewGroup,
    private val from: String,
    private val refImg: List<String>,
    private val images: List<ImageInfo2>,
) : Task2<SpaceItem>() {

    /**
     * Urls whose request has delivered a resource into ThumbnailTarget; loadImage reads it to drop
     * the thumbnail request, and nothing shown here ever clears it, so it grows for the life of
     * the instance.
     */
    private val selectedUrls = mutableSetOf<String>()

    companion object {
        // Runs when the multi-image viewer window is initialised: sets the stat page from the
        // data's stat info, and reports a chat click only when from is exactly "chat".
        fun setupWindow(
            data: PhotoViewJsData,
            preview: ZaoDianPreviewImage,
            window: CommonPhotoViewerWindow,
        ) {
            window.setUtStatPage(PhotoPreviewStat.startPageExpose(data.getStatInfo()))
            if (preview.isChatSource()) {
                ClickEventLogger.reportChatClick(data)
            }
        }

        fun attachViewer(layout: FrameLayout, viewer: CommonPhotoViewer) {
            PhotoViewerUiHelper.showBottomBar(layout, viewer)
        }

        // Used to join cloud drive ids in createPhotoViewData, whose filter has already dropped
        // null or empty fids, so the empty-string fallback is not reached there.
        fun titleOf(attachment: AiAttachment): CharSequence {
            return attachment.fid ?: ""
        }

        // Multi-image add-more callback; unlike attachViewer it asks for the bottom bar with both
        // extra options switched on.
        fun openViewer(layout: FrameLayout, viewer: CommonPhotoViewer) {
            PhotoViewerUiHelper.showBottomBarWithOptions(layout, viewer, true, true)
        }

        fun setupSingleWindow(
            data: PhotoViewJsData,
            preview: ZaoDianPreviewImage,
            window: CommonPhotoViewerWindow,
        ) {
            window.setUtStatPage(PhotoPreviewStat.startPageExpose(data.getStatInfo()))
            if (preview.isChatSource()) {
                ClickEventLogger.reportChatClick(data)
            }
        }

        // Item loader for the single-image viewer: any source that is not AsImage is ignored and
        // leaves the view untouched, and Int.MIN_VALUE for both sizes reaches Glide's override
        // unchanged.
        fun loadPreview(preview: ZaoDianPreviewImage, view: ImageView, source: ImageSource) {
            if (source is ImageSource.AsImage) {
                val url: String? = source.images?.url
                val thumbnailUrl: String? = source.images?.thumbnailUrl
                preview.loadImage(
                    view,
                    Int.MIN_VALUE,
                    Int.MIN_VALUE,
                    url,
                    thumbnailUrl,
                )
            }
        }

        // Item loader for the multi-image viewer, handling only NativeImage sources. An empty
        // thumbnail becomes null, so no thumbnail is requested. A null or empty preview_url falls
        // back to cdnUrl, so preview_url "" with cdnUrl "x" loads "x".
        fun loadImageItem(preview: ZaoDianPreviewImage, view: ImageView, source: ImageSource) {
            if (source is ImageSource.NativeImage) {
                val image: Image? = source.image
                val thumbnailUrl: String? =
                    image?.thumbnail_url?.takeIf { it.isNotEmpty() }
                val previewUrl: String? =
                    image?.preview_url?.takeIf { it.isNotEmpty() } ?: image?.cdnUrl
                preview.loadImage(
                    view,
                    Int.MIN_VALUE,
                    Int.MIN_VALUE,
                    previewUrl,
                    thumbnailUrl,
                )
            }
        }

        // A malformed originJson does not throw here: runCatching turns the failure into a null
        // origin, and a task is still returned.
        fun create(protocolData: ImagePreview.Protocol): Task2<SpaceItem>? {
            val origin: SpaceItem? = runCatching {
                JsonCodec.json.decodeFromString(SpaceItem.serializer(), protocolData.originJson)
            }.getOrNull()
            val task = ZaoDianPreviewImage(
                origin,
                protocolData.clickIndex,
                protocolData.refView,
                protocolData.from,
                protocolData.refImg,
                protocolData.images
            )
            return task
        }
    }

    override fun execute() {
        val data = origin
        val clickIndex = clickIndex
        val from = from
        val images = images
        val refView = refView
        val genInfo = getGenerateInfo()

        // Needs a decoded origin with content whose type is not "AI_STUDIO"; a null origin, null
        // content or an "AI_STUDIO" item takes the single-image branch below.
        if (data != null && genInfo != null && data.type != "AI_STUDIO") {
            // Only AI image scenes open the multi-image viewer; other scenes show nothing
            if (CreateSceneChecker.isAiImageScene(getGenerateInfo()?.extra?.scene)) {
                // RecyclerView hosts yield coordinates of their items, other ViewGroups yield
                // coordinates of their images.
                val itemCoordinates: List<ItemCoordinates> =
                    if (refView is RecyclerView) {
                        collectItemCoordinates(refView)
                    } else {
                        collectImageCoordinates(refView)
                    }
                val coordinates = mutableListOf<ItemCoordinates>()
                // Keeps a coordinate only where the image at the same index has a non-empty url,
                // and coordinates past the end of images are dropped: three coordinates with urls
                // "a", "" and "c" keep coordinates 0 and 2.
                itemCoordinates.forEachIndexed { index, imageCoord ->
                    val imageInfo = images.getOrNull(index)
                    if (imageInfo?.url?.isNotEmpty() == true) {
                        coordinates.add(imageCoord)
                    }
                }
                // One Image per ImageInfo2 in the same order, so clickIndex still points at the
                // tapped image; url fills every url-like field except the thumbnail and download
                // urls.
                val imagelist: List<Image> = mutableListOf<Image>().apply {
                    images.forEach { image ->
                        add(Image().apply {
                            setUrl(image.url)
                            setWidth(image.width)
                            setHeight(image.height)
                            setBigPicCache(image.url)
                            setCdnUrl(image.url)
                            setThumbnail_url(image.thumbnailUrl)
                            setPreview_url(image.url)
                            setAi_image_url(image.url)
                            setDownloadUrl(image.downloadUrl)
                            setMaterialId(image.materialId)
                        })
                    }
                }

                val imageSources = mutableListOf<ImageSource.NativeImage>()

                imagelist.forEach { image ->
                    imageSources.add(ImageSource.NativeImage(image))
                }

                val photoViewData = createPhotoViewData()
                photoViewData.fpFrom = from
                photoViewData.getStatInfo().putAll(photoViewData.getStatInfo())
                val photoViewer = CommonPhotoViewer()
                // A single source opens from refView's own coordinates rather than the collected
                // list; several sources start at clickIndex with the filtered coordinates; an
                // empty list returns before any extras or callbacks are attached.
                when {
                    imageSources.size == 1 && imageSources.getOrNull(0) != null -> photoViewer.setSingleItem(
                        imageSources[0],
                        refView.getViewCoordinates(),
                    )

                    imageSources.size > 1 -> photoViewer
                        .setItems(imageSources)
                        .setStartIndex(clickIndex)
                        .setItemCoordinates(coordinates)

                    else -> return
                }
                // The stat data rides along as "originData", and each page is loaded through
                // loadImageItem with this instance, so all pages share one selectedUrls set.
                photoViewer
                    .putExtra(
                        "moreViewStateHelper",
                        PhotoViewMoreStateHelper()
                    )
                    .putExtra("originData", photoViewData)
                    .setAddMoreListener { layout, viewer ->
                        openViewer(layout, viewer)
                    }
                    .setItemLoader { imageView, imageData ->
                        loadImageItem(this@ZaoDianPreviewImage, imageView, imageData)
                    }.setWindowInitializer { window ->
                        setupWindow(photoViewData, this@ZaoDianPreviewImage, window)
                    }
            }
        } else {
            // Only the first image is used, with its url doubling as origin url and fid taken from
            // the content; an empty images list shows nothing.
            val source = images.firstOrNull()?.let { firstImage ->
                EditorImage2().apply {
                    url = firstImage.url
                    thumbnailUrl = firstImage.thumbnailUrl
                    originUrl = firstImage.url
                    fid = getGenerateInfo()?.fid
                    width = firstImage.width
                    height = firstImage.height
                }
            }
            if (source != null) {
                val photoViewData = createPhotoViewData()
                photoViewData.fpFrom = from
                photoViewData.getStatInfo().putAll(photoViewData.getStatInfo())
                CommonPhotoViewer()
                    .setSingleItem(
                        ImageSource.AsImage(source),
                        refView.getViewCoordinates(),
                    )
                    .putExtra("originData", photoViewData)
                    .setAddMoreListener { layout, viewer ->
                        attachViewer(layout, viewer)
                    }
                    .setItemLoader { imageView, imageData ->
                        loadPreview(this@ZaoDianPreviewImage, imageView, imageData)
                    }
                    .setWindowInitializer { window ->
                        setupSingleWindow(photoViewData, this@ZaoDianPreviewImage, window)
                    }
            }
        }
    }

    /**
     * Every origin field is read through safe calls, so a null origin leaves those fields null.
     * Whatever sits inside the params block, including the reference-picture flags, stays unset
     * when params is null, even if refImg is non-empty.
     */
    fun createPhotoViewData(): PhotoViewJsData {
        val data = PhotoViewJsData()
        data.isNative = true
        data.fpFrom = from
        val content = origin?.content
        val extra = content?.extra
        data.reqId = extra?.reqId
        data.record_id = content?.recordId
        val originQuery = extra?.params?.oriQuery
        data.query = originQuery
        data.prompt = extra?.query
        data.root_model = extra?.rootModel
        data.model_name = extra?.modelName
        extra?.params?.let { params ->
            data.sourceTemplateId = params.templateId
            data.sourceTemplateName = params.templateName
            data.sizeId = params.size
            data.styleId = params.features?.firstOrNull()
            // "2": deep thinking, "1": query was rewritten into a different prompt, "0": otherwise
            data.polishType = if (!params.deepThinkingId.isNullOrEmpty()) {
                "2"
            } else {
                // Example: oriQuery "cat" and query "a fluffy cat" with no deep thinking id give
                // "1"; equal strings, or either one empty, give "0".
                val originQueryInner = params.oriQuery
                val originInfoInner = extra?.query
                if (!originQueryInner.isNullOrEmpty() && !originInfoInner.isNullOrEmpty() && params.oriQuery != originInfoInner) {
                    "1"
                } else {
                    "0"
                }
            }
            if (refImg.isEmpty()) {
                data.hasReferPic = "0"
                data.referImages = emptyList()
            } else {
                data.hasReferPic = "1"
                data.referImages = refImg
            }
            data.referPicFrom = ""
            // Comma-joined fids of "quark_pan" attachments that have a non-empty fid; null when
            // attachments is null, and an empty string when none match.
            data.clouddrive_fid =
                params.attachments?.filter { it.type == "quark_pan" && !it.fid.isNullOrEmpty() }
                    ?.joinToString(",") { titleOf(it) }
        }
        origin?.content?.extra?.scene?.let { data.scene = it }
        data.size = origin?.content?.extra?.params?.size
        origin?.content?.recordId?.let { data.sourceRecordId = it }
        // One ImageData per image in input order, with pixel sizes converted to Float; clickIndex
        // indexes into this list.
        val stats = mutableListOf<ImageData>()
        images.forEach { imageInfo ->
            stats.add(
                ImageData().apply {
                    url = imageInfo.url
                    downloadUrl = imageInfo.downloadUrl
                    materialId = imageInfo.materialId
                    width = imageInfo.width.toFloat()
                    height = imageInfo.height.toFloat()
                    agentId = imageInfo.agentId
                }
            )
        }
        data.imageList = stats
        data.clickIndex = clickIndex
        return data
    }

    /**
     * Target for the full-image request; Glide also delivers the chained thumbnail's resource to
     * this same target.
     */
    class ThumbnailTarget(
        private val url: String?, private val view: ImageView,
        private val preview: ZaoDianPreviewImage,
    ) : SimpleTarget<Drawable>() {
        /**
         * A failed load leaves whatever drawable the view already shows.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            //do nothing
        }

        /**
         * Records the url before display, so the next loadImage for it skips the thumbnail;
         * animated drawables are started, otherwise they would stay on their first frame.
         */
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            url?.let { preview.getSelectedUrls().add(it) }
            view.setImageDrawable(resource)
            if (resource is Animatable) {
                resource.start()
            }
        }
    }

    /**
     * Both callers pass Int.MIN_VALUE for width and height, so the size branch below only matters
     * for other callers.
     */
    private fun loadImage(
        view: ImageView, width: Int, height: Int,
        url: String?, thumbnailUrl: String?,
    ) {
        val bigUrl = buildGlideUrl(url)
        val thumbnail = buildGlideUrl(thumbnailUrl)
        val context = AppContextHolder.getAppContext()

        // Skip the thumbnail once the full image of this url has been shown
        val noThumbnail = (thumbnailUrl.isNullOrBlank() || selectedUrls.contains(url))
        // A null builder passed to thumbnail() means no thumbnail request is made.
        val loadThumbnail = if (noThumbnail) {
            null
        } else {
            Glide.with(context).load(thumbnail)
                .priority(Priority.IMMEDIATE)
        }

        var finalWidth = width
        var finalHeight = height
        // Any non-positive size becomes Int.MIN_VALUE, which is Glide's SIZE_ORIGINAL, so the
        // image loads at its own dimensions instead of an invalid override.
        if (width <= 0 || height <= 0) {
            finalWidth = Int.MIN_VALUE
            finalHeight = Int.MIN_VALUE
        }

        // DiskCacheStrategy.ALL keeps both the source data and the resized result on disk, and
        // both requests run at IMMEDIATE priority.
        Glide.with(context).load(bigUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL).override(finalWidth, finalHeight)
            .priority(Priority.IMMEDIATE)
            .thumbnail(loadThumbnail)
            .into(ThumbnailTarget(url, view, this))
    }

    /**
     * Returns the string itself, or null, unless the url is both a network url and a cloud drive
     * url; only then is it wrapped in a GlideUrl carrying the cloud drive cookie as a Cookie
     * header. The Any? return type lets Glide's load accept either form.
     */
    private fun buildGlideUrl(url: String?): Any? {
        if (url == null || !URLUtil.isNetworkUrl(url) || !URLUtil.isCloudDriveUrl(url)) {
            return url
        }

        val headers = LazyHeaders.Builder()
            .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0)).build()
        return GlideUrl(url, headers)
    }

    /**
     * Exact, case-sensitive match on from; any other value skips the chat click report.
     */
    private fun isChatSource() = from == "chat"

    /**
     * Null whenever origin is null, which sends execute to its single-image branch.
     */
    fun getGenerateInfo(): SpaceItemContent? {
        return origin?.content
    }

    /**
     * Returns the live set rather than a copy, so ThumbnailTarget's additions are seen by later
     * loadImage calls.
     */
    fun getSelectedUrls(): MutableSet<String> {
        return selectedUrls
    }

    /**
     * Compares all six constructor values, refView included, using that view's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZaoDianPreviewImage) return false
        return origin == other.origin && clickIndex == other.clickIndex && refView == other.refView && from == other.from && refImg == other.refImg && images == other.images
    }

    override fun hashCode(): Int {
        // origin is nullable, and Kotlin's hashCode on a null receiver gives 0, so a failed decode
        // still hashes.
        var result = origin.hashCode()
        result = 31 * result + clickIndex
        result = 31 * result + refView.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + refImg.hashCode()
        result = 31 * result + images.hashCode()
        return result
    }

    override fun toString(): String =
        "ZaoDianPreviewImage(origin=$origin, clickIndex=$clickIndex, refView=$refView, from=$from, refImg=$refImg, images=$images)"
}
