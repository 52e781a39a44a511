package com.brirorio.grillo;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Static helpers that size the preview frame and choose camera preview and picture sizes. Every
 * method reads the default display's size in pixels at call time, so results follow the current
 * orientation.
 */
public class LayoutUtils 
{

	/**
	 * Setup the FrameLayout holding the camera preview. 
	 * The FrameLayout is set to rectangular dimensions to
	 * fit the visible camera preview.
	 */
	public static void set_preview_frame_for_camera_preview(Context context, FrameLayout preview_frame, int below_to, Button camera_button)
	{   	
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
    	
		// portrait orientation
		if( size.y > size.x )
		{
			int frame_width = size.x;
			// Example: width 1080 gives height 1080*1280/960 = 1440. Multiplying before dividing
			// keeps the integer result exact to the pixel.
			int frame_height = frame_width*1280/960;
			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);	// stay in correct aspect ratio for these preview sizes
			preview_frame_layoutParams.topMargin = below_to;
			preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		}
		// landscape orientation
		else
		{
			int frame_height = size.y;
			// Example: height 1080 gives width 1920. On a wider 4:3 screen, such as 1440x1080, the
			// frame still gets 1920, so the left margin below becomes (1440-1920)/2 = -240 and the
			// frame overhangs both sides equally.
			int frame_width = frame_height*16/9;
			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);	// stay in correct aspect ratio for these preview sizes
			preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		}
	}
	
	/**
	 * Frame for the polaroid layout. Portrait uses a taller 960:1530 box below below_to, and
	 * landscape uses 4:3. set_camera_preview_PolaroidPortrait reads these pixel sizes back, so
	 * this must run first.
	 */
	public static void set_preview_frame_PolaroidPortrait(Context context, FrameLayout preview_frame, int below_to, Button camera_button)
	{   	
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
    	
		// portrait orientation
		if( size.y > size.x )
		{
			int frame_width = size.x;
			// Example: width 1080 gives 1080*1530/960 = 1721, with the fraction dropped.
			int frame_height = frame_width*1530/960;
			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);	// stay in correct aspect ratio for these preview sizes
			preview_frame_layoutParams.topMargin = below_to;
			preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		}
		// landscape orientation
		else
		{
			int frame_height = size.y;
			// Example: height 1080 gives width 1440.
			int frame_width = frame_height*4/3;
			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);	// stay in correct aspect ratio for these preview sizes
			preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		}
	}

	/**
	 * Places the camera preview inside the polaroid frame, with equal side and top borders and the
	 * remainder below. preview_frame must already hold pixel sizes, because MATCH_PARENT and
	 * WRAP_CONTENT read back as negative constants. The preview's parent must be a FrameLayout.
	 */
	public static void set_camera_preview_PolaroidPortrait(Context context, CameraPreview camera_preview, FrameLayout preview_frame)
	{
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		if( size.y > size.x )
		{
			int frame_width = preview_frame.getLayoutParams().width;
			int frame_height = preview_frame.getLayoutParams().height;
			// Example: a 1080-wide frame gives (int)(1080*8.2/8.8) = 1006.
			int camera_preview_width = (int)(frame_width * 8.2/8.8);
			// height should be in same aspect ratio as camera feed
			int camera_preview_hight = camera_preview_width*4/3;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(camera_preview_width, camera_preview_hight);
			// top margin matches the side margins, the bottom takes the rest
			int left_right = (frame_width - camera_preview_width)/2;
			int top = left_right;
			// Example: with a 1721-high frame, left_right = (1080-1006)/2 = 37, top = 37, and
			// bottom = 1721-1341-37 = 343.
			int bottom = frame_height - camera_preview_hight - top;
			layoutParams.setMargins(left_right, top, left_right, bottom);
			camera_preview.setLayoutParams(layoutParams);
		}
		else
		{
			int frame_width = preview_frame.getLayoutParams().width;
			int frame_height = preview_frame.getLayoutParams().height;
			// Example: a 1440-wide landscape frame gives (int)(1440*10.1/10.7) = 1359, then height
			// 1359*9/16 = 764.
			int camera_preview_width = (int)(frame_width * 10.1/10.7);
			
			// height should be in same aspect ratio as camera feed
			int camera_preview_hight = camera_preview_width*9/16;
	        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(camera_preview_width, camera_preview_hight);
	        int left_right = (frame_width - camera_preview_width)/2;
	        // top margin matches the side margins, the bottom takes the rest
	        int top = left_right;
	        // Example: left_right = (1440-1359)/2 = 40, so bottom = 1080-764-40 = 276.
	        int bottom = frame_height - camera_preview_hight - top;
	        layoutParams.setMargins(left_right, top, left_right, bottom);
			camera_preview.setLayoutParams(layoutParams);
		}
	}

	
    /**
     * Hold "4:3" or "16:9" once set_frame_camera_picture_preview_size has picked a ratio for that
     * facing and orientation. If a value matches neither, that method leaves the frame's layout
     * unchanged.
     */
    static String preview_resolution_FRONT_PORTRAIT = "";
    static String preview_resolution_BACK_PORTRAIT = "";
    static String preview_resolution_FRONT_LANDASCAPE = "";
    static String preview_resolution_BACK_LANDASCAPE = "";

    /**
     * Last chosen sizes per camera facing and orientation. They keep their values between calls
     * and start at 0. A combination not recomputed in a call is applied with whatever it held
     * before.
     */
    static int selected_preview_width_FRONT_PORTRAIT = 0;
    static int selected_preview_height_FRONT_PORTRAIT = 0;
    static int selected_picture_width_FRONT_PORTRAIT = 0;
    static int selected_picture_height_FRONT_PORTRAIT = 0;

    static int selected_preview_width_BACK_PORTRAIT = 0;
    static int selected_preview_height_BACK_PORTRAIT = 0;
    static int selected_picture_width_BACK_PORTRAIT = 0;
    static int selected_picture_height_BACK_PORTRAIT = 0;

    static int selected_preview_width_FRONT_LANDSCAPE = 0;
    static int selected_preview_height_FRONT_LANDSCAPE = 0;
    static int selected_picture_width_FRONT_LANDSCAPE = 0;
    static int selected_picture_height_FRONT_LANDSCAPE = 0;

    static int selected_preview_width_BACK_LANDSCAPE = 0;
    static int selected_preview_height_BACK_LANDSCAPE = 0;
    static int selected_picture_width_BACK_LANDSCAPE = 0;
    static int selected_picture_height_BACK_LANDSCAPE = 0;
	
	/**
	 * Chooses sizes from the camera's current supported lists: 16:9 in landscape, 4:3 in portrait.
	 * It writes them to the camera without touching the static fields and without stopping the
	 * preview. If no supported size has the required ratio, the camera keeps its own.
	 */
	public static void set_camera_picture_preview_size(Context context, Camera mCamera, int mCameraId)	{
		String landscape_preferred_size = "";
		String portrait_preferred_size = "";
		
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		boolean landscape = false;
		// A square display takes the portrait path here.
		if( size.x > size.y )
		{
			landscape = true;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		boolean camera_front = false;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			camera_front = true;
		}
		int selected_preview_width = 0;
		int selected_preview_height = 0;
		int selected_picture_width = 0;
		int selected_picture_height = 0;
		
		ArrayList<String> supportedPictureSizes = new ArrayList<String>();
		for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
			// Entries read "width, height" with one space after the comma. Any preferred-size
			// string must use exactly that form for contains() to match.
			String tmp = picture_size.width + ", " + picture_size.height;
			supportedPictureSizes.add(tmp);
		}
		ArrayList<String> supportedPreviewSizes = new ArrayList<String>();
		for (Camera.Size preview_size : mCamera.getParameters().getSupportedPreviewSizes()) {
			String tmp = preview_size.width + ", " + preview_size.height;
			supportedPreviewSizes.add(tmp);
		}
		if( landscape )
		{
			if( supportedPictureSizes.contains(landscape_preferred_size) && supportedPreviewSizes.contains(landscape_preferred_size) ) 
			{
				selected_preview_width = 1280;
				selected_preview_height = 720;
				selected_picture_width = 1280;
				selected_picture_height = 720;
			}
			else
			{
				int tmp_width = 0;
				int tmp_height = 0;
				// find the max available resolution for preview
				for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) 
				{
					// makes sure the preview image is 16:9 aspect ratio (may be distorted otherwise)
					if(picture_size.width*9 == picture_size.height*16) 
					{
						// Both sides must grow. Among sizes passing the exact ratio test, that is
						// the same as taking the largest.
						if( picture_size.width > tmp_width && picture_size.height > tmp_height)
						{
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_preview_width = tmp_width;
				selected_preview_height = tmp_height;
				

				// find the max available resolution for picture
				tmp_width = 0;
				tmp_height = 0;
				for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) 
				{
					// makes sure the picture image is 16:9 aspect ratio (may be distorted otherwise)
					if(picture_size.width*9 == picture_size.height*16) 
					{
						if( picture_size.width > tmp_width && picture_size.height > tmp_height)
						{
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_picture_width = tmp_width;
				selected_picture_height = tmp_height;
			}
		}
		else
		{
			if( supportedPictureSizes.contains(portrait_preferred_size) && supportedPreviewSizes.contains(portrait_preferred_size) ) 
			{
				// default preview resolution
				selected_preview_width = 960;
				selected_preview_height = 1280;
				// default picture resolution
				selected_picture_width = 960;
				selected_picture_height = 1280;
			}
			else
			{
				int tmp_width = 0;
				int tmp_height = 0;
				
				for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) 
				{
					// makes sure the preview image is 4:3 aspect ratio (may be distorted otherwise)
					if(picture_size.width*3 == picture_size.height*4) 
					{
						if( picture_size.width > tmp_width && picture_size.height > tmp_height)
						{
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_preview_width = tmp_width;
				selected_preview_height = tmp_height;


				// find the max available resolution for picture
				tmp_width = 0;
				tmp_height = 0;
				for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) 
				{
					// makes sure the picture image is 4:3 aspect ratio (may be distorted otherwise)
					if(picture_size.width*3 == picture_size.height*4) 
					{
						if( picture_size.width > tmp_width && picture_size.height > tmp_height)
						{
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_picture_width = tmp_width;
				selected_picture_height = tmp_height;
			}
		}
		
    	// Applies both sizes in one setParameters call. The camera rejects that call if either
    	// size is not supported.
    	Camera.Parameters params = mCamera.getParameters();
    	params = mCamera.getParameters();
		// A size that no search found (0 x 0) keeps the one the camera has now.
		Camera.Size current_preview_size = params.getPreviewSize();
		Camera.Size current_picture_size = params.getPictureSize();
		params.setPreviewSize(selected_preview_width, selected_preview_height);
		params.setPictureSize(selected_picture_width, selected_picture_height);
		if (params.getPreviewSize().width == 0)
		{
			params.setPreviewSize(current_preview_size.width, current_preview_size.height);
		}
		if (params.getPictureSize().width == 0)
		{
			params.setPictureSize(current_picture_size.width, current_picture_size.height);
		}
		mCamera.setParameters(params);
	}

	
	/**
	 * Like set_camera_picture_preview_size, but it prefers fixed 1280-based picture sizes and
	 * falls back to the other ratio when no preview size fits. It stores the choice in the static
	 * fields for this facing and orientation, records the ratio, and applies the sizes with the
	 * preview stopped. It then reshapes preview_frame to that ratio. The caller must restart the
	 * preview afterwards.
	 */
	public static void set_frame_camera_picture_preview_size(Context context, FrameLayout preview_frame, int below_to, Button camera_button, Camera mCamera, int mCameraId)
	{
		String landscape_preferred_size = "";
		String portrait_preferred_size = "";
		
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		boolean landscape = false;
		if( size.x > size.y )
		{
			landscape = true;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		boolean camera_front = false;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			camera_front = true;
		}

		ArrayList<String> supportedPictureSizes = new ArrayList<String>();
		for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
			String tmp = picture_size.width + ", " + picture_size.height;
			supportedPictureSizes.add(tmp);
		}
		ArrayList<String> supportedPreviewSizes = new ArrayList<String>();
		for (Camera.Size preview_size : mCamera.getParameters().getSupportedPreviewSizes()) {
			String tmp = preview_size.width + ", " + preview_size.height;
			supportedPreviewSizes.add(tmp);
		}
		if( landscape )
		{
			if( !supportedPictureSizes.contains(landscape_preferred_size) || !supportedPreviewSizes.contains(landscape_preferred_size) ) 
			{
				int tmp_width = 0;
				int tmp_height = 0;
				for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) 
				{
					// makes sure the preview image is 16:9 aspect ratio (may be distorted otherwise)
					if(picture_size.width*9 == picture_size.height*16) 
					{
						if( picture_size.width > tmp_width && picture_size.height > tmp_height)
						{
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				if( camera_front )
				{	
					selected_preview_width_FRONT_LANDSCAPE = tmp_width;
					selected_preview_height_FRONT_LANDSCAPE = tmp_height;
				}
				else if( !camera_front )
				{
					selected_preview_width_BACK_LANDSCAPE = tmp_width;
					selected_preview_height_BACK_LANDSCAPE = tmp_height;
				}
				
				if( camera_front )
				{
					if( selected_preview_width_FRONT_LANDSCAPE != 0 || selected_preview_height_FRONT_LANDSCAPE != 0 )
					{
						
					}
				}
				else
				{
					if( selected_preview_width_BACK_LANDSCAPE != 0 || selected_preview_height_BACK_LANDSCAPE != 0 )
					{
					
					}
				}
				
				// No 16:9 preview size exists, so the search retries at 4:3. tmp_width and
				// tmp_height are still 0 here, so that search starts fresh.
				if( tmp_width == 0 && tmp_height == 0 )
				{
					// 4:3
					for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) 
					{
						// makes sure the preview image is 4:3 aspect ratio (may be distorted otherwise)
						if(picture_size.width*3 == picture_size.height*4) 
						{
							if( picture_size.width > tmp_width && picture_size.height > tmp_height)
							{
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}

					if( camera_front )
					{
						selected_preview_width_FRONT_LANDSCAPE = tmp_width;
						selected_preview_height_FRONT_LANDSCAPE = tmp_height;
					}
					else if( !camera_front )
					{
						selected_preview_width_BACK_LANDSCAPE = tmp_width;
						selected_preview_height_BACK_LANDSCAPE = tmp_height;
					}
					
					if( camera_front )
					{
						if( selected_preview_width_FRONT_LANDSCAPE != 0 || selected_preview_height_FRONT_LANDSCAPE != 0 )
						{
							
						}
					}
					else
					{
						if( selected_preview_width_BACK_LANDSCAPE != 0 || selected_preview_height_BACK_LANDSCAPE != 0 )
						{
						
						}
					}
					
					// find the picture resolution
					tmp_width = 0;
					tmp_height = 0;
					for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) 
					{
						// makes sure the picture image is 4:3 aspect ratio (may be distorted otherwise)
						if(picture_size.width*3 == picture_size.height*4) 
						{
							// Every size except those built only from 1280 and 960 competes on
							// size. When 1280x960 is reached, the loop stops. A larger size listed
							// after it is never seen, so the result depends on the order of the
							// list.
							if( (picture_size.width != 1280 && picture_size.width != 960) || (picture_size.height != 1280 && picture_size.height != 960) )
							{
								if( picture_size.width > tmp_width && picture_size.height > tmp_height)
								{
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
							else
							{
								// go with 1280x960
								if( picture_size.width == 1280 && picture_size.height == 960 )
								{
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
								else
								{
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}
								break;
							}
						}
					}
					// 1280x960 is taken as soon as it is found, otherwise the largest 4:3 size seen so far
					if( camera_front )
					{
						selected_picture_width_FRONT_LANDSCAPE = tmp_width;
						selected_picture_height_FRONT_LANDSCAPE = tmp_height;
					}
					else if( !camera_front )
					{
						selected_picture_width_BACK_LANDSCAPE = tmp_width;
						selected_picture_height_BACK_LANDSCAPE = tmp_height;
					}
					
					if( camera_front )
					{
						if( selected_picture_width_FRONT_LANDSCAPE != 0 || selected_picture_height_FRONT_LANDSCAPE != 0 )
						{
							
						}
					}
					else
					{
						if( selected_picture_width_BACK_LANDSCAPE != 0 || selected_picture_height_BACK_LANDSCAPE != 0 )
						{
						
						}
					}
				
					// This string, not the stored sizes, decides the frame shape further down.
					if( camera_front )
						preview_resolution_FRONT_LANDASCAPE = "4:3";
					else
						preview_resolution_BACK_LANDASCAPE = "4:3";

				}
				else
				{
					// 16:9
					// find the picture resolution
					tmp_width = 0;
					tmp_height = 0;
					for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) 
					{
						// makes sure the picture image is 16:9 aspect ratio (may be distorted otherwise)
						if(picture_size.width*9 == picture_size.height*16) 
						{
							// Same rule as the 4:3 search, with 1280 and 720. The choice depends
							// on where 1280x720 sits in the list.
							if( (picture_size.width != 1280 && picture_size.width != 720) || (picture_size.height != 1280 && picture_size.height != 720) )
							{
								if( picture_size.width > tmp_width && picture_size.height > tmp_height)
								{
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
							else
							{
								// go with 1280x720
								if( picture_size.width == 1280 && picture_size.height == 720 )
								{
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
								else
								{
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}
								break;
							}
						}
					}
					// 1280x720 is taken as soon as it is found, otherwise the largest 16:9 size seen so far
					if( camera_front )
					{
						selected_picture_width_FRONT_LANDSCAPE = tmp_width;
						selected_picture_height_FRONT_LANDSCAPE = tmp_height;
					}
					else if( !camera_front )
					{
						selected_picture_width_BACK_LANDSCAPE = tmp_width;
						selected_picture_height_BACK_LANDSCAPE = tmp_height;
					}
					
					if( camera_front )
					{
						if( selected_picture_width_FRONT_LANDSCAPE != 0 || selected_picture_height_FRONT_LANDSCAPE != 0 )
						{
							
						}
					}
					else
					{
						if( selected_picture_width_BACK_LANDSCAPE != 0 || selected_picture_height_BACK_LANDSCAPE != 0 )
						{
						
						}
					}
					if( camera_front )
						preview_resolution_FRONT_LANDASCAPE = "16:9";
					else
						preview_resolution_BACK_LANDASCAPE = "16:9";

				}
			}
		}
		else
		{
			if( !supportedPictureSizes.contains(portrait_preferred_size) || !supportedPreviewSizes.contains(portrait_preferred_size) ) 
			{
				int tmp_width = 0;
				int tmp_height = 0;
				
				// 4:3
				for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) 
				{
					// makes sure the preview image is 4:3 aspect ratio (may be distorted otherwise)
					if(picture_size.width*3 == picture_size.height*4) 
					{
						if( picture_size.width > tmp_width && picture_size.height > tmp_height)
						{
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				if( camera_front )
				{
					selected_preview_width_FRONT_PORTRAIT = tmp_width;
					selected_preview_height_FRONT_PORTRAIT = tmp_height;
				}
				else if( !camera_front )
				{
					selected_preview_width_BACK_PORTRAIT = tmp_width;
					selected_preview_height_BACK_PORTRAIT = tmp_height;
				}
				
				if( camera_front )
				{
					if( selected_preview_width_FRONT_PORTRAIT != 0 || selected_preview_height_FRONT_PORTRAIT != 0 )
					{
						
					}
				}
				else
				{
					if( selected_preview_width_BACK_PORTRAIT != 0 || selected_preview_height_BACK_PORTRAIT != 0 )
					{
					
					}
				}
				
				// No 4:3 preview size exists, so portrait falls back to 16:9. The picture search
				// below then also uses 16:9, so preview and picture keep the same ratio.
				if( tmp_width == 0 && tmp_height == 0 )
				{
					// 16:9
					for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) 
					{
						// makes sure the preview image is 16:9 aspect ratio (may be distorted otherwise)
						if(picture_size.width*9 == picture_size.height*16) 
						{
							if( picture_size.width > tmp_width && picture_size.height > tmp_height)
							{
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}
					if( camera_front )
					{
						selected_preview_width_FRONT_PORTRAIT = tmp_width;
						selected_preview_height_FRONT_PORTRAIT = tmp_height;
					}
					else if( !camera_front )
					{
						selected_preview_width_BACK_PORTRAIT = tmp_width;
						selected_preview_height_BACK_PORTRAIT = tmp_height;
					}
					
					if( camera_front )
					{
						if( selected_preview_width_FRONT_PORTRAIT != 0 || selected_preview_height_FRONT_PORTRAIT != 0 )
						{
							
						}
					}
					else
					{
						if( selected_preview_width_BACK_PORTRAIT != 0 || selected_preview_height_BACK_PORTRAIT != 0 )
						{
						
						}
					}


					// find the picture resolution
					tmp_width = 0;
					tmp_height = 0;
					for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) 
					{
						// makes sure the picture image is 16:9 aspect ratio (may be distorted otherwise)
						if(picture_size.width*9 == picture_size.height*16) 
						{
							if( (picture_size.width != 1280 && picture_size.width != 720) || (picture_size.height != 1280 && picture_size.height != 720) )
							{
								if( picture_size.width > tmp_width && picture_size.height > tmp_height)
								{
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
							else
							{
								// go with 1280x720
								if( picture_size.width == 1280 && picture_size.height == 720 )
								{
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
								else
								{
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}
								break;
							}
						}
					}
					// 1280x720 is taken as soon as it is found, otherwise the largest 16:9 size seen so far
					if( camera_front )
					{
						selected_picture_width_FRONT_PORTRAIT = tmp_width;
						selected_picture_height_FRONT_PORTRAIT = tmp_height;
					}
					else if( !camera_front )
					{
						selected_picture_width_BACK_PORTRAIT = tmp_width;
						selected_picture_height_BACK_PORTRAIT = tmp_height;
					}
					
					if( camera_front )
					{
						if( selected_picture_width_FRONT_PORTRAIT != 0 || selected_picture_height_FRONT_PORTRAIT != 0 )
						{
							
						}
					}
					else
					{
						if( selected_picture_width_BACK_PORTRAIT != 0 || selected_picture_height_BACK_PORTRAIT != 0 )
						{
						
						}
					}

					if( camera_front )
						preview_resolution_FRONT_PORTRAIT = "16:9";
					else
						preview_resolution_BACK_PORTRAIT = "16:9";
				}
				else
				{
					// find the picture resolution
					tmp_width = 0;
					tmp_height = 0;
					for (final Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) 
					{
						// makes sure the picture image is 4:3 aspect ratio (may be distorted otherwise)
						if(picture_size.width*3 == picture_size.height*4) 
						{
							if( (picture_size.width != 1280 && picture_size.width != 960) || (picture_size.height != 1280 && picture_size.height != 960) )
							{
								if( picture_size.width > tmp_width && picture_size.height > tmp_height)
								{
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
							else
							{
								// go with 1280x960
								if( picture_size.width == 1280 && picture_size.height == 960 )
								{
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
								else
								{
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}
								break;
							}
						}
					}
					// 1280x960 is taken as soon as it is found, otherwise the largest 4:3 size seen so far
					if( camera_front )
					{
						selected_picture_width_FRONT_PORTRAIT = tmp_width;
						selected_picture_height_FRONT_PORTRAIT = tmp_height;
					}
					else if( !camera_front )
					{
						selected_picture_width_BACK_PORTRAIT = tmp_width;
						selected_picture_height_BACK_PORTRAIT = tmp_height;
					}
					
					if( camera_front )
					{
						if( selected_picture_width_FRONT_PORTRAIT != 0 || selected_picture_height_FRONT_PORTRAIT != 0 )
						{
							
						}
					}
					else
					{
						if( selected_picture_width_BACK_PORTRAIT != 0 || selected_picture_height_BACK_PORTRAIT != 0 )
						{
						
						}
					}
				
					if( camera_front )
						preview_resolution_FRONT_PORTRAIT = "4:3";
					else
						preview_resolution_BACK_PORTRAIT = "4:3";
				}
			}
		}

		// Reads the stored fields rather than the local search results. A combination not
		// recomputed in this call applies its earlier values, or 0 before any call.
		Camera.Parameters params = mCamera.getParameters();
		// A size that no search found (0 x 0) keeps the one the camera has now.
		Camera.Size current_preview_size = params.getPreviewSize();
		Camera.Size current_picture_size = params.getPictureSize();
		if( camera_front )
		{
			if( landscape )
			{
				params.setPreviewSize(selected_preview_width_FRONT_LANDSCAPE, selected_preview_height_FRONT_LANDSCAPE);
				params.setPictureSize(selected_picture_width_FRONT_LANDSCAPE, selected_picture_height_FRONT_LANDSCAPE);
			}
			else
			{
				params.setPreviewSize(selected_preview_width_FRONT_PORTRAIT, selected_preview_height_FRONT_PORTRAIT);
				params.setPictureSize(selected_picture_width_FRONT_PORTRAIT, selected_picture_height_FRONT_PORTRAIT);
			}
		}
		else
		{
			if( landscape )
			{
				params.setPreviewSize(selected_preview_width_BACK_LANDSCAPE, selected_preview_height_BACK_LANDSCAPE);
				params.setPictureSize(selected_picture_width_BACK_LANDSCAPE, selected_picture_height_BACK_LANDSCAPE);
			}
			else
			{
				params.setPreviewSize(selected_preview_width_BACK_PORTRAIT, selected_preview_height_BACK_PORTRAIT);
				params.setPictureSize(selected_picture_width_BACK_PORTRAIT, selected_picture_height_BACK_PORTRAIT);
			}
		}
		
		// The preview is stopped before new sizes are set, because changing the preview size while
		// it runs can fail. Nothing here restarts it.
		mCamera.stopPreview();
		if (params.getPreviewSize().width == 0)
		{
			params.setPreviewSize(current_preview_size.width, current_preview_size.height);
		}
		if (params.getPictureSize().width == 0)
		{
			params.setPictureSize(current_picture_size.width, current_picture_size.height);
		}
		mCamera.setParameters(params);
		
		if( camera_front )
		{
			if( landscape )
			{
				if( preview_resolution_FRONT_LANDASCAPE.equals("4:3"))
				{
					// 4:3 (960 x 1280 | 1280 x 960 )
					int frame_height = size.y;
					// Example: landscape height 1080 gives width 1440, and the top margin is
					// (1080-1080)/2 = 0.
					int frame_width = frame_height*1280/960;
					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);	// stay in correct aspect ratio for these preview sizes
					// position preview in center
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams); // set preview_frame params to correspond to camera preview widht and height
				}
				else if( preview_resolution_FRONT_LANDASCAPE.equals("16:9"))
				{
					// 16:9 (720 x 1280 | 1280 x 720 )
					int frame_width = size.x;
					// Example: width 1920 gives height 1080. On a 1440x1080 screen it gives 810,
					// centred with a top margin of 135.
					int frame_height = frame_width*9/16;
					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);	// stay in correct aspect ratio for these preview sizes
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams); // set preview_frame params to correspond to camera preview widht and height
				}
			}
			else if( !landscape )
			{
				if( preview_resolution_FRONT_PORTRAIT.equals("4:3"))
				{
					// 4:3 (960 x 1280 | 1280 x 960 )
					int frame_width = size.x;
					int frame_height = frame_width*1280/960;
					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					// Example: on a 1080x1920 screen the frame is 1080x1440, with a top margin of
					// (1920-1440)/2 = 240.
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams); // set preview_frame params to correspond to camera preview widht and height
				}
				else if( preview_resolution_FRONT_PORTRAIT.equals("16:9"))
				{
					// 16:9 (720 x 1280 | 1280 x 720 )
					int frame_height = size.y;
					// Example: height 1920 gives width 1080, so the left margin is 0.
					int frame_width = frame_height*9/16;
					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);	// stay in correct aspect ratio for these preview sizes
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams); // set preview_frame params to correspond to camera preview widht and height
				}
			}
		}
		else
		{
			if( landscape )
			{
				if( preview_resolution_BACK_LANDASCAPE.equals("4:3"))
				{
					// 4:3 (960 x 1280 | 1280 x 960 )
					int frame_height = size.y;
					int frame_width = frame_height*1280/960;
					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);	// stay in correct aspect ratio for these preview sizes
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams); // set preview_frame params to correspond to camera preview widht and height
				}
				else if( preview_resolution_BACK_LANDASCAPE.equals("16:9"))
				{
					// 16:9 (720 x 1280 | 1280 x 720 )
					int frame_width = size.x;
					int frame_height = frame_width*9/16;
					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams); // set preview_frame params to correspond to camera preview widht and height
				}
			}
			else if( !landscape )
			{
				if( preview_resolution_BACK_PORTRAIT.equals("4:3"))
				{
					// 4:3 (960 x 1280 | 1280 x 960 )
					int frame_width = size.x;
					int frame_height = frame_width*1280/960;
					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);	// stay in correct aspect ratio for these preview sizes
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams); // set preview_frame params to correspond to camera preview widht and height
				}
				else if( preview_resolution_BACK_PORTRAIT.equals("16:9"))
				{
					// 16:9 (720 x 1280 | 1280 x 720 )
					int frame_height = size.y;
					int frame_width = frame_height*9/16;
					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					// On this back-camera path the top margin is always 0, because frame_height
					// equals size.y.
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams); // set preview_frame params to correspond to camera preview widht and height
				}
			}			
		}
	}

}
