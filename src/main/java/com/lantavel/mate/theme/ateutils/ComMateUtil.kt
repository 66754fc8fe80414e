/*
 * Extracts a 7z archive into dest/theme after wiping any earlier theme folder, and skips entries
 * whose canonical path falls outside it. It then moves the first item listed in dest/theme to
 * dest/currentTheme, replacing what was there.
 */
package com.lantavel.mate.theme.ateutils

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

import org.apache.commons.compress.archivers.sevenz.SevenZFile

/**
 * 7z Decompress
 */
object ComMateUtil {
    fun decompress(file: File, dest: String) {
        SevenZFile(file).use {

            var entry = it.nextEntry // 遍历压缩包
            val oldTheme = File(dest, "/theme")
            // Clearing first matters because Files.copy with no options throws if a target file
            // already exists.
            oldTheme.deleteRecursively()
            while (entry != null) {
                val destFile = File(dest + "/theme/" + entry.name)

                // Skip entries whose path would leave the theme directory
                if (!destFile.canonicalPath.startsWith(oldTheme.canonicalPath + File.separator)) {
                    entry = it.nextEntry
                    continue
                }

                if (entry.isDirectory) {
                    destFile.mkdirs()
                } else {
                    // 确保父目录存在
                    destFile.parentFile?.takeIf { !it.exists() }?.mkdirs()
                    // 读取条目内容
                    val contentStream = it.getInputStream(entry)
                    Files.copy(contentStream, destFile.toPath())
                }
                entry = it.nextEntry
            }
            // listFiles order is unspecified, so with several top-level items the one moved is not
            // fixed; a missing directory makes !! throw, and an empty one makes [0] throw.
            val themeFilePath = File(dest, "/theme").listFiles()!!
            val themePath = themeFilePath[0]
            val newTheme = File(dest, "/currentTheme")
            newTheme.deleteRecursively()
            Files.move(
                themePath.toPath(), newTheme.toPath(), StandardCopyOption.REPLACE_EXISTING
            )
        }
    }
}
