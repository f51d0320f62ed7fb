/*
 * Lays out the app's folders on external storage and under the internal files dir, keyed to the
 * logged-in student when there is one, and saves or reads serialized objects and bitmaps there.
 * The path fields are built when the class loads, so the global context must exist by then.
 * Getters create their folder before returning it, which lets clearCache delete folders freely:
 * the next getter call makes them again.
 */
package com.velronia.juhelper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velronia.juhelper.AppGlobalContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 缓存辅助类
 */
public class CacheHelper {

	// 内部存储根路径
	private static String path = AppGlobalContext.getGlobalContext().getFilesDir().getAbsolutePath() + "/";

	// SD卡根路径
	public static final String DIR_EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/velronia/";

	// 临时文件存放地址
	public static final String DIR_SD_TEMP = DIR_EXTERNAL_ROOT + "temp/";

	// 下载的更新包的存放路径
	public static final String DIR_SD_UPDATE = DIR_EXTERNAL_ROOT + "update/";

	// SD卡上的缓存文件路径
	public static final String DIR_SD_CACHE = DIR_EXTERNAL_ROOT + "cache/";

	// SD卡上的图像存放路径
	public static final String DIR_SD_IMG = DIR_SD_CACHE + "image/";

	// 内存路径
	// 独立的，不随用户变化的缓存文件夹路径
	public static final String DIR_MEM_INDEPENDENT = path + "other/";

	// 用户头像缓存文件夹路径
	public static final String DIR_MEM_HEAD = path + "head/";

	// 用户缓存文件夹路径
	public static final String DIR_MEM_USER = path + "user/";

	/**
	 * 可安全清除的缓存文件夹的列表
	 */
	private static List<String> clearableCacheList = new ArrayList<String>() {
		{
			// Folders clearCache may delete. DIR_MEM_USER is left out, so per-user saved objects
			// survive, and DIR_SD_IMG sits inside DIR_SD_CACHE, so it goes with that folder.
			add(DIR_SD_TEMP);
			add(DIR_SD_UPDATE);
			add(DIR_SD_CACHE);
			add(DIR_MEM_INDEPENDENT);
			add(DIR_MEM_HEAD);
			add(path + "zipFiles/");
		}
	};

	// 从内存获得路径
	public static String getPath() {
		return path;
	}

	// 获取当前用户存储对象的根路径
	public static String getCurUserRoot() {
		String root = DIR_MEM_USER;
		// A logged-in user gets user/<student id>/ under the files dir; otherwise objects go to
		// the shared independent folder, so an object saved while logged out is not found by
		// readObject after login.
		if (AppGlobalContext.getGlobalContext().isLogin()) {
			root += AppGlobalContext.getGlobalContext().getLoginStuID() + "/";
		} else {
			root = DIR_MEM_INDEPENDENT;
		}
		FileHelper.createDir(root);
		return root;
	}

	/**
	 * 获取所有可安全清除的缓存的大小
	 */
	public static float getClearableCacheSize() {
		// Adds the FileHelper size of each listed folder, in megabytes.
		float sizeMB = 0;
		for (String path : clearableCacheList) {
			sizeMB += FileHelper.getSizeMB(path);
		}
		return sizeMB;
	}

	/**
	 * 清除所有能被安全清除的缓存
	 */
	public static void clearCache() {
		for (String path : clearableCacheList) {
			File file = new File(path);
			if (file.exists()) {
				if (file.isDirectory()) {
					FileHelper.deleteDir(file);
				} else {
					file.delete();
				}
			}
		}
		// Also drops the image loader's in-memory bitmaps, so images from the deleted folders are
		// not served from memory.
		ImageLoader.getInstance().clearMemoryCache();
	}

	public static String getUserHeadPath() {
		FileHelper.createDir(DIR_MEM_HEAD);
		return DIR_MEM_HEAD;
	}

	/*
	 * 将对象保存到内存
	 */
	public static void saveObject(Serializable s, String fileName) {
		saveObject(s, fileName, false);
	}

	/**
	 * 将对象保存到内存
	 * 
	 * @param s
	 *            要写的对象
	 * @param fileName
	 *            文件名
	 * @param independent
	 *            独立的，不随当前用户改变
	 */
	public static void saveObject(Serializable s, String fileName, boolean independent) {
		// The one-argument save and the one-argument read both use the per-user root, so a save
		// and its read must agree on independent to reach the same file.
		if (!independent) {
			doSaveObject(s, getCurUserRoot() + fileName);
		} else {
			doSaveObject(s, getIndependentFilePath() + fileName);
		}
	}

