/*
 * Push-message helpers. One splits comma-separated text into a tag list, and another builds the
 * app's tag string from the stored school and class ids. The rest read a single field from a push
 * message's JSON, either nested under custom_content or at the top level. Each reader catches
 * JSONException and returns an empty string when parsing fails or the key is missing.
 */
package com.miriro.jiaotong.myutils;

import android.content.Context;

import com.miriro.jiaotong.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushUtils {
	
	/** * 按逗号分割字符串 * 
	 * @param originalText * 
	 * @return 
	 *  */
	public static  List<String> getTagsList(String originalText) 
	{ 
		
			// Null or empty input returns null rather than an empty list, so callers must check
			// for null.
			if (originalText == null || originalText.equals("")) 
			{ 
			return null; 
			} 
			List<String> tags = new ArrayList<String>(); 
			// Splits at each comma without trimming. For example, "a,b,,c" gives ["a","b","","c"]
			// and "a," gives ["a",""].
			int index = originalText.indexOf(','); 
			while (index != -1)
			{ 
			tags.add(originalText.substring(0, index)); 
			originalText = originalText.substring(index + 1); 
			index = originalText.indexOf(','); 
			} 
			
			// The piece after the last comma is always added, so input without commas yields a
			// one-element list.
			tags.add(originalText); 
			
			return tags; 
			} 
	
	public static void setAppTag(Context context)
	{
			String tag="parents";
			String tag_school="schoolid_"+MyApplication.getInstance().getSpUtil().getSchoolID();
			
			// Joins the school id and class id with "_". For example, school 12 and class 3 give
			// the final tag string "parents,schoolid_12,12_3".
			String classtag=MyApplication.getInstance().getSpUtil().getSchoolID()+"_"+MyApplication.getInstance().getSpUtil().getClassNameID();		
			
			tag+=","+tag_school;		
			if(!classtag.isEmpty())
		    {
				tag+=","+classtag;		
			}		
			List<String> listtag=getTagsList(tag);
			for (int i = 0; i < listtag.size(); i++)
			{
		    }
		 	
	}
			
	public static String getFromTypeMessage(String messge) {
		String Fromtype = "";
		try {
			// A message without a custom_content object, or whose custom_content has no type,
			// throws JSONException and yields an empty string.
			JSONObject obj = new JSONObject(messge);
			JSONObject customContentObj = obj.getJSONObject("custom_content");
			Fromtype = customContentObj.getString("type");
		} catch (JSONException e) {
		}
		return Fromtype;
	}
	
	public static String getFromTagMessage(String messge) {
		String Fromtag = "";
		try {
			JSONObject obj = new JSONObject(messge);
			JSONObject customContentObj = obj.getJSONObject("custom_content");
			Fromtag = customContentObj.getString("tag");
		} catch (JSONException e) {
		}
		return Fromtag;
	}
	
	
	/**
	 * Reads from_uid nested under custom_content; getCustomFromUid reads the same key at the top
	 * level of the message.
	 */
	public static String getFromUserId(String messge) {
		String FromUserId = "";
		try {
			JSONObject obj = new JSONObject(messge);
			JSONObject customContentObj = obj.getJSONObject("custom_content");
			FromUserId = customContentObj.getString("from_uid");
		} catch (JSONException e) {
		}
		return FromUserId;
	}
	
		
	/**
	 * Reads the top-level title key, not one under custom_content.
	 */
	public static String getCustomtitle(String messge) {
		String title = "";
		try {
			JSONObject obj = new JSONObject(messge);
			title = obj.getString("title");
		} catch (JSONException e) {
		}
		return title;
	}
	
	/**
	 * Reads tag at the top level, unlike getFromTagMessage, which reads it under custom_content.
	 */
	public static String gettCustomTagMessage(String messge) {
        String tagMessage="";
		try {
			JSONObject obj = new JSONObject(messge);
			tagMessage= obj.getString("tag");
		} catch (JSONException e) {
			
		}
		return tagMessage;
	}

    /**
     * Reads type at the top level, unlike getFromTypeMessage, which reads it under custom_content.
     */
    public static String getCustomtype(String messge) {
		String type = "";
		try {
			JSONObject obj = new JSONObject(messge);
			type = obj.getString("type");
		} catch (JSONException e) {
		}
		return type;
	}
    
    public static String getCustomFromUid(String messge) {
		String fromUid = "";
		try {
			JSONObject obj = new JSONObject(messge);
			fromUid = obj.getString("from_uid");
		} catch (JSONException e) {
		}
		return fromUid;
	}

}
