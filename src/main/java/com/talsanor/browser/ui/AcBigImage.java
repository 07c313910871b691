/*
 * Shows one image full-screen in a zoomable view, with close and save buttons. onCreate inflates
 * the layout, and initView reads the image path through JumpTo, places the save button, shows a
 * loading layout, wires both buttons and starts the Picasso load. The loading layout is hidden
 * only from the load's success callback. Both the download and the save append the same
 * PicSize.QINIU_450 suffix to the path, so they request the same sized image.
 */
package com.talsanor.browser.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsanor.browser.R;
import com.talsanor.browser.UIApplication;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.ImageUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.ZoomableImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class AcBigImage extends BaseActivity {

	private String imagePath;
	private Context context;
	private Button btnSavePhoto;
	private Button btnClosePhoto;
	private ZoomableImageView bigDragView;
	/**
	 * Callback that setBigImageViewGone invokes to report that the big image view is gone.
	 */
	public static interface OnBigViewVisibleListener {
		public void onBigViewGone();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_big_image);
		context = this;
		initView();
	}

	/**
	 * Bound in initView and hidden again only by the Picasso success callback.
	 */
	private LinearLayout loadingLayout;

	private void initView() {
		imagePath = JumpTo.getString(this);
		btnSavePhoto = (Button) findViewById(R.id.btn_save_photo);
		btnClosePhoto = (Button) findViewById(R.id.btn_close_photo);
		
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) btnSavePhoto.getLayoutParams();
		
		// Model "M040" gets a 60 dp bottom margin on the save button and all other models get 20
		// dp, each converted by SUtils.getDip before it is applied.
		if("M040".equals(Const.MODEL)){
			
			rlParams.bottomMargin = SUtils.getDip(context, 60);
		}else{
			rlParams.bottomMargin = SUtils.getDip(context, 20);
		}
		
		btnSavePhoto.setLayoutParams(rlParams);
		
		loadingLayout = (LinearLayout) findViewById(R.id.rl_loaing_layout);
		loadingLayout.setVisibility(View.VISIBLE);

		bigDragView = (ZoomableImageView) findViewById(R.id.btn_drag_view);

		btnClosePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSavePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageUtils.savePhotoToHandset(imagePath,PicSize.QINIU_450 ,context);
			}
		});
		// Must run after loadingLayout and bigDragView are bound, because the load targets
		// bigDragView and its callback hides loadingLayout.
		requestBitmapByPath();
	}

	/**
	 * 根据地址下载图片
	 */
	private void requestBitmapByPath() {
		// With a null path nothing is requested, so the loading layout set visible in initView
		// stays on screen.
		if (imagePath != null) {
			Picasso.with(UIApplication.context).load(imagePath+PicSize.QINIU_450)
					.into(bigDragView, new Callback() {
						@Override
						public void onSuccess() {
							loadingLayout.setVisibility(View.GONE);
						}

						// On failure nothing changes, and the loading layout remains visible over
						// the image view.
						@Override
						public void onError() {
						}
					});
		}
	}

	/**
	 * Always returns false, whatever the state of the views.
	 */
	public boolean getBitImageViewIsVisible(){
		return false;
	}

	/**
	 * Only forwards to the listener and ignores a null one; no view of this activity is changed
	 * here.
	 */
	public void setBigImageViewGone(OnBigViewVisibleListener bigViewListener){
		if(bigViewListener!=null){
			bigViewListener.onBigViewGone();
		}
	}
}
