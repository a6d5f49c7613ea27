/*
 * Holds the server endpoint addresses as string constants. Each one appends a cpi.php query to
 * ConfigUtils.baseurl. The constants are computed once, when the class is initialized, so the
 * value baseurl has at that moment is fixed into every URL. Later changes to baseurl do not reach
 * these strings. Every query here fixes d=android and c=api, and the m parameter alone selects the
 * server action. Adding an endpoint only needs a new m value.
 */
package com.miriro.jiaotong.myutils;

/**
 * Only static constants are defined, so the class is used by name and never instantiated.
 */
public class UrlUtils {
	
	/*******************************************************************************************************************
	 * 主界面
	 ********************************************************************************************************************/
	
	// 主界面首页Url
	public static final String MainShouyeUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=index";


	/*******************************************************************************************************************
	 * 信息界面
	 ********************************************************************************************************************/

	// 新闻界面列表Url
	public static final String MainXinWenUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=newsShow";
	// 新闻界面详情Url
	public static final String MainXinWenDetialUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=newsdetails";


	/*******************************************************************************************************************
	 * 路况界面
	 ********************************************************************************************************************/

	// 路况界面列表Url
	public static final String MainLuKuangUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=traffictextShow";
	// 路况界面详情Url
	public static final String LuKuangDetialUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=traffictextDetails";
	// 路况界面详情微信公众号Url
	public static final String LuKuangDetialOfficialUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=getweixin_lk";
	// 路况界面详情评论Url
	public static final String LuKuangCommentUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=commentlist";
	// 路况界面详情评论上传Url
	public static final String LuKuangUploadCommentUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=addcomment";
	// 路况界面上传Url
	public static final String LuKuangUploadUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=saveTraffictext";

	/*******************************************************************************************************************
	 * 视频界面
	 ********************************************************************************************************************/

	// 视频界面列表Url
	public static final String MainShiPinUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=videoShow";
	// 视频界面详情Url
	public static final String MainShiPinDetialUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=videodetails";

	// 视频界面列表Url
	public static final String MainShiPinUrl_youku = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=videoShowyk";
	// 视频界面详情Url
	public static final String MainShiPinDetialUrl_youku = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=videodetailsyk";

	/*******************************************************************************************************************
	 * 用户界面
	 ********************************************************************************************************************/

	// 用户界面登录Url
	public static final String LoginUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=menberlogin";
	/**
	 * The m value is sent exactly as written, so it must match the server's action name character
	 * for character.
	 */
	public static final String RegisterUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=saveMenber";
	/**
	 * Endpoint for the logged-in user's collected-items list, selected by m=collectlist.
	 */
	public static final String MyCollect = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=collectlist";

	// 设置头像url
	public static final String UsericonUrl = ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=avatar_save";

}
