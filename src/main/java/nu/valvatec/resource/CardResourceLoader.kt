/*
 * Resolves one card's Lottie icon under a shared root directory and writes the local json and
 * image paths onto the card item. Each instance is a task run on a background thread: it takes a
 * permit from the shared semaphore before touching files, then accepts either an unpacked
 * directory or a zip, which it extracts into a sibling-named directory unless a complete
 * extraction is already there. Whatever happens, run releases the permit if one was taken and
 * counts down the shared latch, so the caller waiting on that latch is always released once per
 * card.
 */
package nu.valvatec.resource

import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import gu2.ZipExtractUtil
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

class CardResourceLoader(
    private val item: TelmeNiaCardItem,
    private val limiter: Semaphore,
    private val rootDir: File,
    private val doneLatch: CountDownLatch
) : Runnable {

    /**
     * Tracks whether loadCard got as far as acquiring a permit, because an empty icon returns
     * before acquire and must not release one.
     */
    private var acquired = false

    override fun run() {
        try {
            // Every failure inside loadCard is logged and swallowed, so control always reaches the
            // finally block.
            loadCard()
        } finally {
            if (acquired) limiter.release()
            doneLatch.countDown()
        }
    }

    private fun loadCard() {
        try {
            val lottieIcon = item.lottieIcon?.trim().orEmpty()
            if (lottieIcon.isEmpty()) {
                TelmeNiaGate.logGate("[v1-res] 卡片lottieIcon为空 | cardId=${item.id}")
                return
            }
            // The permit is held for the whole file check and unzip, bounding how many cards do
            // disk work at once.
            limiter.acquire()
            acquired = true
            val localTarget = File(rootDir, lottieIcon)
            // Canonical resolution rejects icon values such as "../x" that would point outside
            // rootDir.
            if (!isInsideRoot(localTarget)) {
                TelmeNiaGate.logGate("[v1-res] 卡片资源路径非法 | cardId=${item.id}, path=${localTarget.absolutePath}")
                return
            }
            if (!localTarget.exists()) {
                TelmeNiaGate.logGate("[v1-res] 卡片资源不存在 | cardId=${item.id}, path=${localTarget.absolutePath}")
                return
            }
            // The icon is either an unpacked directory or a zip that is extracted next to it.
            val targetDir: File = when {
                localTarget.isDirectory -> localTarget
                localTarget.isFile && localTarget.name.endsWith(".zip", ignoreCase = true) -> {
                    // The extraction directory sits directly under rootDir and is named after the
                    // zip alone, e.g. "icons/star.zip" becomes rootDir/star.
                    val subDir = File(rootDir, localTarget.name.dropLast(".zip".length))
                    // An earlier extraction that already passes the completeness check is reused,
                    // skipping the unzip.
                    val cachedDirPath = GuideResourceLocator.findResourceDir(subDir)
                    if (cachedDirPath != null) {
                        File(cachedDirPath)
                    } else {
                        if (!subDir.exists() && !subDir.mkdirs()) {
                            TelmeNiaGate.logGate("[v1-res] 创建子图包目录失败 | cardId=${item.id}, dir=${subDir.absolutePath}")
                            return
                        }
                        try {
                            ZipExtractUtil.unzip(localTarget.absolutePath, subDir.absolutePath)
                        } catch (e: Exception) {
                            TelmeNiaGate.logGate("[v1-res] 子图包解压失败 | cardId=${item.id}, path=${localTarget.absolutePath}, error=${e::class.java.simpleName}: ${e.message ?: ""}")
                            return
                        }
                        subDir
                    }
                }
                else -> {
                    TelmeNiaGate.logGate("[v1-res] 卡片资源格式非法 | cardId=${item.id}, path=${localTarget.absolutePath}")
                    return
                }
            }
            // The chosen directory is searched again because the usable resource may be the
            // directory itself or one of its direct subdirectories.
            val resourceDirPath = GuideResourceLocator.findResourceDir(targetDir)
            if (resourceDirPath != null) {
                GuideResourceLocator.bindLottieLocalPaths(item, File(resourceDirPath))
            } else {
                // The card keeps its previous local paths when no complete resource is found.
                TelmeNiaGate.logGate("[v1-res] 卡片Lottie资源不完整 | cardId=${item.id}, dir=${targetDir.absolutePath}")
            }
        } catch (e: Exception) {
            TelmeNiaGate.logGate("[v1-res] 单卡资源解析异常 | cardId=${item.id}, error=${e::class.java.simpleName}: ${e.message ?: ""}")
        }
    }

    private fun isInsideRoot(target: File): Boolean {
        val root = rootDir.canonicalFile
        val resolved = target.canonicalFile
        // Comparing against root plus a separator prevents a sibling such as "rootX" from matching
        // "root".
        return resolved == root || resolved.path.startsWith(root.path + File.separator)
    }
}
