/*
 * Declares a class with no fields or methods; it holds no behaviour.
 */
package com.miriro.jiaotong.common.utils;

public class ExpressionAct {

}
