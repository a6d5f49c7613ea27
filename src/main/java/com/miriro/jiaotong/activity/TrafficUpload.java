/*
 * Lets a logged-in user report road conditions from a live camera preview, with a compass driven
 * by the orientation sensor, four road-status buttons, a text/audio input toggle and a location
 * copied from the application object. A tap or long press on the photo button captures a picture.
 * The picture callback builds a timestamped JPEG path in camerimagepathString and hands the data
 * to ImageUtils.RotateBitmap, and postData later attaches that file. A long press also submits as
 * soon as the photo is processed. postData sends a multipart form through HttpUtils on an
 * AsyncTask and finishes the activity when the reply lacks "error_code". initHeadActionBar, run
 * from onCreate, creates the sensor manager and dialog that onResume and postData rely on; sensors
 * are unregistered in onPause and the camera is released when the preview surface is destroyed.
 */
package com.miriro.jiaotong.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.FileUtils;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.ImageUtils;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.myutils.ChangeOrientationHandler;
import com.miriro.jiaotong.myutils.ConfigUtils;
import com.miriro.jiaotong.myutils.LocationUtils;
import com.miriro.jiaotong.myutils.OrientationSensorListener;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TrafficUpload extends BaseSwipeActivity implements View.OnClickListener {

	/**
	 * Read by the picture callback to pick the rotation: 1 gives 90 degrees, 2 gives 0 and 3 gives
	 * 180. Any other value yields no bitmap, and the capture is treated as failed.
	 */
	static public int screenOrientation = 1;
	LayoutInflater Inflater;
	static int REQUESTCODE = 1;
	/**
	 * Gates the compass animation and direction text in sensorLister; being static it outlives an
	 * instance, so onCreate sets it back to true.
	 */
	static boolean ISOPENCOMPASS = true;
// view object
	TextView directionText,roadLoadText , district , roadstatusText;
	ImageView photopreview;
	static public EditText roadcontentEdit;
	Button recordBut;
	Button sendphotobut, selectpictureBut, takephotoBut, selectwaybut;
	ImageView compassImageView, closecompass, isopencompass, uploadimageView, dialog_img, dialog_cancel;
	ImageButton TextoraudioBut, moreselectImageBut, TalkAddExp;
	Button roadCTBut, roadHXBut, roadRDBut, roadSGBut;// road status buttons
	Button SubmitBut;
	TextView address;// address title
	SurfaceView surfaceView;
	Camera camera;
	MediaRecorder mediaRecorder;
	String camerimagepathString = "";
	String audiofiletemppath = "";
	RotateAnimation animation;
	PopupWindow audioPopupWindow;
	PopupWindow cancelPopupWindow;
	Dialog submitDialog;
	LinearLayout trafficuploadTop,layoutmore;
	private SharedPreferences info;// save data use this
	static int RECODE_STATE = 0;
	static int RECORD_ING = 1;
	static int RECODE_ED = 2;
	
	/**
	 * Last azimuth from the orientation sensor, truncated to whole degrees.
	 */
	int degree = 0;
	/**
	 * End angle of the previous compass animation, reused as the start of the next so the needle
	 * turns on from where it stopped.
	 */
	float startposition = 0;
	/**
	 * ISAUDIO true means the text field is showing; the text/audio button flips it.
	 */
	boolean ISAUDIO = true, iscamera=true;// voice
	File imageCacheDir;
	Intent intent;
	Handler handler;
	String newimagepath;
	LocationUtils locationUtils;
	/**
	 * category is sent unchanged; while it is "1", postData will not submit an empty status.
	 */
	String longlat ="",category = "1"; // lont_lat
	/**
	 * The click handlers and onKeyDown clear isopenmoreresid and isopenexpression together or
	 * clear one when the other opens. ISLONGTOUCH set by a long press makes the picture callback
	 * submit right after processing.
	 */
	boolean isopenmoreresid = false,isopenexpression=false,// expression and more button click required
			ISLONGTOUCH=false;//长按拍照直接提交照片
	SensorManager sensorManager;
	private Sensor sensor;
	Sensor acceSenor;
	sensorLister lister;
	private OrientationSensorListener ACCELEROMETER_listener;
	public MyApplication app;
	long closetime,opentime;
	/**
	 * Sent as audio_time only when nonzero.
	 */
	int AudioTime;//record audio long 
	
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.trafficupload_activity);
	app =MyApplication.getInstance();
	// finish() does not return from onCreate, so the remaining setup still runs before the
	// activity closes.
	if(MyApplication.getInstance().getSpUtil().getUid().isEmpty())
	{
		intent =new Intent(TrafficUpload.this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
	  initHeadActionBar();
	  initviewBut();
	  ISOPENCOMPASS = true;// is open compass
	  locationUtils = new LocationUtils(this);
		
	  
}

@Override
protected void onResume() {
	// sensorManager was set by initHeadActionBar during onCreate, so it exists here; fresh
	// listener objects are made on every resume and removed in onPause.
	lister = new sensorLister();
	sensor = sensorManager
			.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	sensorManager.registerListener(lister, sensor,
			SensorManager.SENSOR_DELAY_GAME);
	// Accelerometer readings go through OrientationSensorListener to a ChangeOrientationHandler
	// bound to this activity.
	handler = new ChangeOrientationHandler(this);
	ACCELEROMETER_listener = new OrientationSensorListener(
			handler);
	acceSenor = sensorManager
			.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	sensorManager.registerListener(ACCELEROMETER_listener,
			acceSenor, SensorManager.SENSOR_DELAY_NORMAL);
	// Re-reads district, road and coordinates from the application each time the screen comes
	// back.
	getLocation();
	super.onResume();
	
}

@Override
protected void onPause() {
	
	    // Both listeners are removed here so the sensors stop delivering events to a paused
	    // activity.
	    sensorManager.unregisterListener(lister);
	 	sensorManager.unregisterListener(ACCELEROMETER_listener);
	
	
	super.onPause();
}

@Override
protected void onDestroy() {
	// Nulled so setLocation builds a fresh instance if asked again.
	if(locationUtils !=null)
	{
		locationUtils.stopLocation();
		locationUtils =null;
	}
	super.onDestroy();
}

@Override
public void initHeadActionBar() {
	super.initHeadActionBar();
	head_action_title.setText("上报路况");
	trafficuploadTop=(LinearLayout)findViewById(R.id.trafficupload_top);
	Inflater = getLayoutInflater();
	// Fetched here, during onCreate, because onResume registers listeners on it.
	sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	// One dialog instance is reused by showSubmitDialog for every submission and dismissed when
	// the upload returns.
	submitDialog = new Dialog(this, R.style.Dialog);
	compassImageView = (ImageView) findViewById(R.id.uploadtraffic_compass);
	district = (TextView) findViewById(R.id.district);//区县
	roadLoadText = (TextView) findViewById(R.id.uploadtraffic_roadLoadText);
	directionText = (TextView) findViewById(R.id.uploadtraffic_directionText);
	roadstatusText = (TextView) findViewById(R.id.uploadtraffic_roadstatusText);
	photopreview = (ImageView) findViewById(R.id.uploadtraffic_photopreview);
	roadcontentEdit = (EditText) findViewById(R.id.uploadtraffic_roadcontentEdit);
	moreselectImageBut=(ImageButton)findViewById(R.id.uploadtraffic_moreselectImageBut);
	findViewById(R.id.trafficupload_expressionbut).setOnClickListener(this);
	layoutmore=(LinearLayout)findViewById(R.id.linearlayout_moreselect);
	moreselectImageBut.setOnClickListener(this);
	
		surfaceView = (SurfaceView) findViewById(R.id.uploadtraffic_surfaceView);
		// PUSH_BUFFERS is the legacy surface type camera previews needed on old platform versions.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().setFixedSize(surfaceView.getLayoutParams().width, surfaceView.getLayoutParams().height);
		surfaceView.setFocusable(true);
		surfaceView.setFocusableInTouchMode(true);
		// Opening and releasing the camera follow this callback, so the camera lives only while
		// the preview surface exists.
		surfaceView.getHolder().addCallback(new surfacecallback());
		getLocation();
		// Captured photos are written under this external-storage directory, created here if
		// absent.
		imageCacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + ConfigUtils.ImageCachePath);
		if (!imageCacheDir.exists()) {
			imageCacheDir.mkdirs();
		}
		// Fixed target for the downscaled copy postData uploads when a photo is too large; every
		// resize uses the same path.
		newimagepath = ConfigUtils.SDcardPath + "trafficuploadtemp.jpg";
		
}
    private void initviewBut()
    {
    	
    	roadCTBut = (Button) findViewById(R.id.uploadtraffic_CT);
    	roadHXBut = (Button) findViewById(R.id.uploadtraffic_HX);
		roadRDBut = (Button) findViewById(R.id.uploadtraffic_RD);
		roadSGBut = (Button) findViewById(R.id.uploadtraffic_SG);
		SubmitBut = (Button) findViewById(R.id.uploadtraffic_submit);
		// photo audio
		recordBut = (Button) findViewById(R.id.uploadtraffic_audio);
		takephotoBut = (Button) findViewById(R.id.uploadtraffic_takephoto);
		TextoraudioBut = (ImageButton) findViewById(R.id.uploadtraffic_Textoraudio);
		// onclick
		roadCTBut.setOnClickListener(this);
		roadHXBut.setOnClickListener(this);
		roadRDBut.setOnClickListener(this);
		roadSGBut.setOnClickListener(this);
		SubmitBut.setOnClickListener(this);
		recordBut.setOnClickListener(this);
		takephotoBut.setOnClickListener(this);
		// A long press captures and then submits automatically once the photo is processed.
		takephotoBut.setOnLongClickListener(new takePhotoLongTime());
		TextoraudioBut.setOnClickListener(this);
		findViewById(R.id.trafficupload_location).setOnClickListener(this);
    }
   public void toast(String name)
   {
	   Toast.makeText(TrafficUpload.this, name, Toast.LENGTH_SHORT).show();
   }
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.uploadtraffic_takephoto:
		if(camera!=null)
		{
			// Both buttons stay disabled until the picture callback re-enables them, so no second
			// capture or submit starts mid-capture.
			SubmitBut.setEnabled(false);
			takephotoBut.setEnabled(false);
			camera.takePicture(null, null,
					new picturecallback());
			// Clears a leftover long-press flag so this capture does not auto-submit.
			ISLONGTOUCH=false;
		}
		else {
			toast("相机拍摄失败,请重新拍摄！");
		}
		break;
	case R.id.uploadtraffic_Textoraudio://text audio to swtch
		// Switching to audio hides the text field and the more panel and closes the expression
		// state; switching back shows the field and more button again.
		if (ISAUDIO) {
			ISAUDIO = false;
			TextoraudioBut
					.setImageResource(R.drawable.trafficupload_audio_keyboard_icon);
			recordBut.setVisibility(View.VISIBLE);
			roadcontentEdit.setVisibility(View.GONE);
			moreselectImageBut.setVisibility(View.GONE);
			isopenmoreresid=false;
			layoutmore.setVisibility(View.GONE);
			isopenexpression=false;
		} else {
			TextoraudioBut
					.setImageResource(R.drawable.trafficupload_audio_icon);
			recordBut.setVisibility(View.GONE);
			roadcontentEdit.setVisibility(View.VISIBLE);
			moreselectImageBut.setVisibility(View.VISIBLE);
			ISAUDIO = true;
		}
		break;
	case R.id.uploadtraffic_moreselectImageBut://more button click
		getLocation();// get location
		// The more panel toggles, and either way the expression state is closed.
		if(isopenmoreresid)
		{
			isopenmoreresid=false;
			layoutmore.setVisibility(View.GONE);
			isopenexpression=false;
		}
		else {
			isopenmoreresid=true;
			layoutmore.setVisibility(View.VISIBLE);
			isopenexpression=false;
		}
		break;
	case R.id.uploadtraffic_submit:
		postData();
		break;
	case R.id.trafficupload_expressionbut:
		// Opening the expression state closes the more panel; closing it leaves the panel as is.
		if(isopenexpression)
		{
			isopenexpression=false;
		}
		else {
			isopenexpression=true;
			isopenmoreresid=false;
			layoutmore.setVisibility(View.GONE);
		}
		break;
	case  R.id.trafficupload_location:
		setLocation();
		break;
	// Each status button writes its label into roadstatusText, which postData sends as typename,
	// then resets all four backgrounds before highlighting itself.
	case R.id.uploadtraffic_CT://畅通
		roadstatusText.setText("畅通");
		traffiButReset();
		roadCTBut.setBackgroundResource(R.drawable.traffic_ct02);
		break;
	case R.id.uploadtraffic_HX://缓行
		roadstatusText.setText("缓行");
		traffiButReset();
		roadHXBut.setBackgroundResource(R.drawable.traffic_hx02);
		break;
	case R.id.uploadtraffic_RD:
		roadstatusText.setText("拥堵");
		traffiButReset();
		roadRDBut.setBackgroundResource(R.drawable.traffic_yd02);
		break;
	case R.id.uploadtraffic_SG:
		roadstatusText.setText("事故");
		traffiButReset();
		roadSGBut.setBackgroundResource(R.drawable.traffic_sg02);
		break;
		default:
		break;
	}
}
private void traffiButReset() {
	// Restores the unselected drawable on all four status buttons so only one appears selected.
	roadCTBut.setBackgroundResource(R.drawable.trafficupload_changtong);
	roadHXBut.setBackgroundResource(R.drawable.trafficupload_huanxing);
	roadRDBut.setBackgroundResource(R.drawable.trafficupload_yongdu);
	roadSGBut.setBackgroundResource(R.drawable.trafficupload_shigu);
}

