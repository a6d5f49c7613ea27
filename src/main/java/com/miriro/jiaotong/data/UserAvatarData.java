/*
 * Offers a three-choice dialog for the user's avatar: take a photo with the camera, pick one from
 * the album, or view the current one. The dialog builder is made once and reused on later calls.
 * Choosing the camera builds a new file path and keeps it in mCameraPath, so the photo's location
 * can be read back through getCameraPath after PictrueTools has started the capture.
 */
package com.miriro.jiaotong.data;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.miriro.jiaotong.activity.ImageViewPreview;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.PictrueTools;

import java.io.File;

/**
 * @ClassName: UserAvatarData
 * @Description: 用户头像一些操作   1、使用相机  2、使用系统相册 ， 3、查看头像
 */
public class UserAvatarData {
    private AlertDialog.Builder mBuilder;
    private Activity mContext;
    /**
     * Stays an empty string until the camera option has been chosen at least once; each later
     * choice overwrites it.
     */
    public String mCameraPath = "";
    public UserAvatarData(Activity ctx){
        this.mContext=ctx;
    }
    
    public void initDialog(){
        if(mBuilder==null){
            mBuilder=new AlertDialog.Builder(mContext);
            mBuilder.setTitle("修改");
            String[] items={"相机","相册","查看"};
            mBuilder.setItems(items, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into items, so reordering that array changes the action
                    // each entry runs; index 2 opens ImageViewPreview with the stored head icon
                    // under the thumb key.
                    if (which==0){
                        selectCamera();
                    }else if(which==1){
                        selectAlbum();
                    }else if(which==2){
                        IntentUtils.startActivityForString(mContext, ImageViewPreview.class, "thumb",MyApplication.getInstance().getSpUtil().getHeadIcon());
                    }
                }
            });
            mBuilder.create();
        }
        mBuilder.show();
    }

    private void selectCamera() {
        String camearPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        File dir = new File(camearPath);
        // Creates the camera folder, and any missing parent folders, before a file path inside it
        // is handed out.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named after the current time in milliseconds, e.g. a clock value of 123456
        // gives .../DCIM/Camera/123456.jpg, so captures taken in different milliseconds get
        // different names.
        camearPath += System.currentTimeMillis() + ".jpg";
        mCameraPath = camearPath;
        PictrueTools.getCameraForPath(mContext,mCameraPath );
    }
    private void selectAlbum() {
        PictrueTools.getPicture(mContext);
    }
    
    //返回图片路径
    public String getCameraPath(){
        return mCameraPath;
    }

    
    
    
}
