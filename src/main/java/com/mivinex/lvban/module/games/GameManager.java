/*
 * Process-wide singleton for game actions: it enqueues APK downloads with the system
 * DownloadManager, records their ids, registers a DownloadCompleteReceiver that installs each
 * finished file, and reports every download to the server. Static helpers launch an installed game
 * by package name and test whether a package is installed.
 */
package com.mivinex.lvban.module.games;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏相关的业务逻辑
 */
public final class GameManager {

    private static GameManager instance;

    private List<GameInfo> games;
	/**
	 * Package-visible so DownloadCompleteReceiver can match completed download ids against it.
	 */
	List<Long> downloadIds;
	private BroadcastReceiver downloadReceiver;
    
    private GameManager() {
		games = new ArrayList<GameInfo>();
        downloadIds = new ArrayList<Long>();
		downloadReceiver = new DownloadCompleteReceiver(this);
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

	/**
	 * Returns the DownloadManager id, or -1 when the context, info or download URL is missing.
	 */
	public final long downloadGame(Context context, GameInfo info, long uid, int from) {
		if (context == null || info == null || TextUtils.isEmpty(info.gameUrl)) {
			return -1;
		}
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.gameUrl));
		// The file name is the URL text after the last slash, e.g. ".../files/game.apk" gives
		// "game.apk"; a URL with no slash keeps its whole text.
		String apk = info.gameUrl.substring(info.gameUrl.lastIndexOf('/') + 1);
		Logger.debug("GameModel", "downloadGame apk:" + apk);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apk);
		long downId = dm.enqueue(request);
		Logger.debug("GameModel", "downloadGame enqueue Id:" + downId);
		
		// The id is stored before the receiver is registered so the completion broadcast can be
		// matched to this download.
		downloadIds.add(downId);
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(downloadReceiver, intentFilter);
		
		// 向服务器上报下载
		ApiClient apiManager = ApiClient.getInstance(context.getApplicationContext());
		// The report runs alongside the download; its reply is only logged and its errors get no
		// handling.
		apiManager.requestGameDownload(uid, info.gameId, from, new GameLogResponseListener(this), new GameErrorListener(this));
		
		return downId;
	}

	public final GameInfo getGame(int pos) {
		// Out-of-range positions yield null instead of throwing.
		return pos >= 0 && pos < games.size() ? games.get(pos) : null;
	}

	public final List<GameInfo> getGames() {
		return games;
	}

	public static void enterGame(Context context, GameInfo info) {
		if (context != null && info != null) {
			PackageManager pm = context.getPackageManager();
			// The launch intent is null when the package is not installed or has no launcher
			// activity, in which case nothing starts.
			Intent intent = pm.getLaunchIntentForPackage(info.pkgName);
			if (intent != null) {
				// Checks that some activity resolves the launch intent before starting it.
				List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 1);
				if(resolveInfo.size() > 0){
					context.startActivity(intent);
				}
			}
		} else {
			Logger.warn("GameModel", "enterGame Illegal Argument!");
		}
	}

    /**
     * 判断程序是否安装，true安装 false 未安装
     */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean flag = false;
		if (context != null && !TextUtils.isEmpty(packageName)) {
			try {
				// Throws NameNotFoundException when the package is absent, which leaves flag
				// false.
				context.getPackageManager().getPackageInfo(packageName, 0);
				flag = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return flag;
	}
    
}
