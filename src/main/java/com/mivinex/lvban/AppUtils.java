/*
 * Static helpers for an Android app: integer layout sizing, default-locale date formatting and
 * parsing, year-only ages, toast messages for network and JSON failures, recursive file deletion,
 * and MD5 hex digests. handleNetworkError relies on isNetworkAvailable and showToast, the age
 * helpers work from "yyyy-MM-dd" strings, and signRequest chains two md5 calls; no state is shared
 * between calls.
 */
package com.mivinex.lvban;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;

public final class AppUtils {

	public static int computeItemWidth(Activity activity, int left,
			int spaceBetweenItems, int columnNumber) {
		// Integer division drops the fraction, e.g. width 720, left 20, spacing 10 and three
		// columns give (720 - 20 - 30) / 3 = 223; spacing is charged once per column, and a
		// columnNumber of zero throws ArithmeticException.
		return (activity.getWindowManager().getDefaultDisplay().getWidth()
				- left - columnNumber * spaceBetweenItems) / columnNumber;
	}

	/**
	 * 获取年龄。
	 * 
	 * @param nCurrentTime
	 * @return
	 */
	public static String getAgeFromMillis(long nCurrentTime) {
		// 当前时间，用于计算
		Date nowTime = new Date();

		// 用于转型
		String strTmp = formatDate(nCurrentTime);
		// The first four characters of the "yyyy-MM-dd" string are the year; Date.getYear counts
		// from 1900, hence the +1900 below. Only whole years are compared, so a birth year five
		// below the current year yields "5" even if the birthday is still ahead.
		int year = Integer.valueOf(strTmp.substring(0, 4));

		// 获取数据
		int nAge = (nowTime.getYear() + 1900) - year;
		strTmp = String.valueOf(nAge);
		return strTmp;
	}
	
	public static String formatDateTime(Long millis) {
        return formatDateTime(new Date(millis));
    }
	
	/**
	 * 格式化时间。
	 * 
	 * @param millis
	 * @param pattern
	 * @return
	 */
	public static String formatDateWithPattern(Long millis, String pattern) {
		Date date = new Date(millis);
		// A new SimpleDateFormat per call avoids sharing one formatter between threads, since that
		// class is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * 格式化时间。
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDateTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(date);
	}
	
	public static Date parseDate(String date){
		// Stays null for empty input and for text not matching "yyyy-MM-dd", whose ParseException
		// is only printed.
		Date dateTime = null;
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			try {
				dateTime = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dateTime;
	}

	/**
	 * 处理网络错误，其他错误处理一样。
	 * 
	 * @param context
	 * @param error
	 */
	public static void handleNetworkError(Context context, Object error) {
		context = context.getApplicationContext();

		// HttpResponseException, ConnectException and SocketTimeoutException are all IOException
		// subtypes, so connectivity is checked first and the offline message wins over any
		// specific cause; errors of any other type show nothing.
		if (error instanceof IOException) {
			if (!isNetworkAvailable(context)) {
				showToast(context, "网络好像有点问题");
			} else {
				if (error instanceof HttpResponseException) {
					int errorCode = ((HttpResponseException) error)
							.getStatusCode();
					// Status 500 and above reads as a server fault, anything lower as a connection
					// error; both messages append the code.
					if (errorCode >= 500) {
						showToast(context, "服务器内部异常，请咨询管理员。错误码:"
								+ errorCode);
					} else {
						showToast(context, "与服务器连接出错，错误码:" + errorCode);
					}
				} else if (error instanceof ConnectException) {
					showToast(context, "服务器无法连接，请稍候重试");
				} else if (error instanceof SocketTimeoutException) {
					showToast(context, "数据超时，请稍候重试");
				} else {
					showToast(context, "服务器无响应，请稍候重试");
				}
			}
		} else if (error instanceof JSONException) {
			showToast(context, "服务端无数据或数据异常");
		}
	}

	/**
	 * 弹出吐丝。
	 * 
	 * @param context
	 * @param content
	 */
	public static void showToast(Context context, String content) {
		Toast.makeText(context.getApplicationContext(), content,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 删除文件夹以及目录下的所有文件
	 * 
	 * @param file
	 *            :要删除的文件夹的所在位置
	 */
	public static void deleteRecursively(File file) {
		if (file != null) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				// Children are deleted depth-first before their directory, because File.delete
				// cannot remove a non-empty one; a null listFiles result, as from an I/O error, is
				// handled like an empty directory.
				if (files == null || files.length == 0) {
					file.delete();
					return;
				}
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
				file.delete();
			}
		}
	}

	/**
	 * 检查当前网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}
	
	/**
	 * 格式化为“年-月-日”。
	 * 
	 * @param millis
	 * @return
	 */
	public static String formatDate(Long millis){
		return formatDate(new Date(millis));
	}
	
	/**
	 * 获取年龄。
	 * 
	 * @param date
	 * @return
	 */
	public static String getAgeFromDateString(String date) {
		// 当前时间，用于计算
		Date nowTime = new Date();

		// 用于转型
		int year = Integer.valueOf(date.substring(0, 4));

		// 获取数据
		int nAge = (nowTime.getYear() + 1900) - year;
		String strTmp = String.valueOf(nAge);
		return strTmp;
	}

	/**
	 * 格式化为“年-月-日”。
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * md5加密.
	 * @param input
	 * @return
	 */
	public static String md5(String input) {
		if (!TextUtils.isEmpty(input)) {
			MessageDigest md5 = null;
			byte[] output = null;
			try {
				md5 = MessageDigest.getInstance("MD5");
				md5.update(input.getBytes());
				// 计算结果是16个字节
				output = md5.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return "";
			}
			// 把每个字节转为2位16进制，所以最后的结果是2倍的长度
			final char[] outStr = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
					'b', 'c', 'd', 'e', 'f' };
			char[] out = new char[16 * 2];
			int size = output.length;
			int charIndex = 0;
			for (int i = 0; i < size; i++) {
				byte b = output[i];
				// The byte is sign-extended to int, so the mask keeps only the high nibble:
				// (byte)0xF3 becomes 0xFFFFFFF3, and >>> 4 then & 0x0f gives 15, the low nibble 3,
				// producing "f3"; sixteen digest bytes fill all 32 lowercase hex characters.
				out[charIndex++] = outStr[(b >>> 4) & 0x0f];
				out[charIndex++] = outStr[b & 0x0f];
			}
			return new String(out);
		}
		return "";
	}

	/**
	 * 去掉md5结果的最后一位，加盐后再做一次md5.
	 * @param request
	 * @return
	 */
	public static String signRequest(String request) {
		String signature = md5(request);
		if (TextUtils.isEmpty(signature)) {
			return "";
		}

		StringBuilder signatureBuilder = new StringBuilder();
		int len = signature.length();
		// Drops the last of the 32 hex characters and appends a fixed salt string; hashing that
		// again yields another 32-character hex string, while empty input gives "".
		signatureBuilder.append(signature.substring(0, len - 1)).append("SALT_PLACEHOLDER");

		signature = md5(signatureBuilder.toString());

		return signature;
	}
}
