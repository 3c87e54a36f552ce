/*
 * Stores one user's images, plus optionally one contact's, as JPEG files on external storage named
 * by the md5 of each image URL, and turns saved thumbnails into drawables. The two-argument
 * constructor prepares the user's original and thumb folders; the three-argument one also prepares
 * the contact folders used by the saveUser*, loadUser*, createUserThumbnail and userOriginalFile
 * methods. A folder field is null when storage is not mounted or the folder can't be made, and the
 * methods that build a path from it return false or null then. The in-memory cache stays null
 * until resetCache is called, and clearCache nulls it again, so until then every load decodes from
 * disk. The static saveNormalizedImage turns a camera photo upright according to its EXIF
 * orientation before upload.
 */
package com.mivinex.lvban.module.userinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.imagefetcher.ImageScaler;
import com.mivinex.lvban.common.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class to store and cache user and contact images.
 */
public final class UserImageCache {

	/**
	 * The user's own folders, from userDir; null when external storage was unusable in the
	 * constructor.
	 */
	private File thumbDir, originalDir;
	/**
	 * Contact folders, set only by the three-argument constructor; they stay null after the
	 * two-argument one, so every contact method then returns false or null.
	 */
	private File userOriginalDir, userThumbDir;
	/**
	 * Static because the static folder helpers use it for their toast; each new instance
	 * overwrites it with its application context.
	 */
	private static Context appContext;

	private ImageScaler imageScaler;

	/**
	 * Base size in dp; the constructor multiplies it by the screen density, so a density of 2.0
	 * gives 144 pixels.
	 */
	private int thumbWidth = 72;
	private int thumbHeight = 72;
	/**
	 * Holds both plain thumbnails, keyed by md5 file name, and circular ones, keyed by raw URL;
	 * null until resetCache.
	 */
	private LruCache<String, BitmapDrawable> memCache;
	private Resources resources;

	public UserImageCache(Context context, long uid) {

		// Must be set before userDir runs, because userDir shows its failure toast with this
		// context.
		appContext = context.getApplicationContext();
		originalDir = userDir(uid, "original/");
		thumbDir = userDir(uid, "thumb/");
		imageScaler = new ImageScaler(appContext);
		resources = appContext.getResources();
		final float density = resources.getDisplayMetrics().density;
		// The compound assignment truncates back to int: 72 × 1.33 = 95.76 becomes 95.
		thumbWidth *= density;
		thumbHeight *= density;
	}

	public UserImageCache(Context context, long uid, long targetUid) {

		this(context, uid);
		userOriginalDir = contactImageDir(uid, targetUid, "original/");
		userThumbDir = contactImageDir(uid, targetUid, "thumb/");
	}

	/**
	 * Builds the layout <external storage>/mivinex/lvban/contact/<uid>/<targetUid>/image/<dirName>.
	 */
	private static File contactImageDir(long uid, long targetUid,
			String dirName) {

		File dir = null;
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if (mounted) {
			StringBuilder sb = new StringBuilder();
			sb.append("/mivinex/lvban/contact/").append(uid)
					.append(File.separatorChar).append(targetUid)
					.append(File.separatorChar).append("image/")
					.append(dirName);
			String path = sb.toString();
			File sdDir = Environment.getExternalStorageDirectory();
			dir = new File(sdDir + path);
			// mkdirs returns false also when the folder already exists, so success is decided by
			// the exists check below, not here.
			if (!dir.mkdirs() && !dir.exists()) {
			}
		}

		// Covers both an unmounted card and a failed mkdirs; the caller gets null and the user
		// sees a toast.
		if (dir == null || !dir.exists()) {
			AppUtils.showToast(appContext, "无法创建文件，请检查SD卡");
			dir = null;
		}
		return dir;
	}

