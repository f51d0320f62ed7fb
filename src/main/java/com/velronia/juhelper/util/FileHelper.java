package com.velronia.juhelper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.apache.http.util.EncodingUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * @description 文件管理类
 */
public class FileHelper {

	/**
	 * 递归求取目录大小（单位：字节）
	 */
	private static long getDirSizeByte(File f) {
		// Sums the lengths of regular files at every depth below f. Directory entries themselves
		// add nothing, and recursion goes as deep as the nesting. A directory that cannot be
		// listed adds nothing.
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; flist != null && i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirSizeByte(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * 获取文件或目录的大小（单位：字节）
	 * 
	 * @param filePath
	 *            文件或目录的绝对路径
	 * @return 文件/目录的尺寸
	 */
	public static long getSizeByte(String filePath) {
		File file = new File(filePath);
		// A plain file, or a path that does not exist, falls through to length(). File.length()
		// gives 0 for a missing path.
		if (file.isDirectory()) {
			return getDirSizeByte(file);
		} else {
			return file.length();
		}
	}

	/**
	 * 获取文件或目录的大小（单位：MB）
	 * 
	 * @param filePath
	 *            文件或目录的绝对路径
	 * @return 文件/目录的尺寸
	 */
	public static float getSizeMB(String filePath) {
		// Divides by 1024 twice in float, so the fraction is kept. For example, 1,572,864 bytes
		// gives 1.5.
		float size = getSizeByte(filePath) / 1024.0F / 1024.0F;
		return size;
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            文件的绝对路径
	 * @return 是否删除成功
	 * */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.delete();
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            文件的绝对路径
	 * @param fileName
	 *            文件主名称 + 扩展名
	 * @return 是否删除成功
	 * */
	public static boolean deleteFile(String path, String fileName) {
		File files = new File(path, fileName);
		return files.delete();
	}

	/**
	 * 删除目录(文件夹)以及目录下的文件
	 * 
	 * @param dir
	 *            被删除的文件或目录
	 * @return 目录是否被删除
	 */
	public static boolean deleteDir(File dir) {
		// Children are deleted first because File.delete only removes an empty directory. Child
		// results are not checked, so one undeletable child makes this call return false.
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			// 递规的方式删除文件夹
			for (int i = 0; children != null && i < children.length; i++) {
				deleteDir(children[i]);
			}
		}
		// 目录此时为空，可以删除
		return dir.delete();
	}

	/**
	 * 删除目录(文件夹)以及目录下的文件
	 * 
	 * @param path
	 *            被删除目录的绝对路径
	 * @return 目录是否被删除
	 */
	public static boolean deleteDir(String path) {
		return deleteDir(new File(path));
	}

	/**
	 * 文件重命名
	 * 
	 * @param srcFile
	 *            源文件
	 * @param desPath
	 *            目标文件路径
	 * @return 源文件重命名为目标文件后的引用，失败时为null
	 */
	public static File renameFile(File srcFile, String desPath) {

		// 目标文件
		File desFile = new File(desPath);
		// 如果目标文件路径为相对路径，那么将源文件路径中的文件名替换成目标文件路径即可
		if (!desFile.isAbsolute()) {

			// 源文件绝对路径
			// /mnt/sdcard/iCool/aa.jpg

			String srcFileRootPath = srcFile.getAbsolutePath();

			// 构建相对名
			StringBuilder sb = new StringBuilder(srcFileRootPath);
			// Replacement starts just after the last separator. In "/aa/bb/cc.jpg" the last
			// separator is at index 6, so "cc.jpg" from index 7 is swapped for the new name. With
			// no separator, lastIndexOf gives -1 and the whole path is replaced.
			int startRepIndex = sb.lastIndexOf(File.separator) + 1;
			sb.replace(startRepIndex, sb.length(), desPath);
			// 生成新的绝对路径
			desPath = sb.toString();
			desFile = new File(desPath);
		}

		// renameTo reports failure by returning false, not by throwing, and null passes that on.
		return (srcFile.renameTo(desFile) ? desFile : null);
	}

	/**
	 * 文件重命名
	 * 
	 * @param srcFilePath
	 *            源文件路径
	 * @param desPath
	 *            目标文件路径(如果目标路径为相对路径，那么新文件路径为源文件路径的文件名被目标路径取代，
	 *            如：源文件绝对路径为：/aa/bb/cc.jpg, 目标文件路径为：ff.png,则生成的文件路径为：/aa/bb/ff.png )
	 * @return 源文件重命名为目标文件后的引用
	 */
	public static File renameFile(String srcFilePath, String desPath) {
		return renameFile(new File(srcFilePath), desPath);
	}

	/**
	 * 判断SD卡是否已挂载
	 * 
	 * @return SD卡是否可用
	 */
	public static boolean isSDExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param path
	 *            文件目录的绝对路径
	 * @return 文件目录是否创建成功
	 */
	public static boolean createDir(String path) {
		// 创建新文件
		File f = new File(path);
		// Any existing path counts as success, whether it is a directory or a plain file.
		if (f.exists()) {
			return true;
		} else {
			return f.mkdirs();
		}
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @param path
	 *            文件的绝对路径
	 * @param name
	 *            文件主名称 + 扩展名（如：a.jpg）
	 * @return 文件是否创建成功
	 */
	public static boolean createFile(String path, String name) {

		// 先创建文件目录
		boolean successDir = createDir(path);
		boolean successFile;

		if (successDir) {
			File f = new File(path, name);
			try {
				// createNewFile returns false when the file already exists, so an existing file
				// reports false here.
				successFile = f.createNewFile();
			} catch (IOException e) {
				successFile = false;
			}
		} else {
			successFile = false;
		}

		return successFile;
	}

	/**
	 * 读SD卡上文件 文件扩展名任意
	 * 
	 * @param fileName
	 *            包括扩展名和文件主名在内的文件绝对路径
	 * @return 文件内容
	 * @throws Exception
	 */
	public static String readSDFile(String fileName) throws Exception {

		File file = new File(fileName);
		FileInputStream fis = new FileInputStream(file);
		// The whole content goes into one buffer sized by available(), filled by a single read and
		// decoded as UTF-8.
		int length = fis.available();
		byte[] buffer = new byte[length];
		fis.read(buffer);
		// *** org.apache.http.util.EncodingUtils
		String res = EncodingUtils.getString(buffer, "utf-8");
		fis.close();
		return res;
	}

	/**
	 * 写SD卡上文件 文件扩展名任意
	 * 
	 * @param path
	 *            文件的绝对路径
	 * @param fileName
	 *            文件主名称 + 扩展名(如：a.jpg)
	 * @throws Exception
	 */
	public static void writeSDFile(String path, String fileName, String write_str)
			throws Exception {

		File file = new File(path, fileName);

		FileOutputStream fos = new FileOutputStream(file);
		// getBytes() uses the platform default charset. The stream is not in append mode, so an
		// existing file is overwritten.
		byte[] bytes = write_str.getBytes();
		fos.write(bytes);
		fos.close();
	}

	/**
	 * 向SD卡中已经存在的文件中添加内容
	 * 
	 * @param fileName
	 *            包括扩展名和文件主名在内的文件绝对路径
	 * @param content
	 *            要添加的内容
	 * @throws IOException
	 */
	public void appendSDFile(String fileName, String content)
			throws IOException {
		// 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
		FileWriter writer = new FileWriter(fileName, true);
		writer.write(content);
		writer.close();
	}

	/**
	 * Copies the content behind uri into file. Both streams are closed. On any failure file is
	 * deleted, so the caller finds it empty (length 0) rather than partly written.
	 */
	public static void copyStreamFromUri(Context ct, File file, Uri uri) {
		try (InputStream inputStream = ct.getContentResolver().openInputStream(uri);
				FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			copyStream(inputStream, fileOutputStream);
		} catch (Exception e) {
			file.delete();
		}
	}

	/**
	 * 将输入流中的数据写入到输出流中
	 * 
	 * @param is
	 *            输入流
	 * @param os
	 *            输出流
	 * @throws IOException
	 */
	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the
		// caller owns both.
		final int buffer_size = 1024;

		byte[] bytes = new byte[buffer_size];
		while (true) {
			// 读取到流末尾则结束
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1) {
				break;
			}
			// 写入到输出流
			os.write(bytes, 0, count);
		}
	}

	/**
	 * 将bitmap中的数据写入到输出流中
	 * 
	 * @param data
	 *            数据流
	 * @param file
	 *            目标文件
	 */
	public static void copyStream(Bitmap data, File file) {

		// Stores the bitmap as JPEG at quality 100, replacing earlier content. Failures are
		// ignored.
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream dstStream = new FileOutputStream(file);
			data.compress(Bitmap.CompressFormat.JPEG, 100, dstStream);
			dstStream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 在指定的目录创建文件（可选：unix防并发处理）
	 * 
	 * @param dirPath
	 *            文件所在目录绝对路径
	 * 
	 * @return 文件引用
	 */
	public static File createFileWithUniqueName(String dirPath) {
		// An empty suffix gives a name made only of the timestamp digits.
		return createFileWithUniqueName(dirPath, "");
	}

	/**
	 * 在指定的目录创建文件（可选：unix防并发处理）
	 * 
	 * @param dirPath
	 *            文件所在目录绝对路径
	 * @param suffix
	 *            文件加后缀
	 * @return 文件引用
	 */
	public static File createFileWithUniqueName(String dirPath, String suffix) {

		// 获取唯一主名
		String uniqueName = createUniqueName(suffix);

		// 组成绝对路径
		String absPath = dirPath + uniqueName;

		// 创建文件(如果不存在)
		File file = new File(absPath);
		// dirPath is joined by plain concatenation, so it must end with a separator. An existing
		// file of the same name is returned unchanged.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}

		return file;
	}

	/**
	 * 生成文件名(unix防并发处理)
	 * 
	 * @param suffix
	 *            文件主命名的扩展串：.jpg、.dmg
	 * @return 文件名（不包括目录, 目录要制定）
	 */
	public static String createUniqueName(String suffix) {

		// The name is 17 digits: year, month, day, hour on the 24-hour clock ("HH"), minute,
		// second and millisecond. With suffix ".jpg" it becomes those 17 digits plus ".jpg".
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS")
				.format(new Date());

		// 加扩展名
		name += suffix;

		return name;
	}

	/**
	 * 压缩文件
	 * 
	 * @param file
	 *            需要压缩的文件对象
	 * @return 压缩文件引用
	 */
	public static File zipFile(File file) {

		// Returns null both for a missing source and for any failure while zipping.
		if (!file.exists()) {
			return null;
		}

		// 目标文件
		String path = CacheHelper.getPath();
		// Name is "zipFile" + getNowDate() + the source name, joined straight onto the cache path.
		// So that path must end with a separator.
		File destFile = new File(path + "zipFile" + FileHelper.getNowDate()
				+ file.getName());
		try {

			destFile.createNewFile();

			// 初始化输入输出流
			java.io.FileInputStream in = new java.io.FileInputStream(file);
			java.io.FileOutputStream out = new java.io.FileOutputStream(
					destFile);

			// 初始化压缩输出流
			ZipOutputStream zipOut = new ZipOutputStream(out);

			// 将需要压缩的文件加入到压缩流中
			String fileName = file.getName();
			// The archive holds one entry, named after the file without its directory.
			ZipEntry entry = new ZipEntry(fileName);
			zipOut.putNextEntry(entry);

			// 写入数据到压缩文件
			int b = 512;
			byte[] buffer = new byte[b];
			while (true) {
				int number = in.read(buffer);
				if (-1 == number) {
					break;
				}
				zipOut.write(buffer, 0, number);
			}

			// 关闭输入输出流
			zipOut.close();
			// The zip stream is closed first so the archive end is written through out before out
			// closes.
			out.close();
			in.close();
		} catch (Exception e) {
			LogHelper.logE("zipFile", "压缩出错了！");
			return null;
		}

		return destFile;
	}

	// 将bitmap压缩到500kb以内后重新解码为bitmap
	public static Bitmap compressBmpFromBmp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Because of integer division, the loop runs while the data is at least 501 × 1024 =
		// 513,024 bytes. The first pass repeats quality 100, then 90, 80, and so on down to 0,
		// whose data is kept even if still larger.
		while (baos.toByteArray().length / 1024 > 500 && options >= 0) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10

		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		// The result is a new bitmap decoded from the JPEG bytes; image itself is not changed.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	public static File bitmapToFile(Bitmap image) {
		// Writes JPEG at quality 20 under the cache path's "zipFiles" directory. Only a failure to
		// create the file returns null; a failed write still returns the file.
		createDir(CacheHelper.getPath() + "zipFiles");
		File file = new File(CacheHelper.getPath() + "zipFiles/"
				+ "zipFiles" + FileHelper.getNowDate() + ".jpg");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				LogHelper.logE("bitmapToFile", e1.getMessage() + "");
				return null;
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.JPEG, 20, fos);
			fos.close();
		} catch (Exception e) {
			LogHelper.logE("bitmapToFile", e.getMessage() + "");
		}
		LogHelper.logE("size************",
				FileHelper.getSizeByte(file.getAbsolutePath()) / 1024 + "KB");
		return file;
	}

	public static Bitmap fileToBitmap(File file) {
		return compressImageFromFile(file.getAbsolutePath());
	}

	/**
	 * Two passes: the first reads only the dimensions, the second decodes with a sample size. For
	 * 1920×1080: 1920/480 = 4. For 1080×1920: 1920/800 = 2.4, cast to 2. A square image is scaled
	 * by its width, as a wide one.
	 */
	private static Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	/**
	 * Fields are joined unpadded. Calendar.MONTH counts from 0 and HOUR is the 12-hour clock.
	 * The random number at the end differs on every call, so names made in the same millisecond
	 * or with clashing fields still differ.
	 */
	public static String getNowDate() {
		Calendar c = Calendar.getInstance();
		String year = c.get(Calendar.YEAR) + "";// 获取年份
		String month = c.get(Calendar.MONTH) + "";// 获取月份
		String day = c.get(Calendar.DATE) + "";// 获取日
		String hour = c.get(Calendar.HOUR) + "";// 小时
		String minite = c.get(Calendar.MINUTE) + "";// 分
		String miao = c.get(Calendar.SECOND) + "";// 秒
		String millString = c.get(Calendar.MILLISECOND) + "";
		return year + month + day + hour + minite + miao + millString
				+ new Random().nextDouble();
	}

	/**
	 * 功能：以GBK编码读取输入流中的文本
	 * 
	 * @param in
	 *            ：输入流
	 * @return 成功，返回数据内容；失败，返回null
	 */
	public static String readFileTypeTXT(InputStream in) {
		// The bytes read, chunk by chunk, are gathered and decoded as GBK at the end, so a
		// character split between chunks stays whole. Any exception is logged and yields null.
		DataInputStream dis = new DataInputStream(in);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[Math.max(dis.available(), 1024)];
			int count;
			while ((count = in.read(buffer)) != -1) {
				data.write(buffer, 0, count);
			}
			return data.toString("GBK");
		} catch (Exception e) {
			LogHelper.logE("FileHelper readFileTypeTXT ", "" + e.getMessage());
		}
		return null;
	}
}