// submit data 上报路况

	public void postData() {
		// Rapid repeat taps only get a toast; Common.isFastDoubleClick sets the interval.
		if(Common.isFastDoubleClick())
		{
			toast("操作太快请稍后！");
		}
		else {
			// With no network nothing is sent and no message is shown.
			if (NetUtil.isNetConnected(this)) {
				 getLocation();
					// An empty status with category "1" is not sent: the status becomes 缓行 and is
					// highlighted, and the user must tap submit again.
					if(roadstatusText.getText().toString().length()<1 && category.equals("1") )
					{
						roadstatusText.setText("缓行");
						traffiButReset();
						roadHXBut.setBackgroundResource(R.drawable.traffic_hx02);
					}
					else {
									showSubmitDialog("上传路况信息中请稍等！");// loading dialog
									
									// The network call runs on a worker thread; the dialog shown
									// just above is dismissed in onPostExecute.
									new AsyncTask<Void, Integer, String>() {

										@Override
										protected void onProgressUpdate(
												Integer... values) {
											super.onProgressUpdate(values);

										}

										@Override
										protected void onPostExecute(String czjg) {
											if (submitDialog.isShowing()) {
												submitDialog.dismiss();
											}
											// Success is judged only by the reply lacking the
											// substring error_code; the photo path is cleared and
											// the screen closes.
											if (czjg.indexOf("error_code") == -1) {
												Toast.makeText(TrafficUpload.this, "发布成功！",Toast.LENGTH_LONG).show();
												camerimagepathString = "";
												 finish();
											} else {
												Toast.makeText(
														TrafficUpload.this,
														"上传失败！",
														Toast.LENGTH_LONG).show();
											}
											super.onPostExecute(czjg);
										}

										@Override
										protected String doInBackground(
												Void... params) {

											String TrafficUpload_url =ConfigUtils.baseurl_vlook + "index.php?c=map&m=traffictext_save";
											RequestParams requestParams = new RequestParams();
											requestParams.addBodyParameter("uid", app.getSpUtil().getUid());
											requestParams.addBodyParameter("client", "1");//来源手机客户端
											requestParams.addBodyParameter("category", category);//信息分类
											requestParams.addBodyParameter("groupid", "0");
											requestParams.addBodyParameter("type", "1");//路况
											requestParams.addBodyParameter("longlat", longlat);
											requestParams.addBodyParameter("district", district.getText().toString());
											// Road and direction are joined by a space, e.g. road
											// "Main St" and direction "正北方" become "Main St 正北方".
											requestParams.addBodyParameter("street", roadLoadText.getText()
													.toString() + " "
													+ directionText.getText().toString());
											requestParams.addBodyParameter("typename", roadstatusText
													.getText().toString());
											requestParams.addBodyParameter("title", roadcontentEdit
													.getText().toString());

											if(AudioTime!=0)
											{
												requestParams.addBodyParameter("audio_time", String.valueOf(AudioTime));//语音时长
											}
											// photo

											if (camerimagepathString.length() > 4) {
												File file = new File(
														camerimagepathString);
												if (ImageUtils
														.ImageSize(file)) {
													file = ImageUtils
															.ZoomImageView(
																	camerimagepathString,
																	newimagepath);
													requestParams.addBodyParameter("thumb", file);
												} else {
													requestParams.addBodyParameter("thumb", file);
												}
											}
											return HttpUtils.httpPost(TrafficUpload_url, requestParams);
										}

									}.execute();
					}
			}  		
		}
		
	}
