/*
 * Adds or removes one content item from the signed-in user's favorites on the server, and shows
 * the result in a star icon. Each request first swaps the icon for the progress bar through
 * favoriteAnin. It then posts the user id, the type and the stored item id on an AsyncTask, and
 * back on the UI thread it restores the icon, shows a toast and picks the star image. When a
 * Handler was supplied, the outcome is also sent to it as an empty message: 0 add succeeded, 1 add
 * failed, 2 remove succeeded, 4 remove failed. Without a network connection either request does
 * nothing at all: no toast and no message.
 */
package com.miriro.jiaotong.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.LogHelper;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.myutils.ConfigUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

/**
 * @ClassName: CollectData
 * @Description: 各种内容收藏操作
 */
public class CollectData {
    private Context mContext;
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    /**
     * Item id sent as the oid parameter by both requests; it is fixed at construction, so one
     * instance always acts on the same item.
     */
    private String detial_id;
    /**
     * Stays null with the four-argument constructor, in which case outcomes are shown only through
     * the toast and the icon.
     */
    private Handler mHandler;//发送数据给数据页面，便于更新
    /**
     * @param _ctx
     * @param imageView    收藏图标
     * @param _progressBar 收藏时显示的进度条
     * @param detial_id    当前收藏内容的id
     */
    public CollectData(Context _ctx,ImageView imageView,ProgressBar _progressBar,String detial_id){
        this.mContext=_ctx;
        this.mImageView=imageView;
        this.mProgressBar=_progressBar;
        this.detial_id=detial_id;
        LogHelper.e(detial_id);
    }
    
    /**
     * Same as the other constructor but also keeps a Handler that receives the outcome codes;
     * unlike that one, it does not log the id.
     */
    public CollectData(Context _ctx,ImageView imageView,ProgressBar _progressBar,String detial_id,Handler _mHandler){
        this.mContext=_ctx;
        this.mImageView=imageView;
        this.mProgressBar=_progressBar;
        this.detial_id=detial_id;
        this.mHandler=_mHandler;
    }
    
    
    //收藏时进度条切换
    private void favoriteAnin(boolean loading){
        // The icon and the bar are never both shown: loading hides the icon as GONE, so it gives
        // up its layout space, and shows the bar; false reverses both.
        if(loading){
            mImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            mImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }
    
    //显示收藏图标的状态
    public void favoriteState(boolean collected){
        // Only chooses between the filled and the empty star image; it neither contacts the server
        // nor touches the progress bar.
        if(collected)
            mImageView.setImageResource(R.drawable.star_icon);
        else
            mImageView.setImageResource(R.drawable.star_icon1);
    }
    
    //收藏
    public void favoriteAdd(final String type){
        // When offline the method returns at once, so the icon keeps its current image and no
        // Handler message is sent.
        if (NetUtil.isNetConnected(mContext)) {
            favoriteAnin(true);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String path=ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=addcollect";
                    RequestParams requestParams = new RequestParams();
                    // The add endpoint takes its fields wrapped as cx[...] keys, unlike the remove
                    // request, which sends bare userid, type and oid keys.
                    requestParams.addBodyParameter("cx[userid]", MyApplication.getInstance().getSpUtil().getUid());
                    requestParams.addBodyParameter("cx[type]", type);
                    requestParams.addBodyParameter("cx[oid]", detial_id);
                    String res=HttpUtils.httpPost(path, requestParams);
                    LogHelper.e(res);
                    return res;
                }
                
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // Runs on the UI thread, so the spinner is swapped back before the result is
                    // looked at; a null response only restores the icon, with no toast, no image
                    // change and no Handler message.
                    favoriteAnin(false);
                    if(result!=null){
                        Map<String,String> map = Common.str2mapstr(result);
                        LogHelper.e(result);
                        // The reply is parsed into a string map, and success is judged only by its
                        // success entry being the text 1.
                        if(map.get("success").equals("1")){
                            ToastUtils.showShort(mContext, "添加收藏成功");
                            mImageView.setImageResource(R.drawable.star_icon);
                            if(mHandler!=null)
                                mHandler.sendEmptyMessage(0);
                        }else{
                            ToastUtils.showShort(mContext, "添加收藏失败");
                            mImageView.setImageResource(R.drawable.star_icon1);
                            if(mHandler!=null)
                                mHandler.sendEmptyMessage(1);
                        }
                    }
                }
                
            }.execute();
        }
    }
    
    //删除已经收藏的数据
    public void favoriteDelette(final String type){
        if (NetUtil.isNetConnected(mContext)) {
            favoriteAnin(true);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String path=ConfigUtils.baseurl+"cpi.php?d=android&c=api&m=deletecollect";
                    RequestParams requestParams = new RequestParams();
                    // Bare keys here, not the cx[...] form that favoriteAdd sends.
                    requestParams.addBodyParameter("userid", MyApplication.getInstance().getSpUtil().getUid());
                    requestParams.addBodyParameter("type", type);
                    requestParams.addBodyParameter("oid",detial_id);
                    String res=HttpUtils.httpPost(path, requestParams);
                    LogHelper.e(res);
                    return res;
                }
                
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    favoriteAnin(false);
                    if(result!=null){
                        Map<String,String> map = Common.str2mapstr(result);
                        LogHelper.e(result);
                        // On success the star is set to the empty image and code 2 is sent.
                        if(map.get("success").equals("1")){
                            ToastUtils.showShort(mContext, "取消收藏成功");
                            mImageView.setImageResource(R.drawable.star_icon1);
                            if(mHandler!=null)
                                mHandler.sendEmptyMessage(2);
                        }else{
                            // On failure the star image is left as it was, and code 4 is sent.
                            ToastUtils.showShort(mContext, "取消收藏失败");
                            if(mHandler!=null)
                                mHandler.sendEmptyMessage(4);
                        }
                    }
                }
            }.execute();
        }
    }
    
}
