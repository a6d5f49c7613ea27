/*
 * Holds app-wide static names and paths: the preferences file name, the name of the downloaded
 * APK, two base addresses for server requests, and cache folders. The absolute SD-card paths are
 * built once, when the class loads, by joining the external storage root with the relative folder
 * names. Changing cachePath or ImageCachePath at run time therefore does not change SDcardPath or
 * SDcardImagePath.
 */
package com.miriro.jiaotong.myutils;

import android.os.Environment;

/**
 *  静态变量存储类,注意:不要轻易修改静态变量,否则没法使用.
 */
public class ConfigUtils {
	// -----------------------用来存放变量值
	// 本应用的用户信息存放在sharepreference
	public static String appSharePreferenceName = "App_1003";
	// 下载保存的本地APK名字
	public static String apkName = "1003App.apk";
	// 基本网络地址
	public static String baseurl = "http://service.example/1003app/";
	public static String baseurl_vlook = "http://service.example/vroad/";
	// 基本缓存文件夹
	public static String cachePath = "/1003App/";
	// 图片缓存路径
	public static String ImageCachePath = "/1003App/ImageCache/";
	// 手机SDCARD绝对路径
	public static String SDAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	// 基本缓存文件夹绝对路径
	public static String SDcardPath = SDAbsolutePath + cachePath;
	// 图片缓存文件夹绝对路径
	public static String SDcardImagePath = SDAbsolutePath + ImageCachePath;
	// 手机拍摄图片临时路径
	public static String cameraimagepath = "cameratemp.jpg";
	//头像存储路径
	public static String avatar = "avatar.jpg";
	// 截图临时路径
	public static String pickimagepath = "picktemp.jpg";
}
