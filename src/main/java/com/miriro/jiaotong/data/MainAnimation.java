/*
 * Declares two private Animation fields, with no code that sets or reads them.
 */
package com.miriro.jiaotong.data;

import android.view.animation.Animation;

/**
 * @ClassName: MainAnimation
 */
public class MainAnimation {
    private Animation alphaAnimation;
    private Animation translateAnimation;
}
