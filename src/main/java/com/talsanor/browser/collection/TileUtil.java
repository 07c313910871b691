/*
 * Adds items to and removes them from the user's collection, and builds the icon for a collected
 * website. The collect methods record the listener and star view, then either send a store
 * request, open an add dialog, or confirm and send a delete request. Network callbacks and dialog
 * listeners post message codes to mHandler, which updates the star, shows toasts and broadcasts a
 * refresh. For websites, collectWebsite opens a naming dialog and, on the UI thread, downloads the
 * page icon or saves a page snapshot into a local file. The style buttons in that dialog then
 * choose which file name and path go to ColectWebsiteDialog.
 */
package com.talsanor.browser.collection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talsanor.browser.R;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.TileJson;
import com.talsanor.browser.util.CameraOrLibrary;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.RandomFile;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.web.CustomWebView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One instance holds the state of one collect action. Each collect call overwrites the listener,
 * star view and icon fields, so reusing an instance replaces what the previous call stored.
 */
public class TileUtil implements OnClickListener {
	private Context context;
	private ImageView imageView;
	private Dialog colDialog;
	private Dialog webDialog;
	private CustomWebView mWebView;
	private String website;
	private String title;
	/**
	 * Name of the current icon file. It is set by the camera or gallery pick, savePhotoToHandset
	 * and compressImage, and is cleared when a snapshot is rejected.
	 */
	private String fileName;
	/**
	 * Full local path of the icon that is handed over for every style except article.
	 */
	private String savePath;
	/**
	 * Set only by compressWordToImage. It stays null until the article style has rendered the
	 * title's first character.
	 */
	private String saveArticlePath;
	private String saveArticleFileName;
	private Button btnGame;
	private Button btnArticle;
	private Button btnWeb;
	private ImageView imgIcon;
	private EditText edtName;
	private Bitmap bitmap;
	private Bitmap articleBitmap;
	private Target iconTarget;
	/**
	 * Response code of the last delete request, read by handler case 2. After an exception it
	 * still holds the previous value, which is 0 at first.
	 */
	private int code;
	private String imgPath;
	private CollectResultListener listener;
	/**
	 * Stays 0 until a style button is pressed. Game sets 1, web sets 3 and article sets 4, and
	 * only 4 switches onClick to the article file.
	 */
	private int selectCount = 0;

	/**
	 * Wraps a single TileJson(type, id) in a one-element JSON array and returns its string form.
	 */
	public static String addSingle(int type, long id) {
		JSONArray jsonArray = new JSONArray();
		TileJson tileJson = new TileJson(type, id);
		jsonArray.add(tileJson);
		return jsonArray.toString();
	}

