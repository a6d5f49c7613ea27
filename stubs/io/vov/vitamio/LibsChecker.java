// Stand-in for Vitamio's native library check: the stand-in player needs no native decoder, so the libraries are always ready.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
