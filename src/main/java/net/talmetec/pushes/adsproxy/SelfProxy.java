/*
 * Shows in-house banner and full-screen image ads over the host Activity's content. showBanner,
 * showFull and showSpread call loadPic, which picks a random ad from the curSelfAdList pool. A
 * background thread finds that ad's bitmap in memory, then in a file cache, then over HTTP, and
 * posts the SelfVO to one of two Handlers; a null object means the load failed. The Handlers are
 * built in the constructor, so it must run on a thread with a Looper, and because they add views
 * this is the UI thread. A clicked ad leaves the pool until the pool is refilled from selfAdList.
 * Failed loads hand control back to UMPushMain.
 */
package net.talmetec.pushes.adsproxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.talmetec.pushes.AndroidUtil;
import net.talmetec.pushes.DownloadService;
import net.talmetec.pushes.IconLoader;
import net.talmetec.pushes.UMPushMain;
import net.talmetec.pushes.UMPushMain.DataLogThread;
import net.talmetec.pushes.adsproxy.vo.SelfVO;

public class SelfProxy {
	private Activity curActivity;
	/**
	 * Working pool of ads still to show. Clicks remove entries, and loadPic refills the pool from
	 * selfAdList once it is empty.
	 */
	private ArrayList<SelfVO> curSelfAdList = new ArrayList<SelfVO>();
	/**
	 * Master list as passed in; this class only clones it, never changes it. The clone is shallow,
	 * so bitmaps cached on a SelfVO survive refills of the pool.
	 */
	private ArrayList<SelfVO> selfAdList;
	
	private ImageView fullImageView;
	private ImageView  bannerImageView;
	private Button bgButton;
	private Button closeButton;
	/**
	 * Banner corner or edge, 1 to 6, read by the banner Handler. Any other value keeps the default
	 * FrameLayout gravity.
	 */
	private int bannerPosition;
	private Handler bannerDataHandler;
	private Handler fullDataHandler;
	
