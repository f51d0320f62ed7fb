/*
 * Wraps HttpURLConnection for GET and multipart POST calls against one fixed API base path,
 * returning the response body as a string or null. The public httpGet and httpPost overloads only
 * route to private urlGet and urlPost overloads. Those that take a Context first check
 * connectivity: when offline they post MSG_NET_DISCON to the global handler and return null,
 * otherwise they add the logged-in uid to the parameters. The map layer builds a query string or
 * form parts, and the lowest layer opens the connection, sends the request and decodes the body as
 * UTF-8. Timeouts show a toast and give null; other errors are only logged.
 */
package com.velronia.juhelper.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

public class HttpRequest {
	/**
	 * Read and connect timeouts in milliseconds (15 s each), shared by every GET and POST.
	 */
	private static int READTIMEOUT = 15000;
	private static int CONTIMEOUT = 15000;
	/**
	 * Sent as the Content-Type of every file part, whatever the file actually is;
	 * CONTENT_TYPE_FILE is not read in this class.
	 */
	private static String CONTENT_TYPE_PIC = "image/jpeg";
	private static String CONTENT_TYPE_FILE = "text/file";

	/**
	 * Returns true only when a non-null context yields an active network whose info reports
	 * available; a null context or no active network gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Skips the Context layer, so the caller's map is sent exactly as given, with no uid added.
	 */
	public static String httpPost(HashMap<String, Object> hash, String urlstr) {// 后台联网栈，不会进行网络判断，前台联网请用Context来限制网络，以及让用户登记
		return HttpRequest.urlPost(urlstr, hash);
	}

	public static String httpPost(String urlstr, Context context) {
		return HttpRequest.urlPost(urlstr, context);
	}

	public static String httpPost(HashMap<String, Object> hash, String urlstr, Context context) {
		return HttpRequest.urlPost(urlstr, hash, context);
	}

	/**
	 * Wraps the single file in a map keyed by its file name, which becomes the part's filename,
	 * and sends it under the form field "file".
	 */
	public static String httpPost(HashMap<String, Object> hash, String urlstr, Context context, File file) {
		HashMap<String, File> map = new HashMap<String, File>();
		map.put(file.getName(), file);
		return HttpRequest.urlPost(urlstr, hash, map, "file", context);
	}
	/**
	 * Every image goes under the field name "image[]", with its map key used as the filename.
	 */
	public static String httpPost(HashMap<String, Object> hash, String urlstr, Context context, HashMap<String, File> images) {
		return HttpRequest.urlPost(urlstr, hash, images, "image[]", context);
	}

	/**
	 * type names the form field for all files; apart from a possible uid, no text fields are sent.
	 */
	public static String httpPost(String url, Context context, HashMap<String, File> images,String type) {
		return HttpRequest.urlPost(url, images, type, context);
	}

	public static String httpGet(HashMap<String, Object> hash, String urlstr) {
		return HttpRequest.urlGet(urlstr, hash);
	}

	public static String httpGet(HashMap<String, Object> hash, String urlstr, Context context) {
		return HttpRequest.urlGet(urlstr, hash, context);
	}

	/**
	 * Passes a null map, so the query string holds only the uid, and only when logged in.
	 */
	public static String httpGet(String urlstr, Context context) {
		return HttpRequest.urlGet(urlstr, null, context);
	}

