package com.mivinex.plugin.statistics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.plugin.statistics.common.BackgroundUtil;
import com.mivinex.plugin.statistics.common.ButtonDrawableFactory;
import com.mivinex.plugin.statistics.common.DeviceUtil;
import com.mivinex.plugin.statistics.message.UploadConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class UpdateDialogManager {
	/**
	 * The app context
	 */
	public Context context = null;
	/**
	 * The update dialog
	 */
	Dialog dialog = null;

	/**
	 * The apk folder path
	 */
	String apkDir = null;
	/**
	 * The apk save path
	 */
	String apkPath = null;

	/**
	 * The download progress
	 */
	int progress = -1;
	/**
	 * The download thread
	 */
	Thread downloadThread = null;
	/**
	 * Mark download thread is cancelled
	 */
	boolean cancelled = false;

	/**
	 * The update message
	 */
	UploadConfig updateInfo = null;

	private String htmlMessage = null;

	ProgressHandler handler = new ProgressHandler(this);
	Bitmap dividerBitmap = null;

	ProgressBar progressBar = null;
	TextView progressText = null;
	Bitmap backgroundBitmap = null;

	Runnable downloadTask = new DownloadTask(this);

	private static UpdateDialogManager instance = null;
	private static final String sdCardRoot = Environment
			.getExternalStorageDirectory().getPath() + "/";

	private UpdateDialogManager() {
		super();
	}

	public static synchronized UpdateDialogManager getInstance() {
		if (instance == null)
			instance = new UpdateDialogManager();
		return instance;
	}

  static String formatSize(int size) {
		if (size <= 0)
			return String.valueOf(0);
		return String.format(Locale.getDefault(), "%.2fMB",
				(float) (size / 1024) / 1024);
	}

  public static String buildFileName() {
		Time t = new Time("Asia/Beijing");
		t.setToNow();
		return t.format("%Y_%m_%d") + DeviceUtil.getFileSuffix();
	}

  final int padLarge = 15;
  final int padMedium = 5;
  final int padSmall = 2;

  final void dismissDialog() {
		if (dialog != null && dialog.isShowing()
				&& !dialog.getContext().isRestricted()) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = null;

		if (dividerBitmap != null && !dividerBitmap.isRecycled()) {
			dividerBitmap.recycle();
			dividerBitmap = null;
		}

    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
      backgroundBitmap.recycle();
      backgroundBitmap = null;
    }
	}

  /** Decodes the divider image from the assets into dividerBitmap, closing its stream. */
  final void loadDividerBitmap(Context c) {
    InputStream dividerStream = null;
    try {
      dividerStream = c.getResources().getAssets().open("horizontal_divider.png");
      dividerBitmap = BitmapFactory.decodeStream(dividerStream);
    } catch (IOException e1) {
      e1.printStackTrace();
    } finally {
      if (dividerStream != null) {
        try {
          dividerStream.close();
        } catch (IOException e2) {
          e2.printStackTrace();
        }
      }
    }
  }

  final void adjustDialogSize(Context c) {
		Window w = dialog.getWindow();
		Display d = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		WindowManager.LayoutParams p = w.getAttributes();
		int height = (int) (d.getHeight() * 0.6);
    p.height = (height > 620 ? 620 : height);
    p.width = (int) (d.getWidth() * 0.8);
		w.setAttributes(p);
	}

  /**
   * Opens the downloaded apk in the package installer and exits the app.
   */
  final void installApk() {
		if (new File(apkPath).exists()) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			System.exit(0);
		}
	}

  public final void showUpdateDialog(Context c) {
		dismissDialog();

    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(c);
    LinearLayout rootLayout = new LinearLayout(c);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    backgroundBitmap = BackgroundUtil.applyBackground(c, rootLayout,
        "dialog_background.9.png");
    rootLayout.setGravity(Gravity.CENTER);
    rootLayout.setPadding(padLarge, padLarge, padLarge, padLarge);

    LinearLayout appTitleLayout = new LinearLayout(c);
    appTitleLayout.setGravity(Gravity.CENTER);
    appTitleLayout.setPadding(padMedium, padMedium, padMedium, padMedium);

    TextView appTitleText = new TextView(c);
    appTitleText.setGravity(Gravity.CENTER);
    appTitleText.setText("版本更新");
    appTitleText.setTextSize(28f);

    appTitleLayout.addView(appTitleText, -1, -2);
    rootLayout.addView(appTitleLayout, -1, -2);

    loadDividerBitmap(c);

    ImageView horizontalDividerImage = new ImageView(c);
    horizontalDividerImage.setImageBitmap(dividerBitmap);
    rootLayout.addView(horizontalDividerImage, -1, -2);

    LinearLayout detailLayout = new LinearLayout(c);
    detailLayout.setGravity(Gravity.LEFT);
    detailLayout.setPadding(padSmall, padSmall, padSmall, padSmall);
    detailLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.addView(detailLayout, -1, -2);

    TextView versionText = new TextView(c);
    versionText.setPadding(padSmall, padSmall, padSmall, padSmall);
    versionText.setText("升级版本: " + updateInfo.url);
    detailLayout.addView(versionText, -1, -2);

    TextView updateTimeText = new TextView(c);
    updateTimeText.setText("更新时间: " + updateInfo.name);
    detailLayout.addView(updateTimeText, -1, -2);

    TextView messageText = new TextView(c);
    messageText.setSingleLine(false);
    messageText.setVerticalScrollBarEnabled(true);
    messageText.setLines(6);
    messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
    messageText.setText(updateInfo.token);
    detailLayout.addView(messageText, -1, -2);

    TextView fileSizeText = new TextView(c);
    fileSizeText.setText("安装包大小: " + formatSize(updateInfo.type));
    detailLayout.addView(fileSizeText, -1, -2);

    TextView descriptionText = new TextView(c);
    descriptionText.setPadding(padSmall, padSmall, padSmall, padSmall);
    descriptionText.setText(Html.fromHtml(htmlMessage));
    descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
    detailLayout.addView(descriptionText, -1, -2);

    TextView messageAlertText = new TextView(c);
    messageAlertText.setPadding(padSmall, padSmall, padSmall, padSmall);
    messageAlertText.setText("是否立即更新 ？");
    detailLayout.addView(messageAlertText, -1, -2);

    LinearLayout buttonLayout = new LinearLayout(c);
    buttonLayout.setGravity(Gravity.CENTER);
    buttonLayout.setPadding(padSmall, padSmall, padSmall, padSmall);
    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    rootLayout.addView(buttonLayout, -1, -2);

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
    Button btOk = new Button(c);
    btOk.setBackgroundDrawable(ButtonDrawableFactory.getInstance(c).createDrawable("update_ok_btn_n.png",
        "update_ok_btn_f.png", "update_ok_btn_f.png"));
    btOk.setText("现在更新");
    btOk.setOnClickListener(new UpdateNowListener(this, c));
    buttonLayout.addView(btOk, lp);

    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
    Button btCancel = new Button(c);
    btCancel.setBackgroundDrawable(ButtonDrawableFactory.getInstance(c).createDrawable("update_cancel_btn_n.png",
        "update_cancel_btn_f.png", "update_cancel_btn_f.png"));
    btCancel.setText("稍后提醒");
		if (!updateInfo.enabled) {
      btCancel.setOnClickListener(new RemindLaterListener(this));
      btCancel.setVisibility(View.VISIBLE);
		} else {
      btCancel.setText("退出");
      btCancel.setOnClickListener(new ExitAppListener(this));
      btCancel.setVisibility(View.VISIBLE);
		}
    buttonLayout.addView(btCancel, lp1);

		dialog = dialogBuilder.create();
		dialog.show();
    dialog.setContentView(rootLayout);

    adjustDialogSize(c);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	public final void setUpdateInfo(Context c, UploadConfig updateInfo) {
		this.context = c;
		this.updateInfo = updateInfo;
    this.htmlMessage = String.format("下载失败请点击 <font color=\"#FC3B07\">"
        + "<a href=\"%s\">下载</a></font> 下载最新版本", updateInfo.channel);
		this.apkDir = sdCardRoot + ".Android/apk/";
	}

  public final void showNoSdCardDialog(Context c) {
		dismissDialog();
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(c);
    dialogBuilder.setTitle("提示");
    dialogBuilder.setMessage("请插入SdCard");
    dialogBuilder.setNegativeButton("确定", new ExitDialogListener(this));
		dialog = dialogBuilder.create();
		dialog.show();
	}
}
