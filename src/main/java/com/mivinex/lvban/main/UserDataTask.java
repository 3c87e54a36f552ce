/*
 * Loads one user's data in the background while a progress dialog that cannot be cancelled is
 * shown. The work fetches the profile, caches thumbnails of the head image and photos, loads the
 * plan, stores quiet-time settings, and prunes and syncs FS data. The worker thread writes the
 * userInfo field, and onPostExecute reads it afterwards on the UI thread. That method either calls
 * the listener or, when the loaded gender is neither 1 nor 2, shows a GenderDialog instead.
 */
package com.mivinex.lvban.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.widget.GenderDialog;
import com.mivinex.lvban.module.fs.FSModel;
import com.mivinex.lvban.module.prefs.SlientActivity;
import com.mivinex.lvban.module.userinfo.UserImageCache;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.io.IOException;
import java.io.InputStream;

public final class UserDataTask extends AsyncTask<Void, Void, Object>
{
	Context context;
	long userId;
	ProgressDialog progressDialog;
	GenderDialog confirmDialog;
	/**
	 * Stays null when the profile request fails or returns nothing, and onPostExecute then simply
	 * calls the listener.
	 */
	UserInfo userInfo;
	/**
	 * May be null; each place that calls it checks first.
	 */
	OnLoadListener callback;

	public UserDataTask(Context context, long userId, OnLoadListener callback)
	{
		this.context = context;
		this.userId = userId;
		this.callback = callback;
	}
	
	@Override
	protected final Object doInBackground(Void... params)
	{
		// 后台缓存用户数据
		return loadUserData();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if (isCancelled()) {
			if (callback != null) {
				callback.onLoad();
			}
		} else {
			if (userInfo != null) {
				// Only a gender of 1 or 2 counts as set, and any other value asks the
				// user to pick one first.
				if (userInfo.gender == 1 || userInfo.gender == 2) {
					if (callback != null) {
						callback.onLoad();
					}
				} else {
					// 显示未设置性别
					if (confirmDialog == null) {
						confirmDialog = new GenderDialog(context);
						confirmDialog.setButton(Dialog.BUTTON_POSITIVE, "确定", new SyncClickListener(this))
								.setButton(Dialog.BUTTON_NEGATIVE, "取消", null);
					}
					confirmDialog.show();
				}
			} else if (callback != null) {
				// The profile did not load; as when cancelled, the listener is told to go on.
				callback.onLoad();
			}
			// Reached on every path that was not cancelled, after the gender check has chosen what
			// to show.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected final void onCancelled()
	{
		if (callback != null) {
			callback.onLoad();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected final void onPreExecute()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在获取用户数据...");
		// Back cannot close it, so only onPostExecute or onCancelled dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private Object loadUserData()
	{
		// A task cancelled before this point does no network work and returns null.
		if (isCancelled()) {
			// onCancelled tells the listener on the UI thread.
		} else {
			MainModel mainModel = MainModel.getInstance(context.getApplicationContext());
			
			// 从服务器获取本用户信息
			try {
				userInfo = mainModel.loadUserInfo(userId);
				if (userInfo != null) {	
					// Thumbnails are addressed by adding this suffix unless it is already there,
					// so "a.jpg" becomes "a.jpg_s.jpg" while "a_s.jpg" stays as is.
					String suffix = "_s.jpg";
					
					UserImageCache iamgeCache = new UserImageCache(context.getApplicationContext(), userInfo.userId);
					RemoteApi remoteApi = RemoteApi.getInstance();
					
					// 保存头像缩略图
					String signature = "";
					if (!userInfo.headImg.endsWith(suffix)) {
						signature = userInfo.headImg + suffix;
					} else {
						signature = userInfo.headImg;
					}
					// Downloads only on a cache miss; the stream is closed after saving, whether
					// or not the save used it.
					if (!iamgeCache.hasThumb(signature)) {
						InputStream holder = null;
						holder = remoteApi.downloadStream(signature);
						iamgeCache.saveThumbStream(holder, signature);
						if (holder != null) {
							try {
								holder.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
					// 保存照片缩略图
					for (String url : userInfo.photoUrls) {
						// Empty or null photo entries are skipped rather than fetched.
						if (TextUtils.isEmpty(url)) {
							continue;
						}
						
						// 保存照片缩略图
						if (!url.endsWith(suffix)) {
							url = url + suffix;
						}
						if (!iamgeCache.hasThumb(url)) {
							InputStream holder = null;
							holder = remoteApi.downloadStream(url);
							iamgeCache.saveThumbStream(holder, url);
							if (holder != null) {
								try {
									holder.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} catch (IOException e1) {
				// Each step below has its own try, so a failed profile load is only logged and the
				// plan and quiet-time requests still run.
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			
			// 从 服务器 获取计划数据
			try {
				mainModel.loadPlan(userId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			// 从 服务器 获取静音设置数据
			try {
				int[] result = RemoteApi.getInstance().getKeepQuietTime(userId);
				if (result != null) {
					// Preferences are kept per user in a file named after the id, for example 42
					// becomes "42"; the third array element is passed before the first and second.
					SharedPreferences prefs = context.getSharedPreferences(String.valueOf(userId), Context.MODE_PRIVATE);
					SlientActivity.saveSettings(prefs, result[2], result[0], result[1]);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			// 朋友圈数据
			FSModel model = FSModel.getInstance(context.getApplicationContext());
			// Runs on every uncancelled load, even when earlier requests failed.
			model.deleteOverdueFs(userId);
			model.syncFriendsFromServer(userId, 0);
		}
		// The task's result is always null; callers learn the outcome through the userInfo field
		// and the listener.
		return null;
	}

	/**
	 * Told when the user data is cached (or the task was cancelled, or the profile did not load)
	 * and the app may go on.
	 */
	public interface OnLoadListener {
		void onLoad();
	}
}
