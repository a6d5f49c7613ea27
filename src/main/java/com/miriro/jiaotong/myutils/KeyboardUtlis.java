/*
 * Hides the soft keyboard for an activity by passing its decor view's window token to the input
 * method manager. HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
 */
package com.miriro.jiaotong.myutils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtlis {
	public static void keyboardDisappear(Activity context){
		InputMethodManager imeManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imeManager.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
}
