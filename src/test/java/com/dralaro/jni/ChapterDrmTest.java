/*
 * Checks JNIUtil.getChapterContent against the server time set through setServerTime, using tokens
 * of the form expiry-millis:k. A token whose expiry is later than that time returns the file's
 * bytes unchanged with SUCCESS. An expiry 1 ms earlier returns null, ERROR_EXPIRED and that expiry
 * in timestamp_expired. An empty token and a missing file each return null with their own status.
 * One DrmResult is reused, so each call overwrites the status left by the one before.
 */
package com.dralaro.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChapterDrmTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chapterOpensOnlyWithUnexpiredTokenAndExistingFile() throws Exception {
        byte[] text = "第一章 天地初开".getBytes(StandardCharsets.UTF_8);
        File chapter = folder.newFile("1001_7");
        Files.write(chapter.toPath(), text);
        // Epoch milliseconds; the tokens below expire 60000 ms after it (valid) or 1 ms before it
        // (expired).
        long now = 1700000000000L;
        JNIUtil.setServerTime(String.valueOf(now));
        DrmResult result = new DrmResult();

        assertArrayEquals(text, JNIUtil.getChapterContent(chapter.getPath(), (now + 60000) + ":k", result));
        assertEquals(DrmResult.SUCCESS, result.status);

        assertNull(JNIUtil.getChapterContent(chapter.getPath(), (now - 1) + ":k", result));
        assertEquals(DrmResult.ERROR_EXPIRED, result.status);
        assertEquals(now - 1, result.timestamp_expired);

        assertNull(JNIUtil.getChapterContent(chapter.getPath(), "", result));
        assertEquals(DrmResult.ERROR_TOKEN_IS_NULL, result.status);

        // 1001_8 is never created in the folder, and the token is still valid, so the missing file
        // is the only reason to fail.
        assertNull(JNIUtil.getChapterContent(new File(folder.getRoot(), "1001_8").getPath(), (now + 60000) + ":k", result));
        assertEquals(DrmResult.ERROR_FILE_NOT_EXIST, result.status);
    }
}
