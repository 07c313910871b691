/*
 * Gets photos from the camera or the gallery and turns them into bitmaps sized for display.
 * jumpToCamera and jumpToLibrary start the external apps with a caller-chosen request code, and
 * the numeric constants give callers distinct codes to match in onActivityResult. A camera photo
 * is written to a file under the per-user thumbnail directory, which getCameraBitmap later
 * decodes, downsamples and rotates by its EXIF orientation. Raw camera bytes go through the reduce
 * methods, and gallery Uris go through getLibraryBitmap. saveBitmap and modifyImage recycle the
 * bitmap they are given, so callers must not use it afterwards.
 */
package com.talsanor.browser.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.network.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CameraOrLibrary{
	public static int CAMERA = 10001;
	
	public static int LIBRARY = 10002;
	public static int RETRYCAMERA = 10003;
	public static int RETRYLIBRARY = 10004;
	public static int CROPCOVER = 10005;
	
	/**
	 * Base name, without extension, of the photo from the latest jumpToCamera call; each call
	 * overwrites it.
	 */
	public static String cameraPhotoName;
	public static String jumpToCamera(Activity activity,int requestResult){
		// Built from the user id plus the current time, so each capture gets a new file in the
		// per-user directory.
		cameraPhotoName = RandomFile.uniqueName(Customer.talsanorId)+RandomFile.uniqueName(System.currentTimeMillis());

	    String mCameraPath = ServerHost.LOCAL_THUMBNAIL_PATH+Customer.talsanorId+"/";
	    File dir = new File(mCameraPath);
	    if (!dir.exists()) {
	    	dir.mkdirs();
	    }
	    		    
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(dir, cameraPhotoName+".jpg");
		String path = file.getAbsolutePath();
		// The camera app writes the full-size image to this file Uri instead of returning a small
		// preview in the result Intent. The returned absolute path is what the caller later passes
		// to getCameraBitmap.
		Uri cameraUri = Uri.fromFile(file);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		activity.startActivityForResult(intent, requestResult);
		
		return path;
	}
	public static void jumpToLibrary(Activity activity,int requestResult){
		Intent intent = new Intent();
		 intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*"); //选择图片
       activity.startActivityForResult(intent, requestResult);
	}
	
	public static Bitmap reduceCameraBitmap(byte[] data ,int angle,boolean selfie){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length,opts);
		int wid = opts.outWidth;
		int hei = opts.outHeight;
		Log.i("=========>", ""+wid+"--------"+hei);
		int reWid = 0,reHei = 0;
		float scale_w = 1,scale_h = 1;
		if(wid>hei){//以宽为标准
			if(wid>Const.screenWidth){
				reWid = Const.screenWidth;
				// These first reWid and reHei values only feed the scale factors; the output size
				// comes from the integer divisor below. Example: 4000×3000 with screenWidth 1080
				// gives reHei 1440, scales ≈2.78, and simple_num 3, so the target is 1333×1000.
				reHei = (int) (wid*reWid/(float)hei);
				scale_w = wid/(float)reHei;
				scale_h = hei/(float)reWid;
				
				
				int simple_num = wid/Const.screenWidth;
				reWid = wid/simple_num;
				reHei = hei/simple_num;
				
			}else{
				reWid = wid;
				reHei = hei;
				scale_w = 1f;
				scale_h = 1f;
			}
		}else{
			if(wid>960){
				reWid = 640;
				reHei = (int) (hei*reWid/(float)wid);
				scale_w = wid/(float)reWid;
				scale_h = hei/(float)reHei;
				
				
				// Portrait images wider than 960 are divided by wid/640 rounded down. Example:
				// 1080×1920 gives simple_num 1, so the size stays unchanged. Widths from 641 to
				// 960 are never reduced.
				int simple_num = wid/640;
				reWid = wid/simple_num;
				reHei = hei/simple_num;
			}else{
				reWid = wid;
				reHei = hei;
				scale_w = 1f;
				scale_h = 1f;
			}

		}
		
	
		
		opts.inJustDecodeBounds = false;
		// The larger ratio, truncated to int, becomes inSampleSize, so the decoder reads a smaller
		// image before the exact resize. In the 4000×3000 example this is 2, which decodes at
		// about 2000×1500 before scaling to 1333×1000.
		float scale_ = Math.max(scale_w, scale_h);
		opts.inSampleSize = (int) scale_;
		WeakReference<Bitmap> weak=new WeakReference<Bitmap>(BitmapFactory.decodeByteArray(data, 0, data.length,opts));
		Bitmap bmpex = Bitmap.createScaledBitmap(weak.get(), reWid, reHei, true);
		// A selfie is mirrored before it is rotated, so the flip is applied along the image's
		// original horizontal axis.
		if(selfie)
			bmpex = convertBmp(bmpex);
		Bitmap bitmap = rotaingImage(bmpex, angle);
		// createBitmap can return the source itself, for example at angle 0, so the intermediate
		// bitmap is recycled only when a new one was made.
		if (bitmap != bmpex)
			bmpex.recycle();
		return bitmap;
	}
	
	/**
	 * Follows the same steps as reduceCameraBitmap, except that portrait images are reduced above
	 * width 640 rather than 960, and landscape scale_h divides by reHei. Example: a 720×1280
	 * portrait gives simple_num 1 and inSampleSize 1, so the size is kept.
	 */
	public static Bitmap reduceFrontCameraBitmap(byte[] data ,int angle,boolean selfie){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length,opts);
		int wid = opts.outWidth;
		int hei = opts.outHeight;
		int reWid = 0,reHei = 0;
		float scale_w = 1,scale_h = 1;
		if(wid>hei){//以宽为标准
			if(wid>Const.screenWidth){
				reWid = Const.screenWidth;
				reHei = (int) (wid*reWid/(float)hei);
				scale_w = wid/(float)reHei;
				scale_h = hei/(float)reHei;
				
				int simple_num = wid/Const.screenWidth;
				reWid = wid/simple_num;
				reHei = hei/simple_num;
			}else{
				reWid = wid;
				reHei = hei;
				scale_w = 1f;
				scale_h = 1f;
			}
		}else{
			if(wid>640){
				reWid = 640;
				reHei = (int) (hei*reWid/(float)wid);
				
				scale_w = wid/(float)reWid;
				scale_h = hei/(float)reHei;
				
				int simple_num = wid/640;
				reWid = wid/simple_num;
				reHei = hei/simple_num;
			}else{
				reWid = wid;
				reHei = hei;
				scale_w = 1f;
				scale_h = 1f;
			}

		}
		opts.inJustDecodeBounds = false;
		float scale_ = Math.max(scale_w, scale_h);
		opts.inSampleSize = (int) scale_;
		WeakReference<Bitmap> weak=new WeakReference<Bitmap>(BitmapFactory.decodeByteArray(data, 0, data.length,opts));
		Bitmap bmpex = Bitmap.createScaledBitmap(weak.get(), reWid, reHei, true);
		if(selfie)
			bmpex = convertBmp(bmpex);
		Bitmap bitmap = rotaingImage(bmpex, angle);
		if (bitmap != bmpex)
			bmpex.recycle();
		return bitmap;
	}
	private static Bitmap convertBmp(Bitmap bmp){
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		
		Matrix matrix = new Matrix();
		// A negative x-scale mirrors left to right; createBitmap places the result back at the
		// origin with the same w×h, and the input bitmap is not recycled here.
		matrix.postScale(-1, 1);   //镜像翻转
		Bitmap convertBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
		return convertBmp;
	}
	/**
	 * Decodes the camera file in RGB_565 so that the shorter side is at most 640 (square images
	 * use the width). Example: 4000×3000 gives target 853×640, scales ≈4.69, and inSampleSize 4.
	 * That decodes about 1000×750, then resizes to 853×640 and rotates by the EXIF angle.
	 */
	public static Bitmap getCameraBitmap(String path){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(path, opts);
		int wid = opts.outWidth;
		int hei = opts.outHeight;
		int reWid = 0,reHei = 0;
		float scale_w = 1,scale_h = 1;
		if(wid>hei){//以宽为标准
			if(hei>640){
				reWid = (int) (wid*640/(float)hei);
				reHei = 640;
				scale_w = wid/(float)reWid;
				scale_h = hei/(float)reHei;
			}else{
				reWid = wid;
				reHei = hei;
				scale_w = 1f;
				scale_h = 1f;
			}
		}else{
			if(wid>640){
				reWid = 640;
				reHei = (int) (hei*640/(float)wid);
				
				scale_w = wid/(float)reWid;
				scale_h = hei/(float)reHei;
			}else{
				reWid = wid;
				reHei = hei;
				scale_w = 1f;
				scale_h = 1f;
			}

		}
		
		opts.inJustDecodeBounds = false;
		float scale_ = Math.max(scale_w, scale_h);
		opts.inSampleSize = (int) scale_;
		WeakReference<Bitmap> weak=new WeakReference<Bitmap>(BitmapFactory.decodeFile(path,opts));
		Bitmap bmpex = Bitmap.createScaledBitmap(weak.get(), reWid, reHei, true);
		Bitmap bitmap = rotaingImage(bmpex, readPhotoDegree(path));
		if (bitmap != bmpex)
			bmpex.recycle();
		return bitmap;
	}
	/**
	 * Decodes the whole image in one pass, with no bounds-only step, and then scales it so the
	 * shorter side is 640 when it is larger. Example: 1200×1600 becomes 640×853. Returns null if
	 * the stream does not decode, the Uri cannot be opened, or memory runs out.
	 */
	public static Bitmap getLibraryBitmap(ContentResolver contentResolver ,Uri uri){
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable = true;
			option.inInputShareable = true;
			option.inScaled = true;
			option.inJustDecodeBounds = false;
			Bitmap bit_orgin = BitmapFactory.decodeStream(contentResolver.openInputStream(uri), null, option);
			if(bit_orgin == null) return null;
			int width = bit_orgin.getWidth();
			int height = bit_orgin.getHeight();
			int temp_w = 0,temp_h=0;
			if(width>height){//以宽为标准
				if(height>640){
					temp_h = 640;
					temp_w = (int) (width*640/(float)height);
					bit_orgin = Bitmap.createScaledBitmap(bit_orgin, temp_w, temp_h, true);
				}
				
				return bit_orgin;
			}else{
				if(width>640){
					temp_w = 640;
					temp_h = (int) (height*640/(float)width);
					bit_orgin = Bitmap.createScaledBitmap(bit_orgin, temp_w, temp_h, true);
				}

			}
			
			return bit_orgin;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return null;
		}
	}
	
	/**
	 * Maps the EXIF orientation tag to a clockwise angle for rotaingImage. Normal or mirrored
	 * orientations, a missing tag and an unreadable file all give 0.
	 */
	private static int readPhotoDegree(String path){
		int angle = 0;
		try{
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation  = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch(orientation){
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
	
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	
		
		return angle;
	}
	/**
	 * Fills the array as {latitude, longitude} from the EXIF GPS tags, and returns null when the
	 * file has no position or cannot be read.
	 */
	public static float[] readPhotoLngLag(String path){
		float[] latLang = new float[2];
		try{
			ExifInterface exifInterface = new ExifInterface(path);
			if (!exifInterface.getLatLong(latLang))
				return null;
			
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
	
		
		return latLang;
	}
	/**
	 * 旋转图片
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImage(Bitmap bitmap, int angle) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = null;
		try {
			// With filtering, createBitmap fits the output to the rotated bounds, so 90 and 270
			// swap width and height.
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// After an OutOfMemoryError it asks for a collection and tries once more; if the
			// second attempt fails, the error reaches the caller.
			System.gc();
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return resizedBitmap;
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 85 into the per-user thumbnail directory and recycles
	 * it. It returns only the generated name, without directory or ".jpg", and returns that name
	 * even if writing threw.
	 */
	public static String saveBitmap(Bitmap bitmap){
		String fileName = RandomFile.uniqueName(Customer.talsanorId)+RandomFile.uniqueName(System.currentTimeMillis());
		String thumbnailStr = ServerHost.LOCAL_THUMBNAIL_PATH+Customer.talsanorId+"/";
		File dir = new File(thumbnailStr);
		String photoPath = thumbnailStr+fileName+".jpg";
		if(!dir.exists()){
			dir.mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(photoPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			bitmap.recycle();
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	   return fileName;
	}
	
	//查詢所有圖片
	public static ArrayList<String> getThumbnails(Context context) {
        // Collects the DATA file path of every image in the external MediaStore, in the provider's
        // default order; _ID and DATE_TAKEN are queried but never read.
        ArrayList<String> thumbnailsList = new ArrayList<String>();
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA};
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        c.getCount();
        if (c.moveToFirst()) {
            int pathColumn = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            do {
                String image_path = c.getString(pathColumn);
                thumbnailsList.add(image_path);
            } while (c.moveToNext());
        }

        c.close();
        return thumbnailsList;
    }
	
	
	
	
	//将图片以jpg格式另存为同名的.jpg文件
	public static String convertPicPath(String path){
		// Re-encodes the image at path as JPEG at quality 60 beside the original, with the
		// extension replaced by .jpg, so a .jpg source is overwritten in place. A path without a
		// dot makes substring throw, and the method then returns "".
		String photoPath = "";
		try{
			Bitmap bm = null;
			
			bm=BitmapFactory.decodeFile(path);
			Logs.i("phtoPath",path);
			String name = path.substring(0,path.lastIndexOf("."));
            
			photoPath=name+".jpg";
			Logs.i("phtoPath",photoPath);
			photoPath = modifyImage(photoPath,bm,60);
		
		}catch(Exception e){e.printStackTrace();}
		
		return photoPath;
		
	}
	
	
	/**
	 * Compresses the bitmap into filePath as JPEG at the given quality and always returns
	 * filePath, whether or not anything was written. The finally block recycles the bitmap in
	 * every case, so ownership passes to this method.
	 */
	public static String modifyImage(String filePath,Bitmap bitmap,int quality){
		
		try{
			final File file = new File(filePath);
   	        FileOutputStream out = new FileOutputStream(file);
   	        if(bitmap.compress(Bitmap.CompressFormat.JPEG,quality,out)){
   	            out.flush();
   	            out.close();
   	        }
   	        
		}catch(Exception e){e.printStackTrace();}finally{
			if(bitmap!=null){
   	        	bitmap.recycle();
   	        }
		}
   	    return filePath;
   	}
}
