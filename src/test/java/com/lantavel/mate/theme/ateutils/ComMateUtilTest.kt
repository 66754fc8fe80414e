/*
 * Tests that decompress unpacks a 7z archive into the theme folders. sevenZ writes the archive
 * into a temporary directory that already holds stale theme and currentTheme files, and the
 * assertions then check what remains.
 */
package com.lantavel.mate.theme.ateutils

import java.io.File
import java.nio.file.Files
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Writes a 7z archive of the given entries. */
fun sevenZ(target: File, entries: Map<String, String>): File {
    // The 7z headers are written when use closes the file, so the archive can only be read after
    // this block.
    SevenZOutputFile(target).use { out ->
        entries.forEach { (name, text) ->
            out.putArchiveEntry(SevenZArchiveEntry().apply { this.name = name })
            out.write(text.toByteArray())
            out.closeArchiveEntry()
        }
    }
    return target
}

class ComMateUtilTest {
    @Test
    fun skipsEntriesThatLeaveTheThemeFolderAndClearsTheOldTheme() {
        val dest = Files.createTempDirectory("files").toFile()
        File(dest, "theme/old/stale.png").apply { parentFile.mkdirs() }.writeText("stale")
        File(dest, "currentTheme/res/old.png").apply { parentFile.mkdirs() }.writeText("old")
        val archive = sevenZ(File(dest, "cache.7z"), mapOf(
            "../escaped.txt" to "out",
            "blue/res/drawable-xhdpi-v4/key.png" to "key"
        ))

        ComMateUtil.decompress(archive, dest.path)

        // The entry that starts with .. must not appear beside the archive.
        assertFalse(File(dest, "escaped.txt").exists())
        // The entry's first folder, blue, gives way to currentTheme, and the rest of its path is
        // kept.
        assertEquals("key", File(dest, "currentTheme/res/drawable-xhdpi-v4/key.png").readText())
        assertFalse(File(dest, "currentTheme/res/old.png").exists())
        assertTrue(File(dest, "theme").list()!!.isEmpty())
    }
}
