/*
 * Shows full-screen pages over an array of image addresses passed in through JumpTo, starting at a
 * passed index or at the position saved before recreation. Each page is a
 * SupportScrollEventWebView that loads a small HTML table centring the image, with a loading
 * layout that is hidden once the page finishes. A single tap on an image, or the cancel button,
 * closes the activity. After each pager update the count label shows the current page and the
 * total. Each page's WebView is kept in a SparseArray by position so destroyItem can destroy it.
 */
package com.talsanor.browser.ui.game;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.view.SupportScrollEventWebView;

public class AcGamePhotoScanner extends BaseActivity implements View.OnClickListener {

	private static final String STATE_POSITION = "STATE_POSITION";
	private ViewPager pager;
	private TextView count;
	/**
	 * Reassigned for every page built. setWebViewSetings configures whichever WebView it holds, so
	 * it must be set before that call.
	 */
	private SupportScrollEventWebView imageView;
	private ImageView cancel;
	/**
	 * Maps a page position to its WebView, so destroyItem can find the view it must destroy.
	 */
	private SparseArray<View> views = new SparseArray<View>();

	private String[] photos;
	private int pagerPosition;
	private String data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_pager);
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState){
		photos = (String[]) JumpTo.getObject(this);
		pagerPosition = JumpTo.getInteger(this);

		if (savedInstanceState != null) {
			// After recreation, the saved page overrides the index passed in the intent.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		count = (TextView) findViewById(R.id.count);
		cancel = (ImageView) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);
		cancel.setVisibility(View.VISIBLE);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to three pages alive on each side of the current one, so their WebViews are not
		// rebuilt while paging nearby.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(pagerPosition);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the current page under STATE_POSITION, which initView reads back.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// the destroyed page goes, and its WebView is released
			((ViewPager) container).removeView((View) object);
			((SupportScrollEventWebView) views.get(position)).destroy();
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is reported as changed, so a data set change rebuilds all pages instead
			// of keeping old ones.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		};
		
		@Override
		public int getCount() {
			return photos != null ? photos.length : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {		
			View imageLayout = getLayoutInflater().inflate(
					R.layout.big_photo_item_page_image, view, false);
			imageView = (SupportScrollEventWebView) imageLayout
					.findViewById(R.id.btn_drag_view);
			final LinearLayout loading = (LinearLayout) imageLayout
					.findViewById(R.id.loading);
			imageView.setBackgroundColor(Color.TRANSPARENT);
			// The background alpha is set to 0 as well, so the area around the image stays
			// see-through.
			imageView.getBackground().setAlpha(0);
			// Must follow the assignment above, because it configures the WebView now held in
			// imageView.
			setWebViewSetings(loading);
			bindCloseClickListener(imageView);
			String url = photos[position];
			// Addresses starting with "http" get the PicSize.QINIU_450 suffix; others are used as
			// given. Both are HTML-escaped, so quotes in an address cannot close the src
			// attribute.
			if(url.startsWith("http")){
				data = "<table width='100%' height='100%'><tr><td  style='vertical-align:middle'><img src='"+TextUtils.htmlEncode(url + PicSize.QINIU_450)+"' width='100%'/></td></tr></table>";
			}else{
				data = "<table width='100%' height='100%'><tr><td  style='vertical-align:middle'><img src='"+TextUtils.htmlEncode(url)+"' width='100%'/></td></tr></table>";
			}
			imageView.loadData(data, "text/html", "utf-8");
			// Index 0 puts the new page at the bottom of the container's children.
			view.addView(imageLayout, 0);
			views.append(position, imageView);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated layout itself as the page key, so plain
			// equality matches the view to its key.
			return view.equals(object);
		}

		private void setWebViewSetings(final LinearLayout loading) {

			WebSettings webSettings = imageView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			imageView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links open in the same WebView instead of being handed to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Hides this page's own loading layout, which the client captured when it was
					// created.
					loading.setVisibility(View.GONE);
				}
			});
		}
		
		private void bindCloseClickListener(
				SupportScrollEventWebView imageView) {
			if (imageView != null) {
				imageView
						.setOnSingleTabListener(new SupportScrollEventWebView.OnSingleTabListener() {
							@Override
							public void onTabListener() {
								// A single tap on the image closes the whole viewer.
								finish();
							}
						});
			}
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void finishUpdate(View container) {
			super.finishUpdate(container);
			if (photos != null && photos.length != 0) {
				// The label is one-based. For example, item 2 of 5 photos shows "3/5". It is left
				// unchanged when there are no photos.
				count.setText(new StringBuilder().append(pager.getCurrentItem() + 1).append("/").append(photos.length).toString());
			}
		}
	}	
}
