/*
 * Sizes the camera preview container views and picks camera preview and picture sizes from what
 * the device supports, using only static methods that read the default display's pixel size to
 * decide portrait or landscape. The frame methods give a FrameLayout fixed pixel dimensions for a
 * 4:3, 16:9 or taller portrait shape. set_camera_preview_PolaroidPortrait then reads those
 * dimensions back to inset the camera preview inside the frame, so the frame must already hold
 * pixel sizes such as those set by set_preview_frame_PolaroidPortrait. The sizing methods search
 * the camera's supported size lists for the largest size with an exact aspect ratio and write it
 * into Camera.Parameters. set_frame_camera_picture_preview_size keeps its choices and the chosen
 * ratio in the static fields, one set per lens facing and orientation, and uses that ratio to
 * shape the frame after applying the camera sizes.
 */
package com.brirorio.trump;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every method is static, and the fields below are shared by all callers
 * of the class.
 */
public class LayoutUtils {
	/**
	 * Aspect ratio, "4:3" or "16:9", that set_frame_camera_picture_preview_size last recorded for
	 * each lens facing and orientation; the same method reads it back to shape the frame, and
	 * until a search writes one, no shape branch matches.
	 */
	static String preview_resolution_FRONT_PORTRAIT = "";
	static String preview_resolution_BACK_PORTRAIT = "";
	static String preview_resolution_FRONT_LANDASCAPE = "";
	static String preview_resolution_BACK_LANDASCAPE = "";
	/**
	 * Last preview and picture sizes chosen for each facing and orientation; they persist between
	 * calls, start at 0, and a 0 width makes the camera keep its current size when applied.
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
	 * Sizes the preview frame to the screen: in portrait it spans the full width in a 3:4
	 * width-to-height shape and sits below_to pixels from the top; in landscape it spans the full
	 * height at 16:9 and is centred horizontally.
	 */
	public static void set_preview_frame_for_camera_preview(Context context, FrameLayout preview_frame, int below_to,
			Button camera_button) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// Fills size with the default display's width and height in pixels; comparing them decides
		// orientation, so a square display takes the landscape branch.
		display.getSize(size);
		if (size.y > size.x) { // Portrait
			int frame_width = size.x;
			// Multiplies before dividing so integer truncation happens once: 1080 wide gives
			// 1382400 / 960 = 1440 high.
			int frame_height = frame_width * 1280 / 960;

			// These params are meant for a RelativeLayout parent, which honours the margins set
			// below.
			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width,
					frame_height);
			preview_frame_layoutParams.topMargin = below_to;
			// The frame is exactly as wide as the screen, so this margin always works out to 0.
			preview_frame_layoutParams.leftMargin = (size.x - frame_width) / 2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		} else { // Landscape
			int frame_height = size.y;
			// On a display wider than 16:9 the frame is narrower and centred; on a narrower one
			// the margin goes negative and the frame overhangs both sides: 1280x800 gives width
			// 1422 and leftMargin -71.
			int frame_width = frame_height * 16 / 9;

			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width,
					frame_height);
			preview_frame_layoutParams.leftMargin = (size.x - frame_width) / 2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		}
	}
	/**
	 * Same shape logic as set_preview_frame_for_camera_preview, but with a taller portrait frame
	 * (1530 high per 960 wide) and a 4:3 landscape frame, which leaves the room below the inset
	 * camera preview that set_camera_preview_PolaroidPortrait turns into the bottom border.
	 */
	public static void set_preview_frame_PolaroidPortrait(Context context, FrameLayout preview_frame, int below_to,
			Button camera_button) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		if (size.y > size.x) { // Portrait
			int frame_width = size.x;
			// 1080 wide gives 1652400 / 960 = 1721 after truncation, the frame height used in the
			// example in set_camera_preview_PolaroidPortrait.
			int frame_height = frame_width * 1530 / 960;

			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width,
					frame_height);
			preview_frame_layoutParams.topMargin = below_to;
			preview_frame_layoutParams.leftMargin = (size.x - frame_width) / 2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		} else { // Landscape
			int frame_height = size.y;
			// 1080 high gives 1440 wide, centred on a 1920-wide screen with leftMargin 240.
			int frame_width = frame_height * 4 / 3;

			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width,
					frame_height);
			preview_frame_layoutParams.leftMargin = (size.x - frame_width) / 2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		}
	}
	/**
	 * Places camera_preview inside preview_frame with equal side and top borders, taking the
	 * frame's size from its current layout params; these must hold pixel values rather than
	 * MATCH_PARENT or WRAP_CONTENT for the arithmetic below to mean anything.
	 */
	public static void set_camera_preview_PolaroidPortrait(Context context, CameraPreview camera_preview, FrameLayout preview_frame) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		if (size.y > size.x) { // Portrait
			int frame_width = preview_frame.getLayoutParams().width;
			int frame_height = preview_frame.getLayoutParams().height;
			
			// Scales the width by 8.2/8.8 in double arithmetic and truncates: 1080 gives 1006.36,
			// so 1006.
			int camera_preview_width = (int) (frame_width * 8.2 / 8.8);
			// Multiplies before dividing, so the height keeps 3:4: width 1006 gives 1341.
			int camera_preview_hight = camera_preview_width * 4 / 3;
			FrameLayout.LayoutParams preview_frame_layoutParams = new FrameLayout.LayoutParams(camera_preview_width,
					camera_preview_hight);
			// Integer halving drops an odd leftover pixel, so on an odd difference the two sides
			// together fall one pixel short of the frame width.
			int left_right = (frame_width - camera_preview_width)/2;
			int top = left_right;
			// Side and top borders are equal, and whatever height remains goes to the bottom. With
			// a 1080x1721 frame, sides and top are 37 and the bottom is 1721 - 1341 - 37 = 343.
			int bottom = frame_height - camera_preview_hight - top;
			preview_frame_layoutParams.setMargins(left_right, top, left_right, bottom);
			camera_preview.setLayoutParams(preview_frame_layoutParams);
		} else { // Landscape
			int frame_width = preview_frame.getLayoutParams().width;
			int frame_height = preview_frame.getLayoutParams().height;
			
			// Landscape insets by 10.1/10.7 and shapes the preview 16:9: a 1440x1080 frame gives
			// width 1359, height 764, side and top borders 40, and bottom 1080 - 764 - 40 = 276.
			int camera_preview_width = (int) (frame_width * 10.1 / 10.7);
			int camera_preview_hight = camera_preview_width * 9 / 16;
			FrameLayout.LayoutParams preview_frame_layoutParams = new FrameLayout.LayoutParams(camera_preview_width,
					camera_preview_hight);
			int left_right = (frame_width - camera_preview_width)/2;
			int top = left_right;
			int bottom = frame_height - camera_preview_hight - top;
			preview_frame_layoutParams.setMargins(left_right, top, left_right, bottom);
			camera_preview.setLayoutParams(preview_frame_layoutParams);
		}
	}
	/**
	 * Applies one preview size and one picture size to mCamera for the current orientation. It
	 * uses a fixed pair when the preferred size string is in both supported lists; otherwise it
	 * takes the largest size of the orientation's exact ratio, chosen separately from the preview
	 * list and the picture list. Only local variables hold the result, so the static fields are
	 * untouched.
	 */
	public static void set_camera_picture_preview_size(Context context, Camera mCamera, int mCameraId) {
		// Compared as text against entries built below as "width, height", so a match needs that
		// exact format.
		String landscape_preferred_size = "";
		String portrait_preferred_size = "";

		int selected_preview_width=0;
		int selected_preview_height=0;
		int selected_picture_width=0;
		int selected_picture_height=0;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		boolean landscape = false;
		// Equal sides count as portrait here, while the frame methods above send them to their
		// landscape branch.
		if (size.x > size.y) {
			landscape = true;
		} else {
			landscape = false;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Fills info for mCameraId; its facing field tells the front lens from the back one.
		Camera.getCameraInfo(mCameraId, info);
		boolean camera_front = false;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			camera_front = true;
		} else {
			camera_front = false;
		}

		// Copies each supported size into a "width, height" string so that membership can be
		// tested with contains against the preferred size strings.
		List<Camera.Size> lstPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
		ArrayList<String> supportedPictureSizes = new ArrayList<String>();
		for (Camera.Size picture_size : lstPictureSizes) {
			String tmp = "" + picture_size.width + ", " + picture_size.height;
			supportedPictureSizes.add(tmp);
		}
		
		List<Camera.Size> lstPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
		ArrayList<String> supportedPreviewSizes = new ArrayList<String>();
		for (Camera.Size preview_size : lstPreviewSizes) {
			String tmp = "" + preview_size.width + ", " + preview_size.height;
			supportedPreviewSizes.add(tmp);
		}
		

		if (landscape) { // Landscape
			// Only when both lists hold the preferred size does the fixed 1280x720 pair apply to
			// preview and picture alike.
			if (supportedPictureSizes.contains(landscape_preferred_size) &&  supportedPreviewSizes.contains(landscape_preferred_size)) {
				selected_preview_width = 1280;
				selected_preview_height = 720;
				selected_picture_width = 1280;
				selected_picture_height = 720;
			} else { // landscape_preferred_size not found, looking for 16:9
				int tmp_width = 0;
				int tmp_height = 0;
				// Fetches the supported list again from a fresh Parameters copy; the loop keeps
				// the biggest size whose ratio is exactly 16:9.
				lstPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
				for (Camera.Size picture_size : lstPreviewSizes) {
					// Cross-multiplies to test 16:9 without division: 1920x1080 gives 17280 on
					// both sides, while 1280x768 gives 11520 against 12288 and is skipped.
					if (picture_size.width * 9 == picture_size.height * 16) {
						// Sizes of one exact ratio grow in width and height together, so requiring
						// both to be larger keeps the largest; if none match, 0x0 is left.
						if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_preview_width = tmp_width;
				selected_preview_height = tmp_height;
				
				tmp_width = 0;
				tmp_height = 0;
				lstPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
				for (Camera.Size picture_size : lstPictureSizes) {
					if (picture_size.width * 9 == picture_size.height * 16) {
						if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_picture_width = tmp_width;
				selected_picture_height = tmp_height;
			}
		} else { // Portrait
			// In portrait, 960x1280 is used for both preview and picture when the preferred size
			// is in both lists.
			if (supportedPictureSizes.contains(portrait_preferred_size) &&  supportedPreviewSizes.contains(portrait_preferred_size)) {
				selected_preview_width = 960;
				selected_preview_height = 1280;
				selected_picture_width = 960;
				selected_picture_height = 1280;
			} else { // portrait_preferred_size not found, looking for 4:3
				int tmp_width = 0;
				int tmp_height = 0;
				lstPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
				for (Camera.Size picture_size : lstPreviewSizes) {
					// The 4:3 test accepts only sizes wider than tall, such as 1280x960 (3840 on
					// both sides); 960x1280 gives 2880 against 5120 and never matches, so portrait
					// still picks a landscape-shaped size.
					if (picture_size.width * 3 == picture_size.height * 4) {
						if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_preview_width = tmp_width;
				selected_preview_height = tmp_height;
				
				tmp_width = 0;
				tmp_height = 0;
				lstPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
				for (Camera.Size picture_size : lstPictureSizes) {
					if (picture_size.width * 3 == picture_size.height * 4) {
						if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_picture_width = tmp_width;
				selected_picture_height = tmp_height;
			}
		}

		// Works on one Parameters copy; nothing reaches the camera until setParameters below.
		Camera.Parameters params = mCamera.getParameters();
		// A size that no search found (0 x 0) keeps the one the camera has now.
		Camera.Size current_preview_size = params.getPreviewSize();
		Camera.Size current_picture_size = params.getPictureSize();
		params.setPreviewSize(selected_preview_width, selected_preview_height);
		params.setPictureSize(selected_picture_width, selected_picture_height);
		// Only the width is checked, since the searches leave width and height at 0 together.
		if (params.getPreviewSize().width == 0) {
			params.setPreviewSize(current_preview_size.width, current_preview_size.height);
		}
		if (params.getPictureSize().width == 0) {
			params.setPictureSize(current_picture_size.width, current_picture_size.height);
		}
		// Sends both sizes in one call; setParameters throws a RuntimeException if the camera
		// rejects any value.
		mCamera.setParameters(params);
	}

	/**
	 * Chooses preview and picture sizes for the current lens facing and orientation, stores them
	 * and the chosen ratio in the static fields, applies them to mCamera with the preview stopped,
	 * and then resizes preview_frame to that ratio centred on the screen. Each search tries the
	 * orientation's own ratio first and falls back to the other, and the picture search then uses
	 * whichever ratio the preview found.
	 */
	public static void set_frame_camera_picture_preview_size(Context context, FrameLayout preview_frame, int below_to,
			Button camera_button, Camera mCamera, int mCameraId) {

		// When both supported lists hold these strings, no search runs, and the static fields keep
		// whatever an earlier call stored for this facing and orientation.
		String landscape_preferred_size = "";
		String portrait_preferred_size = "";
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		boolean landscape = false;
		// Square displays count as portrait, as in set_camera_picture_preview_size.
		if (size.x > size.y) {
			landscape = true;
		} else {
			landscape = false;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		boolean camera_front = false;
		// camera_front picks which of the FRONT or BACK fields each step below reads and writes.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			camera_front = true;
		} else {
			camera_front = false;
		}

		List<Camera.Size> lstPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
		ArrayList<String> supportedPictureSizes = new ArrayList<String>();
		for (Camera.Size picture_size : lstPictureSizes) {
			String tmp = "" + picture_size.width + ", " + picture_size.height;
			supportedPictureSizes.add(tmp);
		}
		
		List<Camera.Size> lstPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
		ArrayList<String> supportedPreviewSizes = new ArrayList<String>();
		for (Camera.Size preview_size : lstPreviewSizes) {
			String tmp = "" + preview_size.width + ", " + preview_size.height;
			supportedPreviewSizes.add(tmp);
		}
		

		if (landscape) { // Landscape
			// Landscape looks first for the largest exact 16:9 preview size.
			if (!supportedPictureSizes.contains(landscape_preferred_size) || !supportedPreviewSizes.contains(landscape_preferred_size)) { // landscape_preferred_size not found, looking for 16:9
				int tmp_width = 0;
				int tmp_height = 0;
				lstPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
				for (Camera.Size picture_size : lstPreviewSizes) {
					if (picture_size.width * 9 == picture_size.height * 16) {
						if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				// Writes even a 0x0 result, replacing what an earlier call left for this lens.
				if (camera_front) {
					selected_preview_width_FRONT_LANDSCAPE = tmp_width;
					selected_preview_height_FRONT_LANDSCAPE = tmp_height;
				} else if (!camera_front) {
					selected_preview_width_BACK_LANDSCAPE = tmp_width;
					selected_preview_height_BACK_LANDSCAPE = tmp_height;
				}

				if (camera_front) {
					if (selected_preview_width_FRONT_LANDSCAPE==0 && selected_preview_height_FRONT_LANDSCAPE==0) {
					}
				} else if (!camera_front) {
					if (selected_preview_width_BACK_LANDSCAPE==0 && selected_preview_height_BACK_LANDSCAPE==0) {
					}
				}

				// With no 16:9 preview size, preview and picture both fall back to 4:3, and the
				// frame is recorded as "4:3".
				if (tmp_width==0 && tmp_height==0) { // Still not found?
					tmp_width = 0;
					tmp_height = 0;
					lstPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
					for (Camera.Size picture_size : lstPreviewSizes) {
						if (picture_size.width * 3 == picture_size.height * 4) {
							if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}
					if (camera_front) {
						selected_preview_width_FRONT_LANDSCAPE = tmp_width;
						selected_preview_height_FRONT_LANDSCAPE = tmp_height;
					} else if (!camera_front) {
						selected_preview_width_BACK_LANDSCAPE = tmp_width;
						selected_preview_height_BACK_LANDSCAPE = tmp_height;
					}

					if (camera_front) {
						if (selected_preview_width_FRONT_LANDSCAPE==0 && selected_preview_height_FRONT_LANDSCAPE==0) {
						}
					} else if (!camera_front) {
						if (selected_preview_width_BACK_LANDSCAPE==0 && selected_preview_height_BACK_LANDSCAPE==0) {
						}
					}

					tmp_width = 0;
					tmp_height = 0;
					lstPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
					for (Camera.Size picture_size : lstPictureSizes) {
						if (picture_size.width * 3 == picture_size.height * 4) {
							// Among 4:3 sizes this pair test passes only for 1280x960, which is
							// taken at once and ends the loop, even over a larger 4:3 size seen
							// earlier; without it, the largest 4:3 size wins.
							if ((picture_size.width == 1280 || picture_size.width == 960) &&
									(picture_size.height == 1280 || picture_size.height == 960)) {
								if (picture_size.width == 1280 && picture_size.height == 960) {
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								} else {
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}
								
								break;
							}
							else if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}
					if (camera_front) {
						selected_picture_width_FRONT_LANDSCAPE = tmp_width;
						selected_picture_height_FRONT_LANDSCAPE = tmp_height;
					} else if (!camera_front) {
						selected_picture_width_BACK_LANDSCAPE = tmp_width;
						selected_picture_height_BACK_LANDSCAPE = tmp_height;
					}

					if (camera_front) {
						if (selected_picture_width_FRONT_LANDSCAPE == 0 && selected_picture_height_FRONT_LANDSCAPE == 0) {
						}
					} else if (!camera_front) {
						if (selected_picture_width_BACK_LANDSCAPE == 0 && selected_picture_height_BACK_LANDSCAPE == 0) {
						}
					}

					// Recorded even when no 4:3 size was found, so the frame is still shaped 4:3.
					if (camera_front) {
						preview_resolution_FRONT_LANDASCAPE = "4:3";
					} else {
						preview_resolution_BACK_LANDASCAPE = "4:3";
					}
				} else { // tmp_width != 0 || tmp_height != 0
					tmp_width = 0;
					tmp_height = 0;
					lstPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
					for (Camera.Size picture_size : lstPictureSizes) {
						if (picture_size.width * 9 == picture_size.height * 16) {
							// Only 1280x720 passes this pair test among 16:9 sizes (11520 on both
							// sides), so it wins as soon as it is listed; otherwise the largest
							// 16:9 picture size is kept.
							if ((picture_size.width == 1280 || picture_size.width == 720) &&
									(picture_size.height == 1280 || picture_size.height == 720)) {
								if (picture_size.width == 1280 && picture_size.height == 720) {
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								} else {
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}
								
								break;
							}
							else if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}
					if (camera_front) {
						selected_picture_width_FRONT_LANDSCAPE = tmp_width;
						selected_picture_height_FRONT_LANDSCAPE = tmp_height;
					} else if (!camera_front) {
						selected_picture_width_BACK_LANDSCAPE = tmp_width;
						selected_picture_height_BACK_LANDSCAPE = tmp_height;
					}

					if (camera_front) {
						if (selected_picture_width_FRONT_LANDSCAPE == 0 && selected_picture_height_FRONT_LANDSCAPE == 0) {
						}
					} else if (!camera_front) {
						if (selected_picture_width_BACK_LANDSCAPE == 0 && selected_picture_height_BACK_LANDSCAPE == 0) {
						}
					}

					if (camera_front) {
						preview_resolution_FRONT_LANDASCAPE = "16:9";
					} else {
						preview_resolution_BACK_LANDASCAPE = "16:9";
					}
				}
			}
		} else { // Portrait
			// Portrait mirrors the landscape branch with the ratios swapped: 4:3 first, 16:9 as
			// the fallback.
			if (!supportedPictureSizes.contains(portrait_preferred_size) || !supportedPreviewSizes.contains(portrait_preferred_size)) { // portrait_preferred_size not found, looking for 4:3
				int tmp_width = 0;
				int tmp_height = 0;
				lstPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
				for (Camera.Size picture_size : lstPreviewSizes) {
					// As in the other searches, only sizes wider than tall can pass this 4:3 test.
					if (picture_size.width * 3 == picture_size.height * 4) {
						if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				if (camera_front) {
					selected_preview_width_FRONT_PORTRAIT = tmp_width;
					selected_preview_height_FRONT_PORTRAIT = tmp_height;
				} else if (!camera_front) {
					selected_preview_width_BACK_PORTRAIT = tmp_width;
					selected_preview_height_BACK_PORTRAIT = tmp_height;
				}

				if (camera_front) {
					if (selected_preview_width_FRONT_PORTRAIT==0 && selected_preview_height_FRONT_PORTRAIT==0) {
					}
				} else if (!camera_front) {
					if (selected_preview_width_BACK_PORTRAIT==0 && selected_preview_height_BACK_PORTRAIT==0) {
					}
				}

				// With no 4:3 preview size, preview and picture fall back to 16:9, and the frame
				// to a full-height 9:16 shape.
				if (tmp_width==0 && tmp_height==0) { // Still not found?
					tmp_width = 0;
					tmp_height = 0;
					lstPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
					for (Camera.Size picture_size : lstPreviewSizes) {
						if (picture_size.width * 9 == picture_size.height * 16) {
							if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}
					if (camera_front) {
						selected_preview_width_FRONT_PORTRAIT = tmp_width;
						selected_preview_height_FRONT_PORTRAIT = tmp_height;
					} else if (!camera_front) {
						selected_preview_width_BACK_PORTRAIT = tmp_width;
						selected_preview_height_BACK_PORTRAIT = tmp_height;
					}

					if (camera_front) {
						if (selected_preview_width_FRONT_PORTRAIT==0 && selected_preview_height_FRONT_PORTRAIT==0) {
						}
					} else if (!camera_front) {
						if (selected_preview_width_BACK_PORTRAIT==0 && selected_preview_height_BACK_PORTRAIT==0) {
						}
					}

					tmp_width = 0;
					tmp_height = 0;
					lstPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
					for (Camera.Size picture_size : lstPictureSizes) {
						if (picture_size.width * 9 == picture_size.height * 16) {
							// Same 1280x720 preference as the landscape 16:9 picture search.
							if ((picture_size.width == 1280 || picture_size.width == 720) &&
									(picture_size.height == 1280 || picture_size.height == 720)) {
								if (picture_size.width == 1280 && picture_size.height == 720) {
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								} else {
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}
								
								break;
							}
							else if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}
					if (camera_front) {
						selected_picture_width_FRONT_PORTRAIT = tmp_width;
						selected_picture_height_FRONT_PORTRAIT = tmp_height;
					} else if (!camera_front) {
						selected_picture_width_BACK_PORTRAIT = tmp_width;
						selected_picture_height_BACK_PORTRAIT = tmp_height;
					}

					if (camera_front) {
						if (selected_picture_width_FRONT_PORTRAIT == 0 && selected_picture_height_FRONT_PORTRAIT == 0) {
						}
					} else if (!camera_front) {
						if (selected_picture_width_BACK_PORTRAIT == 0 && selected_picture_height_BACK_PORTRAIT == 0) {
						}
					}

					if (camera_front) {
						preview_resolution_FRONT_PORTRAIT = "16:9";
					} else {
						preview_resolution_BACK_PORTRAIT = "16:9";
					}
				} else { // tmp_width != 0 || tmp_height != 0
					tmp_width = 0;
					tmp_height = 0;
					lstPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
					for (Camera.Size picture_size : lstPictureSizes) {
						if (picture_size.width * 3 == picture_size.height * 4) {
							// Same 1280x960 preference as the landscape 4:3 picture search.
							if ((picture_size.width == 1280 || picture_size.width == 960) &&
									(picture_size.height == 1280 || picture_size.height == 960)) {
								if (picture_size.width == 1280 && picture_size.height == 960) {
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								} else {
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}
								
								break;
							}
							else if (picture_size.width > tmp_width && picture_size.height > tmp_height) {
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}
					if (camera_front) {
						selected_picture_width_FRONT_PORTRAIT = tmp_width;
						selected_picture_height_FRONT_PORTRAIT = tmp_height;
					} else if (!camera_front) {
						selected_picture_width_BACK_PORTRAIT = tmp_width;
						selected_picture_height_BACK_PORTRAIT = tmp_height;
					}

					if (camera_front) {
						if (selected_picture_width_FRONT_PORTRAIT == 0 && selected_picture_height_FRONT_PORTRAIT == 0) {
						}
					} else if (!camera_front) {
						if (selected_picture_width_BACK_PORTRAIT == 0 && selected_picture_height_BACK_PORTRAIT == 0) {
						}
					}

					if (camera_front) {
						preview_resolution_FRONT_PORTRAIT = "4:3";
					} else {
						preview_resolution_BACK_PORTRAIT = "4:3";
					}
				}
			}
		}

		// Fills one Parameters copy with the stored sizes for this facing and orientation; a
		// branch that skipped its search applies whatever earlier calls left, or 0.
		Camera.Parameters params = mCamera.getParameters();
		// A size that no search found (0 x 0) keeps the one the camera has now.
		Camera.Size current_preview_size = params.getPreviewSize();
		Camera.Size current_picture_size = params.getPictureSize();
		if (camera_front) {
			if (landscape) { // Landscape
				params.setPreviewSize(selected_preview_width_FRONT_LANDSCAPE, selected_preview_height_FRONT_LANDSCAPE);
				params.setPictureSize(selected_picture_width_FRONT_LANDSCAPE, selected_picture_height_FRONT_LANDSCAPE);
			} else { // Portrait
				params.setPreviewSize(selected_preview_width_FRONT_PORTRAIT, selected_preview_height_FRONT_PORTRAIT);
				params.setPictureSize(selected_picture_width_FRONT_PORTRAIT, selected_picture_height_FRONT_PORTRAIT);
			}
		} else { // Back
			if (landscape) { // Landscape
				params.setPreviewSize(selected_preview_width_BACK_LANDSCAPE, selected_preview_height_BACK_LANDSCAPE);
				params.setPictureSize(selected_picture_width_BACK_LANDSCAPE, selected_picture_height_BACK_LANDSCAPE);
			} else { // Portrait
				params.setPreviewSize(selected_preview_width_BACK_PORTRAIT, selected_preview_height_BACK_PORTRAIT);
				params.setPictureSize(selected_picture_width_BACK_PORTRAIT, selected_picture_height_BACK_PORTRAIT);
			}
		}

		// The Camera API expects the preview to be stopped before its size changes; this method
		// never restarts it, so the caller has to call startPreview afterwards.
		mCamera.stopPreview();
		if (params.getPreviewSize().width == 0) {
			params.setPreviewSize(current_preview_size.width, current_preview_size.height);
		}
		if (params.getPictureSize().width == 0) {
			params.setPictureSize(current_picture_size.width, current_picture_size.height);
		}
		mCamera.setParameters(params);

		// Shapes the frame from the recorded ratio; if the ratio field holds neither "4:3" nor
		// "16:9", the frame keeps its current params.
		if (camera_front) {
			if (landscape) { // Landscape
				if (preview_resolution_FRONT_LANDASCAPE.equals("4:3")) {
					int frame_height = size.y;
					// 1080 high gives 1440 wide; on a 1920x1080 screen, topMargin is 0 and
					// leftMargin is 240.
					int frame_width = frame_height * 1280 / 960;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				} else if (preview_resolution_FRONT_LANDASCAPE.equals("16:9")) {
					int frame_width = size.x;
					// Full width at 16:9: 1920 wide gives 1080 high, so a 1920x1080 screen gets
					// both margins 0, and a taller screen centres the frame vertically.
					int frame_height = frame_width * 9 / 16;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				}
			} else if (!landscape) { // Portrait
				if (preview_resolution_FRONT_PORTRAIT.equals("4:3")) {
					int frame_width = size.x;
					// Portrait 4:3 fills the width: 1080 gives 1440 high, centred on a 1920-high
					// screen with topMargin 240.
					int frame_height = frame_width * 1280 / 960;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				} else if (preview_resolution_FRONT_PORTRAIT.equals("16:9")) {
					// Portrait 16:9 keeps the full height and is 9:16 across it.
					// 1920 high gives 1080 wide and leftMargin (1080 - 1080) / 2 = 0.
					int frame_height = size.y;
					int frame_width = frame_height * 9 / 16;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				}
			}
		} else if (!camera_front) { // Back
			if (landscape) { // Landscape
				if (preview_resolution_BACK_LANDASCAPE.equals("4:3")) {
					int frame_height = size.y;
					int frame_width = frame_height * 1280 / 960;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				} else if (preview_resolution_BACK_LANDASCAPE.equals("16:9")) {
					int frame_width = size.x;
					int frame_height = frame_width * 9 / 16;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				}
			} else if (!landscape) { // Portrait
				if (preview_resolution_BACK_PORTRAIT.equals("4:3")) {
					int frame_width = size.x;
					int frame_height = frame_width * 1280 / 960;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				} else if (preview_resolution_BACK_PORTRAIT.equals("16:9")) {
					int frame_height = size.y;
					int frame_width = frame_height * 9 / 16;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					// The frame is full height, so topMargin works out to 0, while the width is
					// centred as for the front lens.
					preview_frame_layoutParams.topMargin = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				}
			}
		}
	}
}