/*
 * 照相机设置阐述
 */
private	void initCamera()
{
	// Opens the camera only when none is held; on a preview IOException it releases and nulls it
	// so a later attempt starts clean.
	if(camera ==null)
	{
		camera =Camera.open();
		try {
			camera.setDisplayOrientation(90);//设置相机预览旋转90角度
			camera.setPreviewDisplay(mSurfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			camera.release();
			camera =null;
		}
	}	
}
private	void resetCamera()
{
	if(camera !=null)
		{
		// The preview callback is cleared and the preview stopped before release; nulling the
		// field lets surfaceCreated reopen next time.
		camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera =null;
		}
}
SurfaceHolder mSurfaceHolder;

/*
 * 拍照失败：重开预览，恢复拍照和提交按钮
 */
private void readyForNextShot(Camera camera)
{
	// takePicture stops the preview, so a failed shot restarts it and re-enables the two buttons
	// disabled before capture.
	SubmitBut.setEnabled(true);
	takephotoBut.setEnabled(true);
	if(camera !=null)
	{
		camera.startPreview();
	}
}

private class picturecallback implements Camera.PictureCallback {

	@Override
	public void onPictureTaken(final byte[] data, final Camera camera) {
		// The photo is saved to external storage, so capture is abandoned unless it is mounted and
		// has room.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//没有SD卡
		{
			Toast.makeText(TrafficUpload.this, "内存卡不存在", Toast.LENGTH_LONG).show();
			readyForNextShot(camera);
		} else {
			if (!FileUtils.isSKCardSpaceEnough()) {
				toast("内存卡不可用或者空间不足...请检查！");
				readyForNextShot(camera);
			} else {
				if (data.length == 0) {
					toast ("相机拍摄失败,请重新拍摄！");
					readyForNextShot(camera);
				} else {//大于0 执行照片处理
					 new AsyncTask<Void, Void, Bitmap>() {

						@Override
						protected Bitmap doInBackground(Void... params) {
							// The path is set on the worker thread before rotation; the name is
							// the current time in milliseconds plus ".jpg".
							camerimagepathString =imageCacheDir.getAbsolutePath()+"/"+ System.currentTimeMillis()+ ".jpg";// set times as name
							Bitmap bm = null;
							if(screenOrientation==1)
							{
								bm = ImageUtils.RotateBitmap(camerimagepathString, data, 90);
							}
							else if(screenOrientation==2)
							{
								bm = ImageUtils.RotateBitmap(camerimagepathString, data, 0);
							}
							else if(screenOrientation==3)
							{
								bm = ImageUtils.RotateBitmap(camerimagepathString, data, 180);
							}
							return bm;

						}

						@Override
						protected void onPostExecute(Bitmap result) {
							super.onPostExecute(result);
							// Runs on the UI thread after processing, undoing the button disable
							// and restarting the preview stopped by takePicture.
							SubmitBut.setEnabled(true);
							takephotoBut.setEnabled(true);
							if(camera !=null)
							{
								camera.startPreview();
							}
							if (result != null) {
								photopreview.setVisibility(View.VISIBLE);
								photopreview.setImageDrawable(null);
								photopreview.setImageBitmap(result);
							} else {
								// Clearing the path keeps postData from attaching a failed
								// capture.
								camerimagepathString = "";
								toast("相机拍摄失败,请重新拍摄！");
							}
							// The auto-submit still passes through postData's double-click,
							// network and empty-status checks.
							if(ISLONGTOUCH)
							{
								  postData();
							}
							
						}

					}.execute();
				}
			}
		}

	}

}

// sensor lister orientation

public class sensorLister implements SensorEventListener {

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] of the orientation sensor is the azimuth in degrees, 0 to 359.
		degree = (int) event.values[0];
		if (ISOPENCOMPASS) {
			// Rotates the compass by the negative azimuth about its centre over 800 ms; e.g.
			// azimuth 20 then 30 animates from -20 to -30.
			animation = new RotateAnimation(startposition, -degree,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);

			animation.setDuration(800);
			compassImageView.setAnimation(animation);

			startposition = -degree;
			// Only the exact values 0, 90, 180 and 270 get the cardinal labels.
			switch (degree) {
			case 0:
				directionText.setText("正北方");
				break;
			case 90:
				directionText.setText("正东方");
				break;
			case 180:
				directionText.setText("正南方");
				break;
			case 270:
				directionText.setText("正西方");
				break;
			default:
				// In-between angles map to travel-direction labels by 45-degree bands; exactly 45,
				// 135, 225 or 315 match no band and leave the previous text.
				if (degree > 0 && degree < 45) {
					directionText.setText(" 南向北 ");
				}
				if (degree > 45 && degree < 90) {
					directionText.setText(" 西向东");
				}
				if (degree > 90 && degree < 135) {
					directionText.setText(" 西向东 ");
				}
				if (degree > 135 && degree < 180) {
					directionText.setText(" 北向南");
				}
				if (degree > 180 && degree < 225) {
					directionText.setText(" 北向南");
				}
				if (degree > 225 && degree < 270) {
					directionText.setText(" 东向西");
				}
				if (degree > 270 && degree < 315) {
					directionText.setText(" 东向西");
				}
				if (degree > 315 && degree < 360) {
					directionText.setText(" 南向北");
				}
				break;
			}
		}

	}

}

