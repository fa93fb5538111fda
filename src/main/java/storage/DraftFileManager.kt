package storage

import codec.JsonCodec
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import history.DraftHistoryData
import history.DraftIds
import kotlinx.io.buffered
import kotlinx.io.files.FileNotFoundException
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import kotlinx.io.readByteArray
import kotlinx.io.readString
import kotlinx.io.write
import kotlinx.io.writeString

/**
 * The files of one draft, kept in the directory [draftName] under [baseDirUri]:
 * - `commit/<id>.json`: the draft data saved by each commit,
 * - `draft.json`: the draft data now being edited (set by [checkout] and [writeDraft]),
 * - `history.json`: the commit history,
 * - `image/<key>`: the images, and `meta/<key>.json` their size records,
 * - `cache/`, `layer/`, `template/`, `temp/`: working directories.
 * A template exported by [exportTemplate] is a directory holding `template.json` and the kept
 * images under `image/`.
 */
class DraftFileManager(
    val baseDirUri: Path,
    val draftName: String
) {
    val draftRootDir: Path = Path(baseDirUri, draftName)
    val commitDir: Path = Path(draftRootDir, "commit")
    val cacheDir: Path = Path(draftRootDir, "cache")
    val layerDir: Path = Path(draftRootDir, "layer")
    val metaDir: Path = Path(draftRootDir, "meta")
    val historyFile: Path = Path(draftRootDir, "history.json")
    val templateDir: Path = Path(draftRootDir, "template")
    val imageDir: Path = Path(draftRootDir, "image")
    val tempDir: Path = Path(draftRootDir, "temp")
    private val draftFile: Path = Path(draftRootDir, DRAFT_FILE)

    /** Creates the draft's directories that are missing. */
    fun initDirs() {
        for (dir in listOf(draftRootDir, commitDir, cacheDir, layerDir, metaDir, templateDir, imageDir, tempDir)) {
            SystemFileSystem.createDirectories(dir)
        }
    }

    /** Whether the draft's directory exists. */
    fun exists(): Boolean = SystemFileSystem.exists(draftRootDir)

    /** Deletes the draft's directory with everything in it. */
    fun deleteDraft() {
        deleteRecursively(draftRootDir)
    }

    /** Whether the image [key] is stored. */
    fun hasImage(key: String): Boolean = SystemFileSystem.exists(Path(imageDir, key))

    /** Saves [draftData] as a new commit and returns the commit's id. */
    fun saveCommit(draftData: DraftData): String {
        val commitId = DraftIds.newCommitId()
        val json = JsonCodec.json().encodeToString(DraftData.serializer(), draftData.copy(endCommitId = commitId))
        writeText(commitFile(commitId), json)
        return commitId
    }

    /** The draft data saved by the commit [commitId]. */
    fun loadCommit(commitId: String): DraftData {
        return JsonCodec.json().decodeFromString(DraftData.serializer(), readText(commitFile(commitId)))
    }

    /** Makes the data of the commit [commitId] the draft's current data. */
    fun checkout(commitId: String) {
        writeText(draftFile, readText(commitFile(commitId)))
    }

    /** Writes [draftData] as the draft's current data. */
    fun writeDraft(draftData: DraftData) {
        writeText(draftFile, JsonCodec.json().encodeToString(DraftData.serializer(), draftData))
    }

    /** Writes the draft's history. */
    fun writeHistory(history: DraftHistoryData) {
        writeText(historyFile, JsonCodec.json().encodeToString(DraftHistoryData.serializer(), history))
    }

    /** Copies the file [src] in as the image [key]. */
    fun importImage(src: Path, key: String) {
        copyFile(src, Path(imageDir, key))
    }

    /** Stores [bytes] as the image [key]. */
    fun importImageBytes(bytes: ByteArray, key: String) {
        val target = Path(imageDir, key)
        target.parent?.let { SystemFileSystem.createDirectories(it) }
        SystemFileSystem.sink(target).buffered().use { it.write(bytes) }
    }

    /**
     * Exports [draftData] as a template into the directory [dst]: the data as `template.json`
     * and the images [keepImageKeys] that are stored under `image/`.
     */
    fun exportTemplate(dst: Path, draftData: DraftData, keepImageKeys: List<String>) {
        SystemFileSystem.createDirectories(dst)
        writeText(Path(dst, TEMPLATE_FILE), JsonCodec.json().encodeToString(DraftData.serializer(), draftData))
        for (key in keepImageKeys) {
            val image = Path(imageDir, key)
            if (SystemFileSystem.exists(image)) {
                copyFile(image, Path(dst, IMAGE_DIR, key))
            }
        }
    }

    /** Copies the images of the template directory [templateDir] into the draft's images. */
    fun applyTemplate(templateDir: Path) {
        val images = Path(templateDir, IMAGE_DIR)
        if (!SystemFileSystem.exists(images)) {
            return
        }
        for (image in SystemFileSystem.list(images)) {
            copyFile(image, Path(imageDir, image.name))
        }
    }

    /** The size record of the image [key], as JSON. */
    fun readImageMeta(key: String): String = readText(metaFile(key))

    /** Writes the size record of the image [key]. */
    fun writeImageMeta(key: String, json: String) {
        writeText(metaFile(key), json)
    }

    /** Deletes the size record of the image [key]. */
    fun deleteImageMeta(key: String) {
        SystemFileSystem.delete(metaFile(key), mustExist = false)
    }

    private fun commitFile(commitId: String): Path = Path(commitDir, "$commitId.json")

    private fun metaFile(key: String): Path = Path(metaDir, "$key.json")

    private fun readText(file: Path): String {
        if (!SystemFileSystem.exists(file)) {
            throw FileNotFoundException("$file not found")
        }
        return SystemFileSystem.source(file).buffered().use { it.readString() }
    }

    private fun writeText(file: Path, text: String) {
        file.parent?.let { SystemFileSystem.createDirectories(it) }
        SystemFileSystem.sink(file).buffered().use { it.writeString(text) }
    }

    private fun copyFile(src: Path, dst: Path) {
        dst.parent?.let { SystemFileSystem.createDirectories(it) }
        val bytes = SystemFileSystem.source(src).buffered().use { it.readByteArray() }
        SystemFileSystem.sink(dst).buffered().use { it.write(bytes) }
    }

    private fun deleteRecursively(path: Path) {
        if (!SystemFileSystem.exists(path)) {
            return
        }
        if (SystemFileSystem.metadataOrNull(path)?.isDirectory == true) {
            for (child in SystemFileSystem.list(path)) {
                deleteRecursively(child)
            }
        }
        SystemFileSystem.delete(path, mustExist = false)
    }

    private companion object {
        const val DRAFT_FILE = "draft.json"
        const val TEMPLATE_FILE = "template.json"
        const val IMAGE_DIR = "image"
    }
}
