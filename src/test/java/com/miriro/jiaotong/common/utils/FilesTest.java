/*
 * Checks that Files saves a downloaded bitmap under a fresh cache directory and serves later
 * requests by file name from there.
 */
package com.miriro.jiaotong.common.utils;

import com.miriro.jiaotong.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;

public class FilesTest extends AppTest {

	@Test
	public void bitmapIsDownloadedOnceThenReadFromTheCache() {
		// A nano-time directory name keeps each run from seeing an earlier run's cache.
		String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "files" + System.nanoTime()).getPath();
		Files files = new Files(dir);
		assertEquals(64, files.getBitmap(server.baseUrl() + "img/cached.png").getWidth());
		assertTrue(files.isExist("/cached.png"));
		// a dead address with the same file name: served from the cache
		assertNotNull(files.getBitmap("http://127.0.0.1:1/img/cached.png"));
		// A name with no cached copy and no reachable source gives null.
		assertNull(files.getBitmap("x.pn"));
		// a failed download leaves no file that would pass for a cached one
		files.getBitmap(server.baseUrl() + "none/missing.gif");
		assertFalse(files.isExist("/missing.gif"));
	}
}