	@SuppressLint("HandlerLeak")
	public SelfProxy(Activity curAct,ArrayList<SelfVO> adData ){
		curActivity = curAct;
		selfAdList = adData;
		
		fullImageView = new ImageView(curActivity);
		bannerImageView = new ImageView(curActivity);
		
		// Full-size backdrop placed behind the full ad. It is a clickable Button, so it takes the
		// touches meant for the content beneath it.
		bgButton = new Button(curActivity);
		bgButton.setAlpha(0.8f);
		bgButton.setBackgroundColor(Color.parseColor("#00000000"));
		
		closeButton = new Button(curActivity);
		closeButton.setText("X");
		closeButton.setTextSize(25f);
		closeButton.setPadding(0, 0, 0, 0); 
		closeButton.setTextColor(Color.parseColor("#ffffff"));
		closeButton.setAlpha(0.8f);
		
		// Runs on the constructing thread's Looper and receives loadPic's result for "banner": a
		// SelfVO with bannerBitmap set, or null on failure.
		bannerDataHandler = new Handler(){
			@SuppressLint("RtlHardcoded")
			@Override
			public void handleMessage(Message msg) {
				if(msg.obj!=null){
					final SelfVO vo = (SelfVO)msg.obj;
					bannerImageView.setImageBitmap(vo.bannerBitmap);
				     
					//开始显示
				    ViewGroup p = (ViewGroup)bannerImageView.getParent();
				    if(p != null) {
				        p.removeView(bannerImageView);
				    }
				    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				    // 1 top-left, 2 top-centre, 3 top-right, 4 bottom-left, 5 bottom-centre, 6
				    // bottom-right.
				    switch (bannerPosition) {
					case 1:
					    params.gravity = Gravity.TOP|Gravity.LEFT ;
						break;
					case 2:
					    params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL ;
						break;
					case 3:
					    params.gravity = Gravity.RIGHT|Gravity.TOP ;
						break;
					case 4:
					    params.gravity = Gravity.BOTTOM|Gravity.LEFT ;
						break;
					case 5:
					    params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL ;
						break;
					case 6:
					    params.gravity = Gravity.RIGHT|Gravity.BOTTOM ;
						break;
					}
				    params.setMargins(0, 0, 0, 0); 
				    curActivity.addContentView(bannerImageView, params);
				    
				    //监听点击
				    bannerImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// "no" means open the target. A URL whose last three characters are
							// "apk" is passed to DownloadService to download; any other URL goes
							// to ACTION_VIEW. Any other autoInstallIcon value goes to
							// IconLoader.loadIcon with the name and URL.
							if(vo.autoInstallIcon.equals("no")){
								if(vo.url.substring(vo.url.length()-3).equals("apk")){
									Intent intent = new Intent(curActivity, DownloadService.class); 
									intent.putExtra("downloadName",vo.name);
									intent.putExtra("downloadURL",vo.url);
									curActivity.startService(intent);
									Toast.makeText(curActivity, "开始下载："+vo.name, Toast.LENGTH_SHORT).show();
								}else{
									 Intent intent= new Intent(Intent.ACTION_VIEW); 
							         intent.setData(Uri.parse(vo.url)); 
							         curActivity.startActivity(intent);
							         UMPushMain.fullAdTime = System.currentTimeMillis();
								}
							}else{
								IconLoader.loadIcon(curActivity,vo.name,vo.autoInstallIcon,vo.url);
								Toast.makeText(curActivity, vo.name+" 已安装过", Toast.LENGTH_SHORT).show();
							}
							
							// Removing the clicked ad keeps it out of rotation until the pool
							// empties. UMPushMain.showBanner() then picks what is shown next.
							curSelfAdList.remove(vo);
							UMPushMain.showBanner();
							
							TalkingDataGA.onEvent("self_banner_点击");
							// Timestamp millis followed by a random 0 to 999. For example, millis
							// 123456 and random 42 give "order:12345642". The request is followed
							// at once by a success, so each click is logged as a completed 0.2
							// charge.
							String orderID = "order:"+System.currentTimeMillis()+(int)(Math.random()*1000);
							TDGAVirtualCurrency.onChargeRequest(orderID, "self_banner", 0.2, "CNY", 0.2, "self");
							TDGAVirtualCurrency.onChargeSuccess(orderID);
							
							DataLogThread dataLogThread = new DataLogThread();
							dataLogThread.logType = DataLogThread.PAY;
							dataLogThread.start();
						}
					});
				}else{
					// On a load failure, UMPushMain.showBanner() decides the fallback, and the
					// failure is counted.
					UMPushMain.showBanner();
					TalkingDataGA.onEvent("self_banner_图片加载失败");
				}
				
			}
		};
		// Counterpart of the banner Handler for "full" loads. It builds a backdrop, a centred
		// image and a close button.
		fullDataHandler = new Handler(){
			@SuppressLint("RtlHardcoded")
			@Override
			public void handleMessage(Message msg) {
				if(msg.obj!=null){
					final SelfVO vo = (SelfVO)msg.obj;
					fullImageView.setImageBitmap(vo.fullBitmap);
					
					//开始显示
					ViewGroup p = (ViewGroup)fullImageView.getParent();
				    if(p != null) {
				        p.removeView(fullImageView);
				        p.removeView(closeButton);
				        p.removeView(bgButton);
				    }
					FrameLayout.LayoutParams bgBtnParams = new FrameLayout.LayoutParams(
				    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				    bgBtnParams.gravity = Gravity.CENTER;
				    
					FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(
				    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					picParams.gravity = Gravity.CENTER ;
					
					// The order of adding sets the stacking: the backdrop goes beneath the image,
					// and the close button is added last so it sits on top.
					curActivity.addContentView(bgButton, bgBtnParams);
					curActivity.addContentView(fullImageView, picParams);
				    
				    WindowManager wm = curActivity.getWindowManager();
				    int width = wm.getDefaultDisplay().getWidth();
				    int height = wm.getDefaultDisplay().getHeight();
				    FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					closeBtnParams.width = AndroidUtil.dip2px(curActivity, 40);
					closeBtnParams.height = AndroidUtil.dip2px(curActivity, 40);
					
					float scale;
					// setScaleX/Y scale around the view centre, so the drawn half-size is bitmap
					// size × scale / 2. In landscape the scale fits the height with 100 px to
					// spare. For a 600×400 bitmap and height 1000, scale = 1000/500 = 2. At
					// density 2, x = -600+40 = -560 and y = -400+40 = -360. With CENTER gravity,
					// the negative top and right margins move the button 360 up and 560 right, to
					// 20dp inside the image's top-right corner.
					if(AndroidUtil.isLandscape(curActivity)){
						closeBtnParams.gravity = Gravity.CENTER ;
						scale = (float)height/(vo.fullBitmap.getHeight()+100);
						int x = (- (int) (vo.fullBitmap.getWidth() * scale) / 2) + AndroidUtil.dip2px(curActivity, 20);
						int y = (- (int) (vo.fullBitmap.getHeight() * scale) / 2) + AndroidUtil.dip2px(curActivity, 20);
						closeBtnParams.setMargins(0, y, x, 0);
					}else{
						// In portrait the image is scaled to the screen width, and the button sits
						// at the right edge. For width 1080 and a 720×1080 bitmap, scale = 1.5.
						// The scaled height is 1620, so y = -810 + 20dp, which lifts the button to
						// near the image's top.
						closeBtnParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL ;
						scale = (float)width/(vo.fullBitmap.getWidth());
						int y = (- (int) (vo.fullBitmap.getHeight() * scale) / 2) + AndroidUtil.dip2px(curActivity, 20);
						closeBtnParams.setMargins(0, y, 0, 0);
					}

					fullImageView.setScaleX(scale);
					fullImageView.setScaleY(scale);
					curActivity.addContentView(closeButton, closeBtnParams);
					
					// Close only detaches the views and requests no further ad.
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ViewGroup p = (ViewGroup)fullImageView.getParent();
							p.removeView(fullImageView);
					        p.removeView(closeButton);
					        p.removeView(bgButton);
						}
					});
					
					// Acts like the banner click, but afterwards loads another full ad with
					// showFull(). That new ad replaces the current views through the parent check
					// above.
					fullImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(vo.autoInstallIcon.equals("no")){
								if(vo.url.substring(vo.url.length()-3).equals("apk")){
									Intent intent = new Intent(curActivity, DownloadService.class); 
									intent.putExtra("downloadName",vo.name);
									intent.putExtra("downloadURL",vo.url);
									curActivity.startService(intent);
									Toast.makeText(curActivity, "开始下载："+vo.name, Toast.LENGTH_SHORT).show();
								}else{
									 Intent intent= new Intent(Intent.ACTION_VIEW); 
							         intent.setData(Uri.parse(vo.url)); 
							         curActivity.startActivity(intent);
								}
							}else{
								IconLoader.loadIcon(curActivity,vo.name,vo.autoInstallIcon,vo.url);
								Toast.makeText(curActivity, vo.name+" 已安装过", Toast.LENGTH_SHORT).show();
							}
							
							curSelfAdList.remove(vo);
							showFull();

							TalkingDataGA.onEvent("self_full_点击");
							String orderID = "order:"+System.currentTimeMillis()+(int)(Math.random()*1000);
							TDGAVirtualCurrency.onChargeRequest(orderID, "self_full", 0.2, "CNY", 0.2, "self");
							TDGAVirtualCurrency.onChargeSuccess(orderID);
							
							DataLogThread dataLogThread = new DataLogThread();
							dataLogThread.logType = DataLogThread.PAY;
							dataLogThread.start();
						}
					});
				       
				}else{
					// On a load failure, UMPushMain takes over with NOT_DO_SHOW, and the failure
					// is counted.
					UMPushMain.showFull(UMPushMain.NOT_DO_SHOW);
					TalkingDataGA.onEvent("self_full_图片加载失败");
				}
			}
		};
	}
	/**
	 * Uses the same "full" image path as showFull; only the logged event differs.
	 */
	public void showSpread()  {
		TalkingDataGA.onEvent("self_spread_请求");
		loadPic("full");
	}
	public void showFull(){
		TalkingDataGA.onEvent("self_full_请求");
		loadPic("full");
	}
	/**
	 * Does nothing when the full ad is not attached.
	 */
	public void closeFull() {
		ViewGroup p = (ViewGroup)fullImageView.getParent();
		if(p != null) {
	        p.removeView(fullImageView);
	        p.removeView(closeButton);
	        p.removeView(bgButton);
	    }	
	}
	public void showBanner(int bannerPosition) {
		// Stored before the load starts, so the Handler reads the value that goes with this
		// request.
		this.bannerPosition = bannerPosition;
		loadPic("banner"); 
		TalkingDataGA.onEvent("self_banner_请求");
	}
	public void closeBanner() {
		ViewGroup p = (ViewGroup)bannerImageView.getParent();
		if(p != null) {
	        p.removeView(bannerImageView);
	    }	
	}
	/**
	 * The cache file is named by the URL's last path segment inside the app's external files
	 * directory. For example, ".../img/ad1.png" maps to "<dir>/ad1.png", so URLs with the same
	 * last segment share one file. decodeFile returns null when the file is missing or unreadable,
	 * and the caller then downloads the image.
	 */
	private Bitmap getFromSecondCache(String imagePath) {
		String filesPath = curActivity.getExternalFilesDir(null).getAbsolutePath();
	    String fileName = imagePath.substring(imagePath.lastIndexOf("/")+1);
	    String filePath = filesPath+"/"+fileName;
		return BitmapFactory.decodeFile(filePath);
	}
	/**
	 * Runs on the caller's thread up to the point where it starts a worker thread, so the pool is
	 * read and refilled there.
	 */
	private void loadPic(final String adType){
		if(curSelfAdList.isEmpty()){
			curSelfAdList = (ArrayList<SelfVO>) selfAdList.clone();
		}
		// The index is in [0, size): for size 4, Math.random()*4 truncates to 0 to 3. An empty
		// selfAdList leaves the pool empty, and get then throws IndexOutOfBoundsException.
		int randomIndex = (int)(Math.random() * curSelfAdList.size());
		final SelfVO curSelfVO = curSelfAdList.get(randomIndex);
		curSelfVO.curShowType = adType;
		
		// Network and file work stay off the UI thread. Results return only through the Handlers.
		new Thread(new Runnable() {
			// Kept as a field so the catch block can close a stream left open by a failure.
			InputStream is;
			@Override
			public void run() {
				try{
					if(adType.equals("banner")){
						// Lookup order: a bitmap already on the SelfVO, then the file cache, then
						// a download. Only a download writes the cache.
						if(curSelfVO.bannerBitmap == null){
							Bitmap cached = getFromSecondCache(curSelfVO.bannerPic);
							if(cached != null){
								curSelfVO.bannerBitmap = cached;
							}else{
								HttpURLConnection conn= (HttpURLConnection)new URL(curSelfVO.bannerPic).openConnection();
								conn.connect();
							 	is =conn.getInputStream();
								// decodeStream returns null for data that is not an image.
								// compress below then throws, the catch reports failure, and the
								// null field means the next attempt fetches again.
								Bitmap downloaded = BitmapFactory.decodeStream(is);
								curSelfVO.bannerBitmap = downloaded;
								is.close();
								
								String filesPath = curActivity.getExternalFilesDir(null).getAbsolutePath();
							    String fileName = curSelfVO.bannerPic.substring(curSelfVO.bannerPic.lastIndexOf("/")+1);
							    String filePath = filesPath+"/"+fileName;
								FileOutputStream out = new FileOutputStream(filePath);
								// The image is re-encoded as JPEG at quality 100, whatever the
								// original format, under the URL's file name.
								downloaded.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.close();
							}
						} 
						Message msg = new Message();
						msg.obj = curSelfVO;
						bannerDataHandler.sendMessage(msg); 
					}else if(adType.equals("full")){
						if(curSelfVO.fullBitmap == null){
							//优先从文件中读取
							Bitmap cached = getFromSecondCache(curSelfVO.fullPic);
							if(cached != null){
								curSelfVO.fullBitmap = cached;
							}else{
								HttpURLConnection conn= (HttpURLConnection)new URL(curSelfVO.fullPic).openConnection();
								conn.connect();
							 	is =conn.getInputStream();
								Bitmap downloaded = BitmapFactory.decodeStream(is);
								curSelfVO.fullBitmap = downloaded;
								is.close();
								
								//自己缓存
								String filesPath = curActivity.getExternalFilesDir(null).getAbsolutePath();
							    String fileName = curSelfVO.fullPic.substring(curSelfVO.fullPic.lastIndexOf("/")+1);
							    String filePath = filesPath+"/"+fileName;
								FileOutputStream out = new FileOutputStream(filePath);
								downloaded.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.close();
							}
						}
						Message msg = new Message();
						msg.obj = curSelfVO;
						fullDataHandler.sendMessage(msg);
					}
				}catch(Exception e){
					if(is != null){
						try{ is.close(); }catch(Exception closeError){}
					}
					Message msg = new Message();
					msg.obj = null;
					if(adType.equals("banner")){
						bannerDataHandler.sendMessage(msg);
					}else{
						fullDataHandler.sendMessage(msg);
					}
					e.printStackTrace();
				}
			}
		}).start();
	}

}
