/*
 * Builds full-screen dialogs from the shared dialog_guide layout and keeps the most recent ones in
 * static fields. showGuideDialog shows one guide image chosen by type and stores its dialog in
 * loadingDialog. createLocalImgDialog and showAdDialog fill the rl_home_ad area and store their
 * dialog in adDialog. showAdDialog only picks a request name and hands off to requestAD, which
 * runs the network request on a new thread and builds and shows the dialog in the success
 * callback. Click listeners read the static fields when clicked, so they act on whatever dialog
 * the field holds at that moment.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ad.AdRecommendRequest;
import com.android.cheyooh.net.response.ad.SimpleAdListResult;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.image.BitmapUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.util.Util;

public class GuideDialog {

	/**
	 * Type codes 1 to 7. showGuideDialog reacts to 1, 2, 3 and 5, and showAdDialog maps 4, 6 and 7
	 * to request names.
	 */
	public static final int SIGN_ALREADY_LOGIN_GUIDE = 1;
	//未登录引导广告
	public static final int SIGN_NOT_LOGIN_GUIDE = 2;
	//违章首页引导广告
	public static final int WZ_AGENCY_GUIDE = 3;
	//首页广告
	public static final int HOME_AD = 4;
	//签到首页图
	public static final int HOME_SIGN_GUIDE = 5;
	//违章查询页广告
	public static final int VIOLATION_QUERY_AD = 6;
	//驾证查询页广告
	public static final int DRIVER_LICENSE_QUERY_AD = 7;
	/**
	 * Holds the dialog from the latest showGuideDialog call. Each call overwrites it without
	 * dismissing the earlier dialog.
	 */
	public static Dialog loadingDialog;
	/**
	 * Written by both createLocalImgDialog and the ad request callback, so the close and tap
	 * handlers of either one cancel whichever dialog was stored last.
	 */
	public static Dialog adDialog;
	/**
	 * Set to true when the ad callback finds a usable picture URL, and to false on every other
	 * outcome, including error and cancel.
	 */
	static boolean state = false;
	/**
	 * Any type outside 1, 2, 3 and 5 still shows the dialog, but no guide image is made visible in
	 * it.
	 */
	public static Dialog showGuideDialog(final Context context,int type) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_guide, null);
		if (type == SIGN_ALREADY_LOGIN_GUIDE) {
			ImageView imageView = (ImageView) v.findViewById(R.id.iv_isfirst_login);
			imageView.setVisibility(View.VISIBLE);
		}else if (type == SIGN_NOT_LOGIN_GUIDE) {
			ImageView imageView = (ImageView) v.findViewById(R.id.iv_isfirst_not_login);
			imageView.setVisibility(View.VISIBLE);
		}else if(type == WZ_AGENCY_GUIDE){
			ImageView imageView = (ImageView) v.findViewById(R.id.iv_isfirst_see_wz_agency);
			imageView.setVisibility(View.VISIBLE);
		}else if(type == HOME_SIGN_GUIDE){
			ImageView imageView = (ImageView) v.findViewById(R.id.iv_home_sign_guide);
			imageView.setVisibility(View.VISIBLE);
			// Sizes the image as a square that matches the screen width in pixels; for example, a
			// 1080 px wide display gives an image 1080 px tall.
			WindowManager manager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int parentW = manager.getDefaultDisplay().getWidth();
			// The cast requires the image's parent in dialog_guide to be a RelativeLayout, or a
			// ClassCastException is thrown.
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();
			layoutParams.height = parentW ;//图片高度与屏幕宽度一致
			imageView.setLayoutParams(layoutParams);
		}
		RelativeLayout relativeLayout=(RelativeLayout)v.findViewById(R.id.rl_guide_dialog);
		
		// A new dialog is created on every call and replaces the reference used by the click
		// listener and by hideLoadingDialog.
		loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);

		relativeLayout.setOnClickListener(new OnClickListener() {
						
			@Override   
			public void onClick(View v) {
				// Reads the static field when clicked, so if a later call has replaced it, this
				// cancels the newer dialog.
				loadingDialog.cancel();
			}
		});
		
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setContentView(v);
		loadingDialog.show();
		return loadingDialog;

	}
	
	/**
	 * 本地图片展示广告
	 * @param context 上下文
	 * @param localPath 本地路径
	 * @param url 图片url
	 */
	public static Dialog createLocalImgDialog(final Context context, String localPath, String url) {
		// Shows a picture ad that is not fetched through the ad request. A non-empty localPath
		// wins; otherwise the image is loaded from url.
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_guide, null);
		RelativeLayout rl_home_ad = (RelativeLayout) v.findViewById(R.id.rl_home_ad);
		rl_home_ad.setVisibility(View.VISIBLE);
		final ImageView imageView = (ImageView) v.findViewById(R.id.iv_home_id);
		final ImageView iv_close = (ImageView)v.findViewById(R.id.iv_close);
		imageView.setVisibility(View.VISIBLE);
		iv_close.setVisibility(View.VISIBLE);
		//关闭广告图
		iv_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (adDialog != null) {
					adDialog.cancel();
				}
			}
		});
		//广告图
		imageView.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (adDialog != null) {
					adDialog.cancel();
				}
			}
		});
		imageView.setVisibility(View.VISIBLE);
		if (localPath != null && !TextUtils.isEmpty(localPath)) {
			// BitmapUtil.createVideoThumbnail returns a File here, and that file is shown through
			// its file URI.
			Uri fromFile = Uri.fromFile(BitmapUtil.createVideoThumbnail(context,localPath));
			imageView.setImageURI(fromFile);
		} else {
			// Glide runs only on the main thread with a non-null context. Otherwise the image view
			// stays empty and the dialog is still shown.
			if (Util.isOnMainThread() && context != null) {
				Glide.with(context).load(url)
				.placeholder(R.drawable.info_list_default_pic)
				.centerCrop()
				.crossFade()
				.into(imageView);
			}
		}
		//按屏幕宽度设置图片高度
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int parentW = manager.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.height = parentW ;
		imageView.setLayoutParams(layoutParams);
		
		RelativeLayout relativeLayout=(RelativeLayout)v.findViewById(R.id.rl_guide_dialog);
		// Assigned after the listeners above are set. They read adDialog at click time, so they
		// still reach this dialog.
		adDialog = new Dialog(context, R.style.Dialog_Fullscreen);
		relativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override  
			public void onClick(View v) {
				adDialog.cancel();
			}
		});
		adDialog.setCancelable(true);
		adDialog.setCanceledOnTouchOutside(true);
		adDialog.setContentView(v);
		adDialog.show();
		return adDialog;

	}

	/**
	 * 网络广告
	 */
	public static Dialog showAdDialog(final Context context,int type,int point) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_guide, null);
		RelativeLayout relativeLayout=(RelativeLayout)v.findViewById(R.id.rl_home_ad);
		//接口
		String parmType = "ad_Recommend_ads";
		// HOME_AD and any unrecognized type both use the default "ad_Recommend_ads".
		switch (type) {
		case GuideDialog.HOME_AD:
			parmType = "ad_Recommend_ads";
			break;
		case GuideDialog.VIOLATION_QUERY_AD:
			parmType = "ad_wz_dialog_ads";
			break;
		case GuideDialog.DRIVER_LICENSE_QUERY_AD:
			parmType = "ad_driver_dialog_ads";
			break;
		default:
			break;
		}
		// point is the index of the ad to show within the returned list.
		requestAD(context, relativeLayout, v, parmType, point);
		// Returns adDialog as it stands when the request thread starts. The dialog for this call
		// is only assigned later, inside the callback.
		return adDialog;

	}

	/**
	 * 广告请求
	 */
	private static void requestAD(final Context context,final RelativeLayout relativeLayout,final View v,String parmType,final int point){
		// The task is created with id 1, and the success callback handles only taskId 1.
		AdRecommendRequest mRequest = new AdRecommendRequest(parmType);
		NetTask adNetTask = new NetTask(context, mRequest, 1);
		adNetTask.setCallback(new NetTask.NetTaskCallback() {
			@Override
			public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
				String url = null;
				if(taskId==1){
					SimpleAdListResult mResult = (SimpleAdListResult)engine.getResultData();
					if(mResult != null){
						if(mResult.getResultCode() == 0){
							if (mResult.getAdList() != null && mResult.getAdList().size()>0 ) {
								final AdvertisementModel model;
								// The requested index must exist in the list. For example, with 2
								// ads, point 1 takes the second ad, while point 2 leaves model and
								// url null, so state becomes false and no dialog is built.
								if (mResult.getAdList().size() > point) {
									model = mResult.getAdList().get(point);
									url = model.getPicUrl();
								}else{
									model=null;
								}
								if (url != null && !TextUtils.isEmpty(url)) {
									state = true;
									relativeLayout.setVisibility(View.VISIBLE);
									// Both views are looked up inside rl_home_ad, not in the
									// dialog root.
									final ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.iv_home_id);
									final ImageView iv_close = (ImageView)relativeLayout.findViewById(R.id.iv_close);
									iv_close.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if (adDialog != null) {
												adDialog.cancel();
											}
										}
									});
									imageView.setVisibility(View.VISIBLE);
									WindowManager manager = (WindowManager) context
											.getSystemService(Context.WINDOW_SERVICE);
									int parentW = manager.getDefaultDisplay().getWidth();
									RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();
									layoutParams.height = parentW ;//图片高度与屏幕宽度一致
									imageView.setLayoutParams(layoutParams);
									if (url != null && !TextUtils.isEmpty(url) && Util.isOnMainThread() && context != null) {
										try {
											Glide.with(context)
											.load(url)
											.crossFade()
											.into(new GlideDrawableImageViewTarget(imageView) {
												
												@Override
												public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
													super.onResourceReady(resource, animation);
													iv_close.setVisibility(View.VISIBLE);
													imageView.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View v) {
															ActivityUtil.handleAdClick(context, model,"ad_cpc_statistics_v5");
														}
													});
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// This local variable shadows the parameter. It is the
									// dialog's root view, and tapping it cancels the dialog.
									RelativeLayout relativeLayout=(RelativeLayout)v.findViewById(R.id.rl_guide_dialog);
									adDialog = new Dialog(context, R.style.Dialog_Fullscreen);
									
									relativeLayout.setOnClickListener(new OnClickListener() {
										
										@Override   
										public void onClick(View v) {
											adDialog.cancel();
										}
									});
									adDialog.setCancelable(true);
									adDialog.setCanceledOnTouchOutside(true);
									adDialog.setContentView(v);
									// Outside the main thread, or with a null context, the dialog
									// is built and stored in adDialog but not shown.
									if (Util.isOnMainThread()&& context != null) {
										adDialog.show();
									}
								}else{
									state = false;
								}
							}else{
								state = false;
							}
						}else{
							state = false;
						}
					}else{
						state = false;
					}
				}else{
					state = false;
				}
			}

			@Override
			public void onTaskRunError(int taskId) {
				state = false;
			}

			@Override
			public void onTaskRunCanceled(int taskId) {
				state = false;
			}
		});
		// The NetTask runs on a plain new thread, so requestAD returns immediately.
		Thread adThread = new Thread(adNetTask);
		adThread.start();
	}

	/**
	 * Cancels only the dialog stored by showGuideDialog, not adDialog.
	 */
	public static void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	
}
