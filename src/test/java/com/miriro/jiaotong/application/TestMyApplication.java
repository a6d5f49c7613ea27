/*
 * Serves as the application under Robolectric; its onCreate sets the native library directory
 * before MyApplication's own startup runs.
 */
package com.miriro.jiaotong.application;

/**
 * MyApplication as Robolectric runs it: a device always sets ApplicationInfo.nativeLibraryDir,
 * which SoLoader (started by Fresco.initialize) reads; Robolectric leaves it unset.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		getApplicationInfo().nativeLibraryDir = getApplicationInfo().dataDir + "/lib";
		super.onCreate();
	}
}