	public static void doSaveObject(Serializable s, String absPath) {
		File file = new File(absPath);
		try {
			// An existing file is overwritten. Any exception is caught and dropped without
			// logging, so the caller cannot tell whether the write happened.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(s);
			oos.flush();
			oos.close();
		} catch (Exception e) {
		}
	}

	/*
	 * 将对象保存到内存
	 */
	public static void saveObject(Serializable s, String fileName, String filePath) {
		// filePath must end with a separator, because the file name is appended to it directly.
		FileHelper.createDir(filePath);
		String spath = filePath + fileName;
		File file = new File(spath);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(s);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			LogHelper.logE("CacheHelper", "saveObject" + e.getMessage());
		} catch (IOException e) {
			LogHelper.logE("CacheHelper", "saveObject" + e.getMessage());
		}
	}

	/*
	 * 从内存获得对象
	 */
	public static Serializable readObject(String fileName) {
		return readObject(fileName, false);
	}

	/**
	 * 读取保存的对象
	 * 
	 * @param fileName
	 *            文件名
	 * @param independent
	 *            独立的，不随当前用户改变
	 */
	public static Serializable readObject(String fileName, boolean independent) {
		if (!independent) {
			return doReadObject(getCurUserRoot() + fileName);
		} else {
			return doReadObject(getIndependentFilePath() + fileName);
		}
	}

	public static Serializable doReadObject(String absPath) {
		// Stays null when the file is missing or unreadable, or when its content is not a
		// serializable object.
		Serializable s = null;
		File file = new File(absPath);
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			s = (Serializable) ois.readObject();
			ois.close();
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 获取临时文件夹路径
	 */
	public static String getTempFilePath() {
		FileHelper.createDir(DIR_SD_TEMP);
		return DIR_SD_TEMP;
	}

	/**
	 * 获取存放下载来的更新包的路径
	 */
	public static String getUpdateCachePath() {
		FileHelper.createDir(DIR_SD_UPDATE);
		return DIR_SD_UPDATE;
	}

	/**
	 * 获取存放缓存下来的图片的路径
	 */
	public static String getImageCachePath() {
		FileHelper.createDir(DIR_SD_IMG);
		return DIR_SD_IMG;
	}

	/**
	 * 获取存放应用自身的某些配置文件的路径
	 */
	public static String getIndependentFilePath() {
		FileHelper.createDir(DIR_MEM_INDEPENDENT);
		return DIR_MEM_INDEPENDENT;
	}

	/*
	 * 保存图片
	 */
	public static boolean savePicture(Bitmap image, String dstPath) {
		File dstFile = new File(dstPath);
		FileHelper.copyStream(image, dstFile);
		// Success is judged only by the destination file having a nonzero length after
		// FileHelper.copyStream.
		return dstFile.length() > 0;
	}

	/*
	 * 将文件保存到内存
	 */
	public static boolean savePicture(File file) {
		// The copy keeps the source name, but it is re-encoded as JPEG at quality 80 into the
		// files root, whatever the source format.
		String spath = path + file.getName();
		File files = new File(spath);

		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(files));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			return true;
		} catch (FileNotFoundException e) {
			LogHelper.logE("CacheHelper", "savePicture" + e.getMessage());
		} catch (IOException e) {
			LogHelper.logE("CacheHelper", "savePicture" + e.getMessage());
		}
		return false;
	}

	/*
	 * 从内存获得图片
	 */
	public static Bitmap readPicture(String fileName) {
		String spath = path + fileName;

		BitmapFactory.Options option = new BitmapFactory.Options();
		// inSampleSize 4 decodes at a quarter of each side, e.g. 1600x1200 becomes 400x300. A
		// missing or undecodable file gives null.
		option.inSampleSize = 4;
		Bitmap bm = BitmapFactory.decodeFile(spath, option);

		return bm;
	}

	/*
	 * 将图片以给定的名字存到内存
	 */
	public static void saveBitmap(String bitName, Bitmap bitmap) {
		// The name gets ".jpg" appended, e.g. "avatar" becomes avatar.jpg in the files root. An
		// existing file is deleted and recreated, then written at JPEG quality 100.
		File f = new File(path + bitName + ".jpg");
		FileOutputStream fOut = null;
		try {
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (IOException e) {
			LogHelper.logE("CacheHelper", "saveBitmap" + e.getMessage());
		}

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			LogHelper.logE("CacheHelper", "savePicture" + e.getMessage());
		}
	}
}