	/**
	 * Lowest GET layer: urlstr must already hold the page and query string, and it is appended to
	 * the fixed base path.
	 */
	private static String urlGet(String urlstr) {
		LogHelper.logE("urlGet", urlstr);
		URL url = null;
		String result = null;
		String cache_url = "http://api-host.example/ver5/api/" + urlstr;
		HttpURLConnection con = null;
		try {
			url = new URL(cache_url);
			InputStream in = null;
			try {
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(CONTIMEOUT);
				con.setReadTimeout(READTIMEOUT);
				in = con.getInputStream();
			} catch (SocketTimeoutException e) {
				UIHelper.showToastText("网络连接超时,请重试！");
				LogHelper.logE("urlGet SocketTimeoutException", e.getMessage());
				return result;
			}
			if (in != null) {
				StringBuilder sb = new StringBuilder();
				int ch;
				// Each byte is stored as one char in the range 0 to 255; re-encoding that string
				// as ISO-8859-1 gives back the exact bytes, which are then decoded as UTF-8.
				// Example: the bytes E4 BD A0 become three chars, then one UTF-8 character.
				while ((ch = in.read()) != -1) {
					sb.append((char) ch);
				}
				in.close();
				result = new String(sb.toString().getBytes("iso-8859-1"), "UTF-8");
			}
		} catch (MalformedURLException e) {
			LogHelper.logE("urlGet", e.getMessage());
		} catch (IOException e) {
			LogHelper.logE("urlGet", e.getMessage());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}

	/**
	 * Builds "page?k1=v1&k2=v2&" from the map in HashMap iteration order. Each value is turned
	 * into text by concatenation, so null becomes "null", then URL-encoded. A trailing "&" is
	 * always left, and an empty map gives "page?".
	 */
	private static String urlGet(String urlstr,  HashMap<String, Object> hash) {
		if (hash == null)
			hash = new HashMap<String, Object>();
		String result;
		result = urlstr + "?";
		for (String s : hash.keySet()) {
			result += s + "=" + URLEncoder.encode(hash.get(s) + "") + "&";
		}
		return urlGet(result);
	}

	/**
	 * The uid is added after the connectivity check and overwrites any "uid" the caller put in;
	 * the caller's own map is modified.
	 */
	private static String urlGet(String urlstr, HashMap<String, Object> hash, Context context) {
		if (!isNetworkConnected(context)) {
			MessageHelper.sendMessage(AppGlobalContext.getGlobalMsgHandler(), MessageHelper.MSG_NET_DISCON, context);
			return null;
		}
		if (hash == null)
			hash = new HashMap<String, Object>();
		if (((AppGlobalContext) context.getApplicationContext()).isLogin()) {
			hash.put("uid", ((AppGlobalContext) context.getApplicationContext()).getLoginUid());
		}
		return urlGet(urlstr, hash);
	}

	private static String urlGet(String urlstr, Context context) {
		if (!isNetworkConnected(context)) {
			MessageHelper.sendMessage(AppGlobalContext.getGlobalMsgHandler(), MessageHelper.MSG_NET_DISCON, context);
			return null;
		}
		return urlGet(urlstr);
	}
	/**
	 * Lowest POST layer. The body has one text/plain part per map entry, then one part per file
	 * streamed in 1 KB chunks, then the closing boundary; a new random UUID boundary is made on
	 * each call.
	 */
	private static String urlPost(String urlstr, HashMap<String, Object> hash, HashMap<String, File> images, String type) {
		String result = null;
		//数据拼接操作-START
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--"; // 数据起始标记
		String LINEND = "\r\n"; // 分隔符
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";
		if (hash == null)
			hash = new HashMap<String, Object>();
		//数据拼接操作-END
		try {
			//建立请求路径
			URL uri = new URL("http://api-host.example/ver5/api/" + urlstr);  
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			//连接设置-START
			conn.setReadTimeout(READTIMEOUT);
			conn.setConnectTimeout(CONTIMEOUT); // 连接超时
			conn.setDoInput(true); // 允许输入
			conn.setDoOutput(true); // 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type",MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
			//连接设置-END
			//数据拼接操作-START
			StringBuilder sb = new StringBuilder();

				for(String key : hash.keySet()){
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINEND);
					sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + LINEND);
					sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
					sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
					sb.append(LINEND);
					sb.append(hash.get(key));
					sb.append(LINEND);
				}


			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());


			// Text parts are turned into bytes with the platform default charset.
			outStream.write(sb.toString().getBytes());
			
			if(images!= null) {
				for (String serverFile : images.keySet()) {
					StringBuilder sb2 = new StringBuilder();
					sb2.append(PREFIX);
					sb2.append(BOUNDARY);
					sb2.append(LINEND);
					/**
					 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 filename是文件的名字，包含后缀名
					 */
					sb2.append("Content-Disposition: form-data; name=\"" + type + "\"; filename=\"" + serverFile + "\"" + LINEND);
					sb2.append("Content-Type: " + CONTENT_TYPE_PIC + "; charset=" + CHARSET + LINEND);
					sb2.append(LINEND);

					outStream.write(sb2.toString().getBytes());
					InputStream is = new FileInputStream(images.get(serverFile));
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					is.close();
					outStream.write(LINEND.getBytes());

				}
			}
			//请求结束标志
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			outStream.write(end_data);
			outStream.flush();
			//数据拼接操作-END

			int res;
			try {
				// A timeout while waiting for the response code shows the toast and returns null.
				res = conn.getResponseCode();
			} catch (SocketTimeoutException e) {
				LogHelper.logE("url time out", e.getMessage());
				UIHelper.showToastText("网络连接超时,请重试！");
				return result;
			}

			// Only status 200 reads a body; any other status returns null.
			if(res==200) {
				InputStream in = conn.getInputStream();
				int ch;
				StringBuilder sbResponse = new StringBuilder();
				while ((ch = in.read()) != -1) {
					sbResponse.append((char) ch);

				}
				result = new String(sbResponse.toString().getBytes("iso-8859-1"), CHARSET);
			}
			outStream.close();
			conn.disconnect();
		
		} catch (Exception e) {
			// Any exception, such as a missing file, ends up here and the method returns null.
			LogHelper.logE("图片多张上传", e.getMessage() + "");
		}

		return result;
	}
	private static String urlPost(String urlstr, HashMap<String, Object> hash, HashMap<String, File> images, String type, Context context) {
		if (!isNetworkConnected(context)) {
			MessageHelper.sendMessage(AppGlobalContext.getGlobalMsgHandler(), MessageHelper.MSG_NET_DISCON, context);
			return null;
		}
		if (hash == null)
			hash = new HashMap<String, Object>();
		if (((AppGlobalContext) context.getApplicationContext()).isLogin()) {
			hash.put("uid", ((AppGlobalContext) context.getApplicationContext()).getLoginUid());
		}
		return urlPost(urlstr, hash, images, type);
	}
	private static String urlPost(String urlstr, HashMap<String, Object> hash, Context context) {
		return urlPost(urlstr, hash, null, "", context);
	}

	private static String urlPost(String urlstr, HashMap<String, File> images, String type, Context context) {
		return urlPost(urlstr, null, images, type, context);
	}

	private static String urlPost(String urlstr, Context context) {
		return urlPost(urlstr, null, null, "", context);
	}

	/**
	 * Route used by the Context-free public httpPost: no connectivity check and no uid.
	 */
	private static String urlPost(String urlstr, HashMap<String, Object> hash) {
		return urlPost(urlstr, hash, null, "");
	}

}
