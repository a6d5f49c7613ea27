/*
 * Stores user profile fields and settings flags in one private SharedPreferences file whose name
 * the caller gives. Each setter puts one key and commits straight away through the single editor
 * made in the constructor. Each getter reads its key back with a fixed default. Reads go to the
 * SharedPreferences object, so a value committed by a setter is seen by the next getter on the
 * same instance.
 */
package com.miriro.jiaotong.myutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户的个人信息存在这
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * These public fields live only in memory; getUid and the other getters read stored keys, not
	 * these fields.
	 */
	public String uid = "";
	public String guest = "";
	public String nickname = "";
	public static final String MESSAGE_NOTIFY_KEY = "message_notify";
	public static final String MESSAGE_SOUND_KEY = "message_sound";
	public static final String SHOW_HEAD_KEY = "show_head";

	public SharePreferenceUtil(Context context, String SHARED_PATH) {
		sp = context
				.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
		// One editor serves every setter. commit() writes to disk before returning, so each setter
		// blocks the calling thread for that write.
		editor = sp.edit();
	}

	public void setUid(String uid) {
		editor.putString("uid", uid);
		editor.commit();
	}

	public String getUid() {
		// Returns the stored id, or the given default when setUid was never called.
		return sp.getString("uid", "");
	}

	public void setUserName(String username) {
		editor.putString("username", username);
		editor.commit();
	}

	public String getUserName() {
		return sp.getString("username", "");
	}
	
	public void setBaiduUserId(String userId) {
		editor.putString("baiduuserId", userId);
		editor.commit();
	}

	public String getBaiduUserId() {
		return sp.getString("baiduuserId", "");
	}

	public void setChannelId(String ChannelId) {
		editor.putString("ChannelId", ChannelId);
		editor.commit();
	}

	public String getChannelId() {
		return sp.getString("ChannelId", "");
	}
	
	/**
	 * Stored under its own "XGTokenId" key, separate from "ChannelId".
	 * The matching getter is XGTokenId().
	 */
	public void setXGTokenId(String tokenId) {
		editor.putString("XGTokenId", tokenId);
		editor.commit();
	}

	/**
	 * Reads the "XGTokenId" key written by setXGTokenId.
	 */
	public String XGTokenId() {
		return sp.getString("XGTokenId", "");
	}
	
	public void setTrueName(String truename) {
		editor.putString("truename", truename);
		editor.commit();
	}

	public String getTrueName() {
		return sp.getString("truename", "");
	}

	/**
	 * The profile nickname is stored under "nick"; it is separate from the public nickname field.
	 */
	public void setNick(String nick) {
		editor.putString("nick", nick);
		editor.commit();
	}

	public String getNick() {
		// A placeholder phrase is returned until a nick is stored; the phrase itself is never
		// written to the file.
		return sp.getString("nick", "该同学太懒没有留下东西");
	}

	public void setSign(String sign) {
		editor.putString("sign", sign);
		editor.commit();
	}

	public String getSign() {
		// Same pattern as getNick: a fixed placeholder comes back while no "sign" value exists.
		return sp.getString("sign", "个性签名");
	}
	
	public String getHeadIcon() {
		return sp.getString("headIcon", "");
	}
	public void setHeadIcon(String icon) {
		editor.putString("headIcon", icon);
		editor.commit();
	}

	/**
	 * School and class values use snake_case keys ("school_id", "classname_id", "class_tag"),
	 * which must match if the file is read elsewhere.
	 */
	public String getSchoolID() {
		return sp.getString("school_id", "");
	}
	public void setSchoolID(String school_id) {
		editor.putString("school_id", school_id);
		editor.commit();
	}
	public String getSchoolName() {
		return sp.getString("school_name", "");
	}
	public void setSchoolName(String school_name) {
		editor.putString("school_name", school_name);
		editor.commit();
	}

	public String getClassNameID() {
		return sp.getString("classname_id", "");
	}
	public void setClassNameID(String classname_id) {
		editor.putString("classname_id", classname_id);
		editor.commit();
	}
	public String getClassName() {
		return sp.getString("classname", "");
	}
	public void setClassName(String classname) {
		editor.putString("classname", classname);
		editor.commit();
	}
	public String getClassTag() {
		return sp.getString("class_tag", "");
	}
	public void setClassTag(String class_tag) {
		editor.putString("class_tag", class_tag);
		editor.commit();
	}
	
	public void setTag(String tag) {
		editor.putString("tag", tag);
		editor.commit();
	}

	public String getTag() {
		return sp.getString("tag", "");
	}
	
	/**
	 * The student id, name and icon are three separate keys, each committed on its own, so a
	 * failure part way through can leave them mismatched.
	 */
	public void setStudentId(String studentid){
		 editor.putString("studentid", studentid);
		 editor.commit();
	 }
	 public String getStudentId(){
		 return sp.getString("studentid", "");
	 }
	 
	 public void setStudentName(String studentname){
		 editor.putString("studentname", studentname);
		 editor.commit();
	 }
	 public String getStudentName(){
		 return sp.getString("studentname", "");
	 }
	 
	 public void setStudentIcon(String studenticon){
		 editor.putString("studenticon", studenticon);
		 editor.commit();
	 }
	 public String getStudentIcon(){
		 return sp.getString("studenticon", "");
	 }
	 
	 /**
	  * Message notifications are off until turned on, while message sound and showing the head
	  * image default to on.
	  */
	 public boolean getMsgNotify() {
			return sp.getBoolean(MESSAGE_NOTIFY_KEY, false);
	}
	public void setMsgNotify(boolean isChecked) {
			editor.putBoolean(MESSAGE_NOTIFY_KEY, isChecked);
			editor.commit();
	}
	
	public boolean getSavePassword() {
		// The save-password flag is stored under "issave" and defaults to false.
		return sp.getBoolean("issave", false);
}
    public void setSavePassword(boolean isSaved) {
		editor.putBoolean("issave", isSaved);
		editor.commit();
   }
	
	public boolean getMsgSound() {
		
		return sp.getBoolean(MESSAGE_SOUND_KEY, true);
	}

	public void setMsgSound(boolean isChecked) {
		editor.putBoolean(MESSAGE_SOUND_KEY, isChecked);
		editor.commit();
	}
	
	public boolean getShowHead() {
		return sp.getBoolean(SHOW_HEAD_KEY, true);
	}

	public void setShowHead(boolean isChecked) {
		editor.putBoolean(SHOW_HEAD_KEY, isChecked);
		editor.commit();
	}
	
	/**
	 * 消息提示音开关
	 */
	public boolean getHaveNoticeVoice() {
		// The notice sound and talk notify flags default to on, but the talk voice flag defaults
		// to off.
		return sp.getBoolean("havenoticevoice", true);
	}

	public void setHaveNoticeVoice(boolean isChecked) {
		editor.putBoolean("havenoticevoice", isChecked);
		editor.commit();
	}
	
	/**
	 * 对讲语音开关
	 */
	public boolean getHaveTalkVoice() {
		return sp.getBoolean("havetalkvoice", false);
	}

	public void setHaveTalkVoice(boolean isChecked) {
		editor.putBoolean("havetalkvoice", isChecked);
		editor.commit();
	}
	/**
	 * 对讲消息提示音开关
	 */
	public boolean getHaveTalkNotify() {
		return sp.getBoolean("havetalknotify", true);
	}

	public void setHaveTalkNotify(boolean isChecked) {
		editor.putBoolean("havetalknotify", isChecked);
		editor.commit();
	}
}