	/**
	 * Builds a one-element array whose object has type STRATEGY and params TileJson(name, url).
	 * collectWebsite uses it to identify a page when removing it.
	 */
	public static String tileToString(String name, String url) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jObject = new JSONObject();
		jObject.put("type", TileType.STRATEGY);
		TileJson tileJson = new TileJson(name, url);
		jObject.put("params", tileJson);
		jsonArray.add(jObject);
		return jsonArray.toString();
	}

	/**
	 * The context is later cast to Activity and to MainActivity, so other contexts fail in
	 * collectWebsite, the photo picker and compressImage.
	 */
	public TileUtil(Context context) {
		this.context = context;
	}

	public interface CollectResultListener {
		/**
		 * 收藏成功
		 */
		void succeedCol();

		/**
		 * 删除成功
		 */
		void succeedDel();
	}

	/**
	 * Message codes: 0 means a delete succeeded, 1 a collect succeeded with a broadcast, 2 a
	 * request failed, and 3 a collect succeeded without a broadcast.
	 */
	SUIHandler mHandler = new SUIHandler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Case 0 relies on colDialog having been created by deleteContentFromAlbum before
				// the request was sent.
				colDialog.cancel();
				colDialog = null;
				listener.succeedDel();
				if (imageView != null) {
					imageView.setBackground(context.getResources().getDrawable(
							R.drawable.btn_collect_small));
				}
				Toasts.toastMessage("取消收藏成功", context);
				context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
				break;
			case 1:
				listener.succeedCol();
				Toasts.toastMessage("收藏成功", context);
				if (imageView != null) {
					imageView.setBackground(context.getResources().getDrawable(
							R.drawable.btn_collected_small_white));
				}
				context.sendBroadcast(new Intent("com.talsanor.browser.updatecollection"));
				break;
			case 2:
				if (colDialog != null) {
					colDialog.cancel();
					colDialog = null;
				}
				// The shown message depends on code, which holds the server's code or the last
				// value stored.
				CodeRespondUtils.codeResponde(context, code);
				break;
			case 3:
				listener.succeedCol();
				Toasts.toastMessage("收藏成功", context);
				if (imageView != null) {
					imageView.setBackground(context.getResources().getDrawable(
							R.drawable.btn_collected_small_white));
				}
				break;
			}
		};
	};

	/**
	 * @param ivCol
	 *            收藏按钮
	 * @param content
	 *            游戏游戏封装JOSN串
	 * @param favorite
	 *            是否被收藏的标志
	 */
	public void collectSingle(final ImageView ivCol, final String content,
			int favorite, final CollectResultListener listener) {
		this.listener = listener;
		imageView = ivCol;
		// A favorite of 0 means not yet collected and opens the add dialog. Any other value asks
		// for confirmation before removing.
		if (favorite == 0) {
			PuttoCollectionDialog.with(context, false).setContent(content)
					.showAddToHomeDialog(new PuttoCollectionDialog.RenewUIListener() {
						@Override
						public void renewUI() {
							mHandler.sendEmptyMessage(1);
						}

					});
		} else {
			DialogUtils.startConfirm(R.string.is_cancel_fa, context,
					new DialogUtils.DialogClickListener() {

						@Override
						public void doPositive() {
							deleteContentFromAlbum(context, content);
						}

						@Override
						public void doNegative() {

						}
					});
		}
	}

	/**
	 * @param content
	 *            游戏游戏封装JOSN串
	 * @param favorite
	 *            是否被收藏的标志
	 */
	public void collectSingle(final String content, int favorite,
			final CollectResultListener listener) {
		// Same as the other overload but without a star view. Removal happens without
		// confirmation, and success is reported through message 3.
		this.listener = listener;
		if (favorite == 0) {
			PuttoCollectionDialog.with(context, false).setContent(content)
					.showAddToHomeDialog(new PuttoCollectionDialog.RenewUIListener() {
						@Override
						public void renewUI() {
							mHandler.sendEmptyMessage(3);
						}

					});
		} else {
			deleteContentFromAlbum(context, content);
		}
	}

	/**
	 * 收藏来自游戏的Icon
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * @param ivCol
	 *            收藏按钮
	 * @param webView
	 *            当前网页
	 * @param path
	 *            网页图标
	 * @param favorite
	 *            是否被收藏的标志
	 */
	public void collectWebsite(final ImageView ivCol,
			final CustomWebView webView, final String path, int favorite,
			final CollectResultListener listener) {
		this.listener = listener;
		imageView = ivCol;
		imgPath = path;
		// Title and url are stored in fields because onClick and the article style read them after
		// this method returns.
		title = webView.getTitle();
		website = webView.getUrl();
		this.mWebView = webView;

		final String content = TileUtil.tileToString(title, website);
		// Building the cache here gives the dialog, the web style and the small-icon fallback a
		// page snapshot to show.
		webView.buildDrawingCache();

		if (favorite == 0) {
			showAddWebsiteDialog(context, title, website, webView);
		} else {
			DialogUtils.startConfirm(R.string.is_cancel_fa, context,
					new DialogUtils.DialogClickListener() {

						@Override
						public void doPositive() {
							deleteContentFromAlbum(context, content);
						}

						@Override
						public void doNegative() {

						}
					});
		}
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (path != null && path.length() > 15
						&& path.startsWith("http")) {
					Logs.i("path", path);
					savePhotoToHandset(path, context);
				} else {
					Logs.i("isbitmap", "isbitmap");
					compressImage();
				}
			}
		});
	}

	/**
	 * Draws the word in black at 70px on a white 100x100 bitmap, with its baseline at (15, 78). It
	 * then shows the result and writes it to the article file. imgIcon must already exist from
	 * showAddWebsiteDialog.
	 */
	private void wordToImage(String word) {
		articleBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(articleBitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setTextSize(70.0f);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(Color.BLACK);
		canvas.drawText(word, 15, 78, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		if (articleBitmap != null) {
			imgIcon.setImageBitmap(articleBitmap);
			compressWordToImage(articleBitmap);
		}
	}

	/**
	 * 显示要输入网站名称的弹出框
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            网站名称
	 * @param website
	 *            网站地址
	 */
	private void showAddWebsiteDialog(final Context context, String title,
			final String website, CustomWebView mWebView) {

		// All five buttons route to this object's onClick, which reads the views stored below.
		webDialog = new Dialog(context, R.style.MyDialog);
		webDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		webDialog.setContentView(R.layout.dialog_collect_website);
		webDialog.show();

		Button btnCancel = (Button) webDialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);

		Button btnSure = (Button) webDialog.findViewById(R.id.btn_addto);
		btnSure.setOnClickListener(this);

		btnGame = (Button) webDialog.findViewById(R.id.btn_game);
		btnGame.setOnClickListener(this);

		btnWeb = (Button) webDialog.findViewById(R.id.btn_web);
		btnWeb.setOnClickListener(this);

		btnArticle = (Button) webDialog.findViewById(R.id.btn_article);
		btnArticle.setOnClickListener(this);

		imgIcon = (ImageView) webDialog.findViewById(R.id.iv_game_img);
		// Uses the same 15-character rule as the download step: a long path loads remotely,
		// otherwise the snapshot built in collectWebsite is shown.
		if (imgPath != null && imgPath.length() > 15) {
			Picasso.with(context).load(imgPath).into(imgIcon);
		} else {
			imgIcon.setImageBitmap(mWebView.getDrawingCache());
		}

		edtName = (EditText) webDialog.findViewById(R.id.edt_name);
		if (title != null) {
			// The name is cut at the first hyphen, so "News - Site" pre-fills as "News " with the
			// trailing space kept.
			if (title.contains("-")) {
				int index = title.indexOf("-");
				String s = title.substring(0, index);
				edtName.setText(s);
			} else {
				edtName.setText(title);
			}
		}
		SUtils.setSelection(edtName);

		TextView edtWebsite = (TextView) webDialog.findViewById(R.id.edt_web);
		edtWebsite.setText(website);

		imgIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Positive opens the camera and negative opens the gallery. Both results come back
				// through MainActivity's onActivityResult with the CAMERA or LIBRARY request code.
				DialogUtils.selectPhotoDialog("设置图标", true, context,
						new DialogUtils.DialogClickListener() {

							@Override
							public void doPositive() {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes into a per-user subfolder, which is created
								// first because the capture target must exist.
								File file = new File(
										ServerHost.LOCAL_THUMBNAIL_PATH
												+ Customer.talsanorId);
								if (!file.exists()) {
									file.mkdirs();
								}
								// The name joins two uniqueName values, for the user id and the
								// current time. getSavePath reports it back.
								fileName = RandomFile.uniqueName(Customer.talsanorId)
										+ RandomFile
												.uniqueName(System.currentTimeMillis());
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												ServerHost.LOCAL_THUMBNAIL_PATH
														+ Customer.talsanorId,
												fileName + ".jpg")));
								((MainActivity) context).startActivityForResult(
										intent, CameraOrLibrary.CAMERA);
							}

							@Override
							public void doNegative() {
								// The gallery branch sets a fresh name but creates no folder,
								// since nothing is written here.
								fileName = RandomFile.uniqueName(Customer.talsanorId)
										+ RandomFile
												.uniqueName(System.currentTimeMillis());
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								((MainActivity) context).startActivityForResult(
										Intent.createChooser(intent, ""),
										CameraOrLibrary.LIBRARY);
							}
						});
			}
		});
	}

	/**
	 * Returns the icon file name, not the full path that is held in savePath.
	 */
	public String getSavePath() {
		return fileName;
	}

	/**
	 * Needs imgIcon, so call it only after the website dialog has been shown. The path then
	 * becomes the icon handed over on add.
	 */
	public void setSavePath(String path) {
		Picasso.with(context).load(new File(path)).into(imgIcon);
		savePath = path;
	}

	/**
	 * @param ivCol
	 *            收藏按钮
	 * @param content
	 *            游戏游戏封装JOSN串
	 * @param favorite
	 *            是否被收藏的标志
	 */
	public void collectToHome(ImageView ivCol, final String content,
			int favorite, final CollectResultListener listener) {
		this.listener = listener;
		imageView = ivCol;

		// Adds directly without any dialog, and removes without confirmation.
		if (favorite == 0) {
			collectTo(content);
		} else {
			deleteContentFromAlbum(context, content);
		}
	}

	/**
	 * @param content
	 *            游戏游戏封装JOSN串
	 * @param favorite
	 *            是否被收藏的标志
	 */
	public void collectToHome(final String content, int favorite,
			final CollectResultListener listener) {
		this.listener = listener;

		if (favorite == 0) {
			collectTo(content);
		} else {
			deleteContentFromAlbum(context, content);
		}
	}

	/**
	 * The item is stored with id 0L. Only code 200 posts message 1, so other codes and exceptions
	 * produce no UI reaction at all.
	 */
	private void collectTo(final String content) {
		GameReq.storeCollection(0L, content, new RequestCallback<BaseResp>() {
			@Override
			public void onException(ILoveGameException iloveGameException) {

			}

			@Override
			public void done(BaseResp t) {
				if (t.getCode() == 200) {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	private void deleteContentFromAlbum(Context context, final String content) {
		Logs.i("content", content);
		// The progress dialog is kept in colDialog so that handler case 0 or 2 can cancel it.
		colDialog = DialogUtils.createDialog(context);
		colDialog.show();

		GameReq.deleteCollection(content, new RequestCallback<BaseResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void done(BaseResp t) {
				code = t.getCode();
				if (code == 200) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			webDialog.cancel();
			webDialog = null;
			break;
		case R.id.btn_addto:
			// An empty name stops the add and leaves the dialog open.
			if (edtName.getText().toString().length() == 0) {
				Toasts.toastMessage("请填写名称", context);
				return;
			}

			// Article (4) hands over the rendered text image. Every other value, including 0 when
			// no style was pressed, hands over fileName and savePath.
			if (selectCount == 4) {
				ColectWebsiteDialog.with(context).showAddToHomeDialog(
						edtName.getText().toString(), website, selectCount,
						saveArticleFileName, saveArticlePath,
						new ColectWebsiteDialog.RenewUIListener() {

							@Override
							public void renewUI() {
								listener.succeedCol();
							}
						});
			} else {
				ColectWebsiteDialog.with(context).showAddToHomeDialog(
						edtName.getText().toString(), website, selectCount,
						fileName, savePath,
						new ColectWebsiteDialog.RenewUIListener() {

							@Override
							public void renewUI() {
								listener.succeedCol();
							}
						});
			}
			// The dialog closes right after the hand-off. Success reaches the listener later
			// through renewUI.
			webDialog.cancel();
			webDialog = null;
			break;
		case R.id.btn_game:
			// Icon priority for the game style is a local savePath file first, then the remote
			// imgPath, then the bitmap given to setBitmap.
			changeStyle(btnGame, btnArticle, btnWeb, 1);
			selectCount = 1;
			if (!TextUtils.isEmpty(savePath)) {
				Picasso.with(context).load(new File(savePath)).into(imgIcon);
			} else if (imgPath != null && imgPath.length() > 15) {
				Picasso.with(context).load(imgPath).into(imgIcon);
			} else if (bitmap != null) {
				imgIcon.setImageBitmap(bitmap);
			}
			break;
		case R.id.btn_web:
			if (imgPath != null && imgPath.length() > 15) {
				Picasso.with(context).load(imgPath).into(imgIcon);
			} else if(mWebView != null) {
				imgIcon.setImageBitmap(mWebView.getDrawingCache());
			}

			changeStyle(btnWeb, btnArticle, btnGame, 2);
			// The web style stores 3 in selectCount while changeStyle receives 2, because the two
			// numberings are separate.
			selectCount = 3;
			break;
		case R.id.btn_article:
			changeStyle(btnArticle, btnGame, btnWeb, 3);
			selectCount = 4;
			// The first press renders the title's first character to an image and a file, and
			// later presses reuse articleBitmap. With an empty or null title nothing is drawn and
			// saveArticlePath stays null.
			if (saveArticlePath == null) {
				if (title != null && title.length() > 0) {
					wordToImage(title.substring(0, 1));
				}
			} else if (articleBitmap != null) {
				imgIcon.setImageBitmap(articleBitmap);
			}
			break;
		}
	}

	/**
	 * Highlights button1 with white text on a background chosen by styleType: 1 is the left shade,
	 * 2 gray and 3 the right shade. The other two buttons become transparent with gray text.
	 */
	private void changeStyle(Button button1, Button button2, Button button3,
			int styleType) {
		Resources re = context.getResources();
		if (styleType == 1) {
			button1.setBackground(re.getDrawable(R.color.so_darker_left));
		} else if (styleType == 2) {
			button1.setBackgroundColor(re.getColor(R.color.darker_gray));
		} else if (styleType == 3) {
			button1.setBackground(re.getDrawable(R.color.so_darker_right));
		}
		button1.setTextColor(re.getColor(R.color.white));

		button2.setBackgroundColor(re.getColor(R.color.transparent));
		button2.setTextColor(re.getColor(R.color.darker_gray));

		button3.setBackgroundColor(re.getColor(R.color.transparent));
		button3.setTextColor(re.getColor(R.color.darker_gray));
	}

	public void savePhotoToHandset(String path, final Context context) {
		if (path != null) {
			File file = new File(ServerHost.LOCAL_THUMBNAIL_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// An empty path keeps the previous fileName, so savePath then reuses the old name.
			if (!TextUtils.isEmpty(path)) {
				fileName = path.substring(path.lastIndexOf("/") + 1,
						path.length());
			}
			savePath = ServerHost.LOCAL_THUMBNAIL_PATH + "browser_" + fileName;
			File pathFile = new File(savePath);
			if (!pathFile.exists()) {
				try {
					pathFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Logs.i("savePath", savePath);
			// Picasso keeps its target only weakly: the field keeps it until the icon arrives
			Picasso.with(context).load(path).into(iconTarget = new Target() {

				@Override
				public void onPrepareLoad(Drawable arg0) {
					Logs.i("onPrepareLoad ", arg0 + "-----");
				}

				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
					try {
						Logs.i("onBitmapLoaded ", bitmap + "-----");
						if (bitmap != null) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							bitmap.getWidth();
							bitmap.getHeight();
							// Icons of at least 30x30 pixels are written as full-quality PNG to
							// savePath. Smaller ones are replaced by the page snapshot.
							if (bitmap.getWidth() >= 30 && bitmap.getHeight() >= 30) {
								FileOutputStream fileOutputStream = new FileOutputStream(savePath);
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
								fileOutputStream.close();
							} else if (imgIcon != null && mWebView != null) {
								// Icon too small: fall back to the page snapshot
								imgIcon.setImageBitmap(mWebView.getDrawingCache());
								compressImage();
							}

						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onBitmapFailed(Drawable arg0) {
				}
			});
		}
	}

	/**
	 * Uses the bitmap from setBitmap or, if none was given, MainActivity's current web view image,
	 * and returns early if neither exists. It counts exactly black pixels, and a mostly black
	 * image is swapped for a default icon with no file.
	 */
	public void compressImage() {
		if (imgIcon == null) {
			return;
		}
		if (bitmap == null && imgIcon != null) {
			bitmap = ((MainActivity) context).getCurWebView();
			if(bitmap == null) {
				return;
			} else {
				imgIcon.setImageBitmap(bitmap);
			}
		} else if (imgIcon != null) {
			imgIcon.setImageBitmap(bitmap);
		}
		int[] arrayColor = new int[bitmap.getWidth() * bitmap.getHeight()];
		// The threshold is 70% of the pixel count. For a 100x100 image it is 7000, so 7001 black
		// pixels selects the default icon.
		float topLimit = (bitmap.getWidth() * bitmap.getHeight() * 0.7f);
		int count = 0;
		int blackCount = 0;
		for (int i = 0; i < bitmap.getHeight(); i++) {
			for (int j = 0; j < bitmap.getWidth(); j++) {
				int color = bitmap.getPixel(j, i);
				arrayColor[count] = color;
				// Only fully opaque pure black matches, so near-black or transparent pixels are
				// not counted.
				if (color == Color.BLACK) {
					blackCount++;
				}
			}
		}
		// Mostly black snapshot: use the default icon instead
		if (blackCount > topLimit) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_cate_game);
			imgIcon.setImageBitmap(bitmap);
			// Clearing both fields means an add with this icon hands over no file.
			fileName = null;
			savePath = null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			File file = new File(ServerHost.LOCAL_THUMBNAIL_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The name joins the user id with the millisecond time and ends in ".JPEG", although
			// the bytes written are PNG-encoded.
			fileName = (Customer.talsanorId + System.currentTimeMillis()) + ".JPEG";
			try {
				savePath = ServerHost.LOCAL_THUMBNAIL_PATH + fileName;
				FileOutputStream out = new FileOutputStream(savePath);
				out.write(baos.toByteArray());
				out.close();
			} catch (FileNotFoundException e) {
				// Write failures are only printed, and savePath keeps the name that was just
				// assigned.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the bitmap the same way as compressImage but with no black-pixel check, storing the
	 * name and path in the article fields that onClick uses for selectCount 4.
	 */
	public void compressWordToImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		File file = new File(ServerHost.LOCAL_THUMBNAIL_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		saveArticleFileName = (Customer.talsanorId + System.currentTimeMillis())
				+ ".JPEG";
		try {
			saveArticlePath = ServerHost.LOCAL_THUMBNAIL_PATH
					+ saveArticleFileName;
			FileOutputStream out = new FileOutputStream(saveArticlePath);
			out.write(baos.toByteArray());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
