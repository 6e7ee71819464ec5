/*
 * Downloads a banner image off the UI thread and shows it in the given ImageView. doInBackground
 * fetches the bytes and decodes them into the bitmap field. onPostExecute then runs on the UI
 * thread and either shows the bitmap with the click listener attached or falls back to a logo.
 */
package com.brasaza.quote.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brasaza.quote.R;

/**
 * 在启动界面下载图片
 */
public class LoadImageBackgroud extends AsyncTask<Integer, Integer, String> {

	private Context context;		//发起下载的Activity
	private ImageView imageView;	//显示下载图片的ImageView
	private Bitmap bitmap;
	
	View.OnClickListener listener;	//图片点击事件，外部传入
	
	public LoadImageBackgroud(Context context,ImageView imageView,View.OnClickListener listener){
		this.context = context;
		this.imageView = imageView;
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(Integer... params) {
		
		// Stays "" only when an exception is thrown; a null download or a failed decode still
		// reports "finish!", with a null bitmap.
		String result = "";
		try{
			String banner_url = AppUtil.getPicWebPath(context);
			byte [] data = DownloadUtils.getImage(banner_url);
			if (data != null){
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			result = "finish!";
		}catch(Exception e){
			Log.i("LXT","download image failed！！"+e.getLocalizedMessage());
		}
		
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... progress){
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected void onPostExecute(String result){
		super.onPostExecute(result);
		
		AppLog.logDebug("LoadImageBackgroung onPostExecute result:"+result);
		
		// When doInBackground threw, the result is empty and the view is left untouched.
		if (!"".equals(result)){
			
			if (bitmap != null){
				
				AppLog.logDebug("lxt->1");
				// Clears any background so the logo does not show behind the downloaded image.
				imageView.setBackgroundResource(0);
				imageView.setImageBitmap(bitmap);
				
				imageView.setOnClickListener(listener);
			}else{
				
				AppLog.logDebug("lxt->2");
				imageView.setBackgroundResource(R.drawable.title_logo);
			}
		}else{
			AppLog.logDebug("lxt->3");
		}
	}

	/**
	 * 可以用于在异步任务开始前在UI线程做一些初始化的工作， 比如进度条显示、网络连接等
	 */
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
}
