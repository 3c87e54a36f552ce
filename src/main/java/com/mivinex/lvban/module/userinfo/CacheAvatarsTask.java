/*
 * Runs cacheAvatars in doInBackground, so the fragment's avatarCache and profile are read and
 * written off the main thread. onPreExecute and onPostExecute toggle the fragment's title buttons
 * and progress bar on the main thread. A non-null result makes the fragment rebind its profile.
 */
package com.mivinex.lvban.module.userinfo;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.mivinex.lvban.common.helper.RemoteApi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads missing thumbs for the profile's headImg and photo URLs on a worker thread while the
 * progress bar replaces the title buttons. Returns the profile, or null when there is none or a
 * request throws.
 */
final class CacheAvatarsTask extends AsyncTask<Void, Void, Object> {

	final UserInfoFragment owner;
	
	CacheAvatarsTask(UserInfoFragment owner) {
		this.owner = owner;
	}

	private Object cacheAvatars() {
		try {
			if (owner.profile != null) {
				if (owner.avatarCache == null) {
					// A missing cache is built for the profile's user and reset before use. If its
					// directories are still absent afterwards, all downloads are skipped and the
					// profile is returned as is.
					owner.avatarCache = new UserImageCache(owner.getActivity().getApplicationContext(), owner.profile.userId);
					owner.avatarCache.resetCache();
				}
				if (owner.avatarCache != null && owner.avatarCache.hasDirs()) {
					RemoteApi api = RemoteApi.getInstance();
					InputStream temp = null;
					if (!TextUtils.isEmpty(owner.profile.headImg)) {
						String avatar = owner.profile.headImg;
						// URLs are turned into their thumb form: "a.jpg" becomes "a.jpg_s.jpg",
						// while "a_s.jpg" stays unchanged.
						if (!avatar.endsWith("_s.jpg")) {
							avatar += "_s.jpg";
						}
						// Only thumbs that are not cached yet are fetched, so a repeat run
						// downloads nothing it already has.
						if (!owner.avatarCache.hasThumb(avatar)) {
							temp = api.downloadStream(avatar);
							owner.avatarCache.saveThumbStream(temp, avatar);
							if (temp != null) {
								try {
									temp.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// photoUrls must not be null here, since only IOException and
					// IllegalAccessException are caught.
					for (String photo : owner.profile.photoUrls) {
						if (!TextUtils.isEmpty(photo)) {
							if (!photo.endsWith("_s.jpg")) {
								photo += "_s.jpg";
							}
							if (!owner.avatarCache.hasThumb(photo)) {
								temp = api.downloadStream(photo);
								owner.avatarCache.saveThumbStream(temp, photo);
								
								if ( temp != null ) {
									try {
										temp.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				} else {
					return owner.profile;
				}
				return owner.profile;
			} else {
				return null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return cacheAvatars();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread whether or not the downloads worked, bringing back the buttons
		// hidden in onPreExecute.
		owner.progressBar.setVisibility(View.GONE);
		owner.leftButton.setVisibility(View.VISIBLE);
		owner.rightButton.setVisibility(View.VISIBLE);
		if (result != null && !(result instanceof Exception)) {
			owner.bindProfile();
		}
	}

	@Override
	protected void onPreExecute() {
		owner.leftButton.setVisibility(View.GONE);
		owner.rightButton.setVisibility(View.GONE);
		owner.progressBar.setVisibility(View.VISIBLE);
	}

}