public class surfacecallback implements SurfaceHolder.Callback {

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If opening fails, a toast is shown and camera stays null, so a later capture tap shows
		// the failure toast instead.
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				toast("打开相机预览失败");
				return;
			}
			try {
				mSurfaceHolder = holder;
				Camera.Parameters parameters = camera.getParameters();
				// From FROYO on, setDisplayOrientation rotates the preview; older versions get the
				// orientation and rotation parameters for the current screen orientation.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					camera.setDisplayOrientation(90);
				} else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						// portrait竖屏
						parameters.set("orientation", "portrait");
						parameters.set("rotation", 90);
					}
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// landscape 横屏
						parameters.set("orientation", "landscape");
						parameters.set("rotation", 90);
					}
				}
				// The picture size must be chosen before setParameters applies the parameters.
				setPictureSize(parameters);
				camera.setParameters(parameters);
				camera.setPreviewDisplay(mSurfaceHolder);
				camera.startPreview();
			} catch (IOException e) {
				// A failed preview setup releases the camera and nulls it so the next
				// surfaceCreated can retry.
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		 // Releases the camera whenever the preview surface goes away, e.g. when the activity
		 // leaves the screen.
		 resetCamera();
	}

}
public class takePhotoLongTime implements View.OnLongClickListener
{
	@Override
	public boolean onLongClick(View v) {
		if(camera!=null)
		{
			SubmitBut.setEnabled(false);
			takephotoBut.setEnabled(false);
			camera.takePicture(null, null,
					new picturecallback());
			ISLONGTOUCH=true;//长按
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
/**
 * 设置适合照片的比例
 * @param p
 */
private void setPictureSize(Camera.Parameters p) {
	
	List<Camera.Size> list = p.getSupportedPictureSizes();
	// With no supported sizes reported, the parameters keep their current picture size.
	if (list == null || list.size() == 0) {
		return;
	}

	// Chooses the supported picture size whose pixel count is closest to one million. For example
	// 1280x720 (921,600 pixels, off by 78,400) beats 1024x768 (786,432, off by 213,568). The
	// starting value of minDistance is always replaced by the first entry's distance.
	int targetPixels = 1000*1000;
	int minDistance = 512*1000;
	Camera.Size bestSize = list.get(0);

	// A strict less-than keeps the earlier entry on ties, and the size set at index 0 is
	// overwritten by the final call.
	for (int i = 0; i < list.size(); i++) {
		int pixels = list.get(i).width*list.get(i).height;
		if (i == 0) {
			 p.setPictureSize(list.get(i).width, list.get(i).height);
			 minDistance = Math.abs(pixels - targetPixels);
		}else {
			 int distance = Math.abs(pixels - targetPixels);
			 if (distance < minDistance) {
				minDistance = distance;
			 	bestSize = list.get(i);
			 }
		}
	}
	
	 p.setPictureSize(bestSize.width, bestSize.height);
}
private void showSubmitDialog(String text) {
	// Content is rebuilt on each call: an 80x80 progress bar beside the message in white 20-unit
	// text, centred.
	ProgressBar pb = new ProgressBar(TrafficUpload.this);
	TextView tv = new TextView(TrafficUpload.this);
	tv.setText(text);
	tv.setTextColor(Color.WHITE);
	tv.setTextSize(20);
	LinearLayout layout = new LinearLayout(getApplicationContext());
	pb.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
	layout.setOrientation(LinearLayout.HORIZONTAL);
	layout.addView(pb);
	layout.addView(tv);
	layout.setGravity(Gravity.CENTER);
	submitDialog.setContentView(layout);
	submitDialog.show();
}
public boolean ISLogin()
{
	// Logged in means the stored uid is non-empty, the same test onCreate uses.
	return !MyApplication.getInstance().getSpUtil().getUid().isEmpty();
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		// Back first closes an open panel and returns false without passing the key to super, so
		// only a press with nothing open reaches the default handling.
		if(isopenexpression)
		{
			isopenmoreresid=false;
			layoutmore.setVisibility(View.GONE);
			isopenexpression=false;
			return false;
		}
		else if(isopenmoreresid)
		{
			isopenmoreresid=false;
			layoutmore.setVisibility(View.GONE);
			isopenexpression=false;
			return false;
		}
		else {
			  return super.onKeyDown(keyCode, event);
		}
	}
	else {
		  return super.onKeyDown(keyCode, event);
	}	
}

public int getscreenOrientation()
{
	// Returns 1 for portrait, 2 for landscape and 0 otherwise, the same 1 and 2 codes the picture
	// callback reads from screenOrientation.
	int orientation=0;
	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	{
		//portrait 竖屏
		orientation=1;
	}
	else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	{
		//landscape 横屏
		orientation=2;
	}
	return orientation;
	
}
public void getLocation()
{
	// Copies the coordinates, district and street the application object currently holds; postData
	// sends longlat as-is.
	longlat = app.longlat;
	district.setText(app.district);
	roadLoadText.setText(app.street);
}
public void setLocation()
{
	// Recreates the helper if onDestroy cleared it, then starts a location request with its
	// progress dialog.
	if(locationUtils==null)
	{
		locationUtils = new LocationUtils(this);
	}
	locationUtils.ShowprogressDialog();
	locationUtils.startLocation();//开始定位
	// Reads the application's values right away, which may still be the previous location while
	// the new request runs.
	getLocation();
}

}