	/**
	 * Builds the layout <external storage>/mivinex/lvban/user/<uid>/<dirName>.
	 */
	private static File userDir(long uid, String dirName) {

		File dir = null;
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if (mounted) {
			StringBuilder sb = new StringBuilder();
			sb.append("/mivinex/lvban/user/").append(uid)
					.append(File.separatorChar).append(dirName);
			String path = sb.toString();
			File sdDir = Environment.getExternalStorageDirectory();
			dir = new File(sdDir + path);
			if (!dir.mkdirs() && !dir.exists()) {
			}

			// The .nomedia file keeps the media scanner from listing cached images under
			// /mivinex/lvban in galleries.
			File nomedia = new File(sdDir + "/mivinex/lvban/.nomedia");
			if (!nomedia.exists()) {
				try {
					String msg = "createNewFile:" + "/mivinex/lvban/.nomedia";
					Logger.logInfo("ImagesHelper", msg);
					nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		if (dir == null || !dir.exists()) {
			AppUtils.showToast(appContext, "无法创建文件，请检查SD卡");
			dir = null;
		}

		return dir;
	}

	/**
	 * Copies the stream byte by byte through 8 KB buffers into output; on an IOException the
	 * partial file is deleted and false returned. Closing the buffered reader in finally also
	 * closes the caller's stream.
	 */
	private static boolean copyStream(File output, InputStream is) {

		boolean ret = false;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		int i = 0;
		try {
			bis = new BufferedInputStream(is, 8 * 1024);
			bos = new BufferedOutputStream(new FileOutputStream(output),
					8 * 1024);

			while ((i = bis.read()) != -1) {
				bos.write(i);
			}
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
			output.delete();
		} finally {

			try {
				if (bos != null) {
					// Flush before close so the last buffered bytes reach the file.
					bos.flush();
					bos.close();
				}

				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Returns the path to upload: the input path when EXIF shows no rotation or decoding fails,
	 * otherwise a rotated copy named with "_normal" before the last dot, so /x/a.jpg becomes
	 * /x/a_normal.jpg and a path with no dot gets "_normal" appended. The copy is decoded with the
	 * sample size ImageScaler.computeSampleSize picks for 960×960.
	 */
	public static String saveNormalizedImage(String fileFromCamera) {

		String fileToUpload = fileFromCamera;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		Matrix matrix = null;

		int orientation = exifRotation(fileFromCamera);

		// exifRotation only returns 0, 90, 180 or 270, so rotation work happens only for a real
		// quarter-turn tag.
		int rotate = orientation > 0 ? orientation : 0;

		Bitmap bitmap = null;
		Bitmap newBitmap = null;
		if (rotate > 0) {

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass reads only the dimensions, which computeSampleSize needs before the
				// real decode.
				options.inJustDecodeBounds = true;
				options.inSampleSize = 1;
				BitmapFactory.decodeFile(fileFromCamera, options);
				int scale = ImageScaler.computeSampleSize(options, 960, 960);
				options.inSampleSize = scale;
				options.inJustDecodeBounds = false;
				matrix = new Matrix();
				matrix.setRotate(rotate);
				fis = new FileInputStream(fileFromCamera);
				bitmap = BitmapFactory.decodeStream(fis, null, options);
				if (bitmap != null) {
					newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {

				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// The source bitmap is released here; only the rotated copy is kept for writing.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

			// Decode failed or the file was missing, so the unrotated original is uploaded.
			if (newBitmap == null) {
				return fileToUpload;
			}

			// 保存到新的图片文件
			String newFile = null;

			if (!TextUtils.isEmpty(fileFromCamera)) {
				int lastDotIndex = fileFromCamera.lastIndexOf(".");
				if (lastDotIndex != -1) {
					String nameWithoutSuffix = fileFromCamera.substring(0,
							lastDotIndex);
					String fileName = nameWithoutSuffix + "_normal";
					newFile = fileName
							+ fileFromCamera.substring(fileFromCamera
									.lastIndexOf("."));
				} else {
					newFile = fileFromCamera + "_normal";
				}
			}

			File normalFile = new File(newFile);
			if (!normalFile.exists()) {
				try {
					normalFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				fos = new FileOutputStream(normalFile);
				// Quality 100 keeps the rotated copy as close to the camera image as JPEG allows.
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// On a write failure the original path is returned instead of the new file.
				newFile = fileFromCamera;
			} catch (IOException e) {
				e.printStackTrace();
				newFile = fileFromCamera;
			} finally {

				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (newBitmap != null && !newBitmap.isRecycled()) {
					newBitmap.recycle();
				}
			}
			fileToUpload = newFile;
		}

		return fileToUpload;
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees; a missing tag (-1), the mirrored
	 * orientations, an empty path or an unreadable file all give 0.
	 */
	private static int exifRotation(String filePath) {

		int rotate = 0;
		if (!TextUtils.isEmpty(filePath)) {
			ExifInterface exifInterface = null;
			try {
				exifInterface = new ExifInterface(filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 读取图片中相机方向信息
			if (exifInterface != null) {
				int ori = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, -1);
				switch (ori) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotate = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotate = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotate = 270;
						break;
					default:
						break;
				}
			}
		}
		return rotate;
	}

	public void resetCache() {

		clearCache();
		// LruCache's default sizeOf counts entries, so this holds up to 1024 drawables before
		// evicting the least recently used.
		this.memCache = new LruCache<String, BitmapDrawable>(1024);
	}

	/**
	 * Rewrites the file in place as a quality-60 JPEG fitted into a square box: 960 pixels
	 * normally, 540 on a GPRS or 1xRTT mobile link. Returns false when the file is missing or
	 * cannot be decoded or scaled, leaving it untouched in those cases.
	 */
	public boolean saveScaledJpeg(Context context, File file)
	{

		boolean ret = false;
		FileOutputStream fos = null;

		if (file != null && file.exists()) {
			BitmapFactory.Options options = null;
			Bitmap originalBitmap = null;
			Bitmap scaledBitmap = null;

			try {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inSampleSize = 1;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);

				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				// 1 means a slow mobile link, 2 the default (also used with no active network), 3
				// Wi-Fi; only 1 changes the box size.
				int netType = 2;

				if (ni != null) {
					int type = ni.getType();
					int subType = ni.getSubtype();
					if (type == ConnectivityManager.TYPE_WIFI) {
						netType = 3;
					} else {
						switch (subType) {
							case TelephonyManager.NETWORK_TYPE_GPRS:
							case TelephonyManager.NETWORK_TYPE_1xRTT:
								netType = 1;
								break;
							default:
								break;
						}
					}
				}

				int maxWidth = 960;
				if (netType == 1) {
					maxWidth = 540;
				}

				// fit the image into a maxWidth x maxWidth box, keeping its aspect ratio
				int[] dest = new int[2];
				float srcWidth = options.outWidth;
				float srcHeight = options.outHeight;
				float ratio = srcWidth / srcHeight;
				if (!(srcWidth > maxWidth) && !(srcHeight > maxWidth)) {
					dest[0] = (int) srcWidth;
					dest[1] = (int) srcHeight;
				} else if (srcWidth > srcHeight) {
					dest[0] = maxWidth;
					dest[1] = (int) (maxWidth / ratio);
				} else {
					dest[0] = (int) (maxWidth * ratio);
					dest[1] = maxWidth;
				}

				// Sampling first keeps the decoded bitmap small; the matrix below then scales it
				// to the exact target.
				options.inSampleSize = ImageScaler.computeSampleSize(options,
						dest[0], dest[1]);
				options.inJustDecodeBounds = false;

				originalBitmap = BitmapFactory.decodeFile(
						file.getAbsolutePath(), options);
				if (originalBitmap == null) {
					// Returning inside the try still runs the finally block, so bitmaps and the
					// stream are released.
					return ret;
				} else {
					// After the real decode, outWidth and outHeight hold the sampled size; if
					// sampling gave 1500×1000, factors of 0.64 bring it to 960×640.
					int w = options.outWidth;
					int h = options.outHeight;
					float scaleWidth = ((float) dest[0]) / w;
					float scaleHeight = ((float) dest[1]) / h;
					// 取得想要缩放的matrix参数
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, matrix, false);

					if (scaledBitmap == null) {
						return ret;
					}
				}

				// false truncates the file, so the scaled JPEG replaces the original bytes.
				fos = new FileOutputStream(file, false);
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				ret = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {

				if (originalBitmap != null) {
					originalBitmap.recycle();
				}

				if (scaledBitmap != null) {
					scaledBitmap.recycle();
				}

				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Writes the stream to the user thumb folder under md5(url).jpg. If that file already exists
	 * it returns true without reading or closing the stream.
	 */
	public boolean saveThumbStream(InputStream is, String url) {

		boolean ret = false;
		if (is != null && !TextUtils.isEmpty(url) && thumbDir != null) {
			String thumbName = AppUtils.md5(url) + ".jpg";
			File thumb = new File(thumbDir, thumbName);
			if (thumb.exists()) {
				ret = true;
			} else {
				ret = copyStream(thumb, is);
			}
		}
		return ret;
	}

	public boolean hasThumb(String url) {

		boolean exists = false;
		if (thumbDir == null) {
			exists = false;
		} else {
			String thumbName = AppUtils.md5(url) + ".jpg";
			File thumb = new File(thumbDir, thumbName);
			exists = thumb.exists();
		}
		return exists;
	}

	/**
	 * Makes the thumbnail stored under thumbUrl's name from the original stored under
	 * originalUrl's name, decoded by ImageScaler.decodeScaledBitmap at the density-scaled thumb
	 * size and saved as a quality-40 JPEG. An existing thumbnail is reused as is.
	 */
	public boolean createThumbFromFile(String thumbUrl, String originalUrl) {

		boolean ret;
		if (thumbDir == null) {
			ret = false;
		} else {
			String thumbName = AppUtils.md5(thumbUrl) + ".jpg";
			File thumb = new File(thumbDir, thumbName);

			if (thumb.exists()) {
				ret = true;

			} else {
				File originalFile = originalFile(originalUrl);
				ret = false;
				if (originalFile != null && originalFile.exists()) {
					Bitmap bitmap = ImageScaler.decodeScaledBitmap(
							originalFile.getAbsolutePath(),
							thumbWidth, thumbHeight);
					if (bitmap != null) {
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(thumb);
							bitmap.compress(
									Bitmap.CompressFormat.JPEG, 40,
									fos);
							ret = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {

							if (bitmap != null) {
								bitmap.recycle();
							}

							if (fos != null) {
								try {
									fos.flush();
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Contact-folder thumbnail builder; it copies the size that imageScaler.getImageSize gives for
	 * the original into thumbSize, when given, and writes a quality-40 JPEG scaled to exactly that
	 * size.
	 */
	public boolean createUserThumbnail(String thumbUrl, String originalUrl,
									   float[] thumbSize) {

		boolean ret;
		if (userThumbDir == null) {
			ret = false;
		} else {
			String thumbName = AppUtils.md5(thumbUrl) + ".jpg";
			File thumb = new File(userThumbDir, thumbName);

			if (thumb.exists()) {
				ret = true;

			} else {
				File originalFile = userOriginalFile(originalUrl);
				ret = false;
				FileOutputStream fos = null;
				if (originalFile != null && originalFile.exists()) {
					float[] originalSize = imageScaler.getImageSize(originalFile.getAbsolutePath());
					if (thumbSize != null) {
						thumbSize[0] = originalSize[0];
						thumbSize[1] = originalSize[1];
					}

					Bitmap bitmap = ImageScaler.decodeScaledBitmap(
							originalFile.getAbsolutePath(),
							(int)originalSize[0], (int)originalSize[1]);

					if (bitmap != null) {
						Bitmap scaledBitmap = null;
						try {
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							// The decoded bitmap may differ from the reported size, so these
							// factors stretch it back to originalSize exactly.
							float scaleWidth = originalSize[0] / w;
							float scaleHeight = originalSize[1] / h;
							// 取得想要缩放的matrix参数
							Matrix matrix = new Matrix();
							matrix.postScale(scaleWidth, scaleHeight);
							scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
							if (scaledBitmap != null) {
								fos = new FileOutputStream(thumb);
								scaledBitmap.compress(
										Bitmap.CompressFormat.JPEG, 40,
										fos);
							}
							ret = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {

							if (bitmap != null) {
								bitmap.recycle();
							}

							if (scaledBitmap != null) {
								scaledBitmap.recycle();
							}

							if (fos != null) {
								try {
									fos.flush();
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Looks the thumbnail up in the memory cache by its file name, otherwise decodes the file at
	 * full size, passes it through ImageFetcher.fitBitmap and caches the result when the cache
	 * exists.
	 */
	public Drawable loadThumb(String url) {

		Drawable drawable = null;
		if (thumbDir != null) {
			String thumbName = AppUtils.md5(url) + ".jpg";
			if (memCache != null) {
				drawable = memCache.get(thumbName);
			}

			if (drawable == null) {
				Bitmap bitmap = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = false;
				File thumbFile = new File(thumbDir, thumbName);
				bitmap = BitmapFactory.decodeFile(
						thumbFile.getAbsolutePath(), options);

				if (bitmap != null) {
					Bitmap fitted = ImageFetcher.fitBitmap(bitmap);
					drawable = new BitmapDrawable(resources, fitted);
					if (memCache != null) {
						memCache.put(thumbName, (BitmapDrawable) drawable);
					}
				} else {
					// A file that can't be decoded is deleted, so hasThumb reports false
					// afterwards and the thumbnail can be saved again.
					thumbFile.delete();
				}
			}
		}
		return drawable;
	}

	/**
	 * After this, loads still work but store nothing in memory until resetCache makes a new cache.
	 */
	public void clearCache() {

		if (this.memCache != null) {
			this.memCache.evictAll();
			this.memCache = null;
		}
	}

	/**
	 * Same as saveThumbStream but into the original folder; an existing file means true with the
	 * stream left unread.
	 */
	public boolean saveOriginalStream(InputStream is, String url) {

		boolean ret = false;
		if (is != null && !TextUtils.isEmpty(url) && originalDir != null) {
			String originalName = AppUtils.md5(url) + ".jpg";
			File original = new File(originalDir, originalName);
			if (original.exists()) {
				ret = true;
			} else {
				ret = copyStream(original, is);
			}
		}

		return ret;
	}

	/**
	 * Returns a circular version of the thumbnail, cached under the raw URL so it does not collide
	 * with the plain one, which loadThumb caches under the md5 name.
	 */
	public Drawable loadProcessedThumb(String url) {

		Drawable drawable = null;
		if (memCache != null) {
			Drawable cached = memCache.get(url);
			if (cached != null) {
				return cached;
			}
		}

		drawable = loadThumb(url);
		// loadThumb returns null when no folder or no readable file exists; then null is returned
		// and nothing is cached.
		if (drawable instanceof BitmapDrawable) {

			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

			final Bitmap processed = ImageFetcher.createCircleBitmap(bitmap);

			if (processed != null) {
				drawable = new BitmapDrawable(resources, processed);

				if (memCache != null) {
					memCache.put(url, (BitmapDrawable) drawable);
				}
			}
		}
		return drawable;
	}

	/**
	 * Checks only the user's own folders, not the contact folders.
	 */
	public boolean hasDirs() {

		boolean dirFine = thumbDir != null && originalDir != null;
		return dirFine;
	}

	public boolean saveUserOriginalStream(InputStream is, String url) {

		boolean ret = false;
		if (is != null && !TextUtils.isEmpty(url)
				&& userOriginalDir != null) {
			String originalName = AppUtils.md5(url) + ".jpg";

			File original = new File(userOriginalDir, originalName);
			if (original.exists()) {
				ret = true;
			} else {
				ret = copyStream(original, is);
			}
		}
		return ret;
	}

	/**
	 * Names a new file img<current time in milliseconds>.jpg in the contact original folder; it
	 * only builds the path without creating the file, and returns null without that folder.
	 */
	public File newUserImageFile() {

		File file = null;

		StringBuilder builder = new StringBuilder();
		String extname = null;
		if (TextUtils.isEmpty(extname)) {
			String timestamp = String.valueOf(System.currentTimeMillis());
			builder.append("img").append(timestamp).append(".").append("jpg");
		} else {
			builder.append(extname);
		}

		if (userOriginalDir != null) {
			file = new File(userOriginalDir, builder.toString());
		}

		return file;
	}

	/**
	 * Returns the path where an original for url would be stored, whether or not the file exists;
	 * null for an empty url or a missing folder.
	 */
	public File originalFile(String url) {

		File original = null;
		if (!TextUtils.isEmpty(url) && originalDir != null) {
			String originalName = AppUtils.md5(url) + ".jpg";
			original = new File(originalDir, originalName);
		}
		return original;
	}

	/**
	 * Contact-folder counterpart of saveThumbStream, with the same rule for files that already
	 * exist.
	 */
	public boolean saveUserThumbStream(InputStream is, String url) {

		boolean ret = false;
		if (is != null && !TextUtils.isEmpty(url) && userThumbDir != null) {
			String thumbName = AppUtils.md5(url) + ".jpg";
			File thumb = new File(userThumbDir, thumbName);
			if (thumb.exists()) {
				ret = true;
			} else {
				ret = copyStream(thumb, is);
			}
		}
		return ret;
	}

	/**
	 * Same steps as loadThumb but reading the contact thumb folder; it uses the same md5-name keys
	 * in the shared cache, so one URL maps to a single cached entry for both folders.
	 */
	public Drawable loadUserThumb(String url) {

		Drawable drawable = null;
		if (userThumbDir != null) {
			String thumbName = AppUtils.md5(url) + ".jpg";
			if (memCache != null) {
				drawable = memCache.get(thumbName);
			}

			if (drawable == null) {
				Bitmap bitmap = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = false;
				File thumbFile = new File(userThumbDir, thumbName);
				bitmap = BitmapFactory.decodeFile(
						thumbFile.getAbsolutePath(), options);

				if (bitmap != null) {
					Bitmap fitted = ImageFetcher.fitBitmap(bitmap);
					drawable = new BitmapDrawable(resources, fitted);
					if (memCache != null) {
						memCache.put(thumbName, (BitmapDrawable) drawable);
					}
				} else {
					thumbFile.delete();
				}
			}
		}
		return drawable;
	}

	/**
	 * Contact-folder counterpart of originalFile; gives only the path, and createUserThumbnail
	 * reads its source from here.
	 */
	public File userOriginalFile(String url) {

		File original = null;
		if (!TextUtils.isEmpty(url) && userOriginalDir != null) {
			String originalName = AppUtils.md5(url) + ".jpg";
			original = new File(userOriginalDir, originalName);
		}
		return original;
	}

}
