/*
 * Checks the handler the application installs. A worker thread dies of an uncaught exception; a
 * crash_ file under ConfigUtils.SDcardPath must then hold the exception's message and the thread's
 * name, and the process must be marked killed.
 */
package com.miriro.jiaotong.uncaughtexception;

import android.os.Process;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.myutils.ConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

public class DefaultExceptionHandlerTest extends AppTest {

	@Test
	public void crashIsWrittenUnderSdcardPathAndEndsTheApp() throws Exception {
		// the application installed the handler; a thread dies of an uncaught exception
		String boom = "boom " + System.nanoTime();
		Thread t = new Thread(() -> {
			throw new IllegalStateException(boom);
		}, "worker");
		t.start();
		t.join();
		boolean found = false;
		for (File f : new File(ConfigUtils.SDcardPath).listFiles((d, n) -> n.startsWith("crash_"))) {
			String report = new String(Files.readAllBytes(f.toPath()), "UTF-8");
			found |= report.contains("IllegalStateException: " + boom) && report.contains("thread: worker");
		}
		assertTrue(found);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
