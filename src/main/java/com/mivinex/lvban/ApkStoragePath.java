/*
 * Builds the APK folder path once, when this class first initializes.
 */
package com.mivinex.lvban;

import android.os.Environment;

public final class ApkStoragePath {
	public static final String apkPath = Environment.getExternalStorageDirectory().getPath() + "/mivinex/lvban/apk";
}
