/*
 * Drives picking, photographing and cropping images through system activities and turns the
 * results into JPEG files for Unity. A gallery image is scaled to fit 800 by 600 and saved. For an
 * icon, a gallery pick or a camera photo first goes to a square 256 by 256 crop, and the crop
 * output is saved. Both paths write the same temp.jpg in the app's Textures folder, so each result
 * overwrites the last, and Unity receives the path as E_CUSTOM_IMAGE_RESPONSE or
 * E_CUSTOM_ICON_RESPONSE. The activity must pass its results to OnActivityResult for each flow to
 * go on.
 */
package com.midenor.core;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class CInteractivePhoto {
    /**
     * These request codes go to startActivityForResult and are matched in OnActivityResult, so
     * they must differ from any other request codes the activity uses.
     */
    public static final int     NONE                    		= 0;						// 无
	public static final int     CUSTOM_TAK_PHOTO        		= 1203;						// 拍照
    public static final int     CUSTOM_ICON            			= 1204;						// 自定义头像
    public static final int     CUSTOM_IMAGE            		= 1205;						// 自定义图片
    public static final int     CUSTOM_ICON_ZOOM				= 1206;						// 裁剪头像
    //
    public static final int     MAX_IMAGE_WIDHT        			= 800;						// CUSTOM_IMAGE
    public static final int     MAX_IMAGE_HEIGHT       			= 600;						// CUSTOM_IMAGE
    public static final int     MAX_ICON_SIZE           		= 256;						// CUSTOM_ICON
    
    public static final String IMAGE_UNSPECIFIED 		= "image/*"; 

	// 裁剪临时图片路径
	private static String PATH_CROP_TEMP_IMAGE			= "";
    
    // Where TakePhoto has the camera write, and where its result is read back.
    private File GetTakePhotoFile()
    {
    	return new File(Environment.getExternalStorageDirectory(), "temp.jpg");
    }
    
    // 拍照
    public void TakePhoto(Activity activity)
    {
    	Intent intent 		= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	intent.putExtra(MediaStore.EXTRA_OUTPUT,
    			Uri.fromFile(GetTakePhotoFile()));
    	activity.startActivityForResult(intent, CUSTOM_TAK_PHOTO);
    }

    // 打开相册
    public void OpenGalleryForIcon(Activity activity) 
    {
    	/**
    	 * 创建一个以所选文件为数据源的URI对象
    	 * Images.Media.EXTERNAL_CONTENT_URI
    	 * MediaStore是android提供的多媒体数据库的封装接口，它提供了很多多媒体相关信息的封装，
    	    其中Images.Media.EXTERNAL_CONTENT_URI是封装了SD卡上的多媒体--图片资源
    	*/
		Intent intent 		= new Intent(Intent.ACTION_PICK,null); 
	    // ACTION_PICK over the external image collection; the result's data URI names the chosen
	    // image.
	    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED); 
		activity.startActivityForResult(intent, CUSTOM_ICON); 
    }
    
    public void OpenGalleryForImage(Activity activity)
    {
    	Intent intent 		= new Intent(Intent.ACTION_PICK,null); 
	    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED); 
		activity.startActivityForResult(intent,CUSTOM_IMAGE); 
    }
    
    public String GetImageCachePath(Activity activity)
    {
    	 // The folder is in the app's internal files storage and is created on first use. The
    	 // returned path ends with '/', so a file name can be appended.
    	 String PATH_CACHE_TEMP_IMAGE = activity.getApplication().getFilesDir().getAbsolutePath() + "/Textures/";
    	 
    	 File destDir = new File(PATH_CACHE_TEMP_IMAGE);
    	 if (!destDir.exists()) 
         {
    		 destDir.mkdirs();
         }
    	 //
    	 return PATH_CACHE_TEMP_IMAGE;
    }
    
    /**
     * Each request code continues its own flow. A null data intent ends the gallery and crop flows
     * with no reply to Unity, while the camera case ignores data and reads the file the camera was
     * asked to write.
     */
    public void OnActivityResult(Activity activity, int requestCode, int resultCode,Intent data)  
    {  
    	// Cancelled results are ignored; any other result code is handled.
    	if ( resultCode != Activity.RESULT_CANCELED )
    	{
            if ( CUSTOM_IMAGE == requestCode )
            {
            	Logger.Log("IN CUSTOM_IMAGE");
            	if (data == null)
                {
                	return;
                }
            	HandleCustonImage(activity,data.getData());
            }
            else if (CUSTOM_ICON == requestCode)
            {
            	Logger.Log("IN CUSTOM_ICON");
            	if (data == null)
                {
                	return;
                }
            	// 打开头像裁剪
            	PhotoZoom(activity, data.getData());
            }
            else if (CUSTOM_TAK_PHOTO == requestCode)
            {
            	// The camera wrote the photo to TakePhoto's temp.jpg; it is cropped like a picked icon.
            	PhotoZoom(activity, Uri.fromFile(GetTakePhotoFile()));
            }
    		else if (CUSTOM_ICON_ZOOM == requestCode)
            {
            	if (data == null)
                {
                	return;
                }
            	//
    			Logger.Log("PhotoZoom FINISTH");
    			//
    			File cropfile = new File(PATH_CROP_TEMP_IMAGE);
    			// PhotoZoom deleted any old file first, so a file here is this crop's output.
    			if ( cropfile.exists() )
    			{
    				HandleCustonIcon(activity,Uri.parse("file:///"+PATH_CROP_TEMP_IMAGE));	
    			}
            }
    	}
    }  
    
    protected void HandleCustonImage(Activity activity,Uri uri)
    {
    	// A null URI, or any failure while decoding, scaling or saving, is logged, and Unity gets
    	// no reply.
    	if ( uri != null )
		{
		    try 
		    {
		    	Bitmap image 			= MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
		    	// 图片格式变形
		    	image 					= FixBitmap(image,MAX_IMAGE_WIDHT,MAX_IMAGE_HEIGHT);
		    	// 保存图片
		    	String save_path 		= GetImageCachePath(activity)  + "temp.jpg";
		    	SaveBitmap(image,save_path);
		    	// 返回Unity 地址
		    	AppCommon.SendMsgToUnity("E_CUSTOM_IMAGE_RESPONSE",save_path);
			} catch (Throwable ex) {
		    	Logger.Exception(ex);
		    }
		}
    }
    
    protected void HandleCustonIcon(Activity activity,Uri uri)
    {
    	if ( uri != null )
		{
    		try 
		    {
    			// Unlike the image flow, FixBitmap is not applied; the size comes from the crop
    			// request.
    			Bitmap image 			= MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
		    	//
		    	String save_path 		= GetImageCachePath(activity)  + "temp.jpg";
		    	// 保存图片
		    	SaveBitmap(image,save_path);
		    	// 返回Unity 地址
		    	AppCommon.SendMsgToUnity("E_CUSTOM_ICON_RESPONSE",save_path);
			} catch (Throwable ex) {
		    	Logger.Exception(ex);
		    }
		}
    }
    
    protected void PhotoZoom(Activity activity,Uri uri)
    {
    	if ( uri != null )
		{
    		// Kept in a static so the CUSTOM_ICON_ZOOM result, which arrives in a later call, can
    		// find the file. It stays empty until the first crop starts.
    		PATH_CROP_TEMP_IMAGE		= Environment.getExternalStorageDirectory().getPath() + "/corp_temp_cache.jpg";
	    	
	    	File cropfile = new File(PATH_CROP_TEMP_IMAGE);
	    	if ( cropfile.exists() )
	    		cropfile.delete();
	    	 
    		// The extras ask the crop activity for a 1:1 aspect ratio and a 256 by 256 JPEG
    		// written to the URI given in "output".
    		Intent intent = new Intent("com.android.camera.action.CROP"); 
    		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);  
    		intent.putExtra("crop", "true");  
    		intent.putExtra("aspectX", 1);  
    		intent.putExtra("aspectY", 1);
    		// outputX outputY 是裁剪图片宽高  
    		intent.putExtra("outputX", MAX_ICON_SIZE);  
    		intent.putExtra("outputY", MAX_ICON_SIZE);
    		intent.putExtra("output", Uri.parse("file:///" + PATH_CROP_TEMP_IMAGE));
    		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
    		activity.startActivityForResult(intent, CUSTOM_ICON_ZOOM);
    		Logger.Log("Start PhotoZoom");
		}
    }
    
    /**
     * Returns the path itself for a file URI or one with no scheme, and the DATA column of the
     * first row for a content URI. Returns null for a null URI, any other scheme or a null cursor.
     */
    public String GetImagePath(Activity activity,Uri contentUri)
    {
    	String path 		= null;
 	    if ( contentUri != null ) 
        {     
            String scheme 	= contentUri.getScheme();  
            if (scheme == null) 
            {  
                path 		= contentUri.getPath();  
            }else if ( "file".equals(scheme)) {  
                path 		= contentUri.getPath();  
            } else if ( "content".equals(scheme)) {   
                 // 采用ContentProvider方式，它的Scheme是content   
                 
            	 String[] proj 		= { MediaStore.Images.Media.DATA };  
                 Cursor cursor 		= activity.getContentResolver().query(contentUri, proj, null, null,null);  
                 // get image path      
                 if ( cursor != null ) 
                 {   
                	 try {
                	 // The cursor is closed in finally even when the column lookup throws.
                	 int nPhotoColumn 	= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); // 获取列名  
                	 cursor.moveToFirst();   
                     path 			= cursor.getString(nPhotoColumn);   
                	 } finally {
                     cursor.close();
                	 }
                 }
            } 
        }  
 	    //  
 	    return path;
 	}
  
    // 对图片进行合适的缩放[匹配宽高]
    public Bitmap FixBitmap(Bitmap bitmap,int nMaxWidth,int nMaxHeight)
    {
    	// Scales down to fit both limits, keeps the aspect ratio and never enlarges. Height is
    	// fitted first, then width. A 1600x1200 image gets 600/1200 = 0.5, giving 800x600. A
    	// 2000x600 image keeps scale 1; its width of 2000 is over 800, so a scale of 0.4 gives
    	// 800x240. A 400x300 image stays 400x300.
    	int nWidth 			= bitmap.getWidth() ;  
        int nHeight 		= bitmap.getHeight() ;
        // 比例
        float scaleWidth 	= nWidth;
        float scaleHeight 	= nHeight;
        //
        float Scale			= (float)nMaxHeight/(float)nHeight;
        // 保证高度适合的情况下，
        float HighScale 	= Math.min(Scale, 1);    // 必须保证小于1(原图)
        scaleHeight  		= HighScale * nHeight;
        scaleWidth 			= HighScale * nWidth;
        //
        if ( scaleWidth > nMaxWidth )
        {
        	float WidthScale	= (float)nMaxWidth/scaleWidth;
        	scaleWidth 			= nMaxWidth;
        	scaleHeight 		= WidthScale * scaleHeight;
        }
        // 取得想要缩放的matrix参数     
        Matrix matrix 		= new Matrix();     
        // Each factor is the target size over the original size, and createBitmap applies the
        // matrix to the whole bitmap with filtering.
        matrix.postScale(scaleWidth / nWidth, scaleHeight / nHeight); 
        // 得到新的图片  
        return Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight, matrix, true);
    }

    public void SaveBitmap(Bitmap bitmap,String save_path) throws IOException
    {
    	FileOutputStream fOut = null;
    	//
	         try {
	             // Creates or truncates the file. If it cannot be opened, the error is logged and
	             // rethrown to the caller.
	             fOut = new FileOutputStream(save_path);
	         } catch (FileNotFoundException e) {
	 	        Logger.Exception(e);
	 	        throw e;
	         }
	         //
	         bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
	         try {
	             fOut.flush();
	         } catch (IOException e) {
	 	        Logger.Exception(e);
	         }
	         try {
	             fOut.close();
	         } catch (IOException e) {
		 	        Logger.Exception(e);
	         }
    }

}
