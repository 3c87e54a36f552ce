package com.mivinex.plugin.statistics;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.plugin.statistics.common.BackgroundUtil;
import com.mivinex.plugin.statistics.common.ButtonDrawableFactory;
import com.mivinex.plugin.statistics.common.ReflectionUtil;

final class UpdateNowListener implements View.OnClickListener {
	final UpdateDialogManager outer;
	private final Context context;

	UpdateNowListener(UpdateDialogManager outer, Context context) {
		this.outer = outer;
    this.context = context;
	}
	
	@Override
	public final void onClick(View v) {
		outer.dismissDialog();

		outer.dismissDialog();
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		outer.dialog = dialogBuilder.create();

    LinearLayout rootLayout = new LinearLayout(context);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
		outer.backgroundBitmap = BackgroundUtil.applyBackground(context, rootLayout,
				"dialog_background.9.png");
    rootLayout.setGravity(Gravity.CENTER);
    rootLayout.setPadding(outer.padLarge, outer.padLarge, outer.padLarge, outer.padLarge);

    LinearLayout appTitleLayout = new LinearLayout(context);
    appTitleLayout.setGravity(Gravity.CENTER);
    appTitleLayout.setPadding(outer.padMedium, outer.padMedium, outer.padMedium, outer.padMedium);

		TextView appTitleText = new TextView(context);
		appTitleText.setGravity(Gravity.CENTER);
		appTitleText.setText("版本更新");
		appTitleText.setTextSize(28f);

		appTitleLayout.addView(appTitleText, -1, -2);
    rootLayout.addView(appTitleLayout, -1, -2);

		outer.loadDividerBitmap(context);

		ImageView horizontalDividerImage = new ImageView(context);
		horizontalDividerImage.setImageBitmap(outer.dividerBitmap);
    rootLayout.addView(horizontalDividerImage, -1, -2);

		LinearLayout detailLayout = new LinearLayout(context);
		detailLayout.setGravity(Gravity.LEFT);
		detailLayout.setPadding(outer.padSmall, outer.padSmall, outer.padSmall, outer.padSmall);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.addView(detailLayout, -1, -2);

		TextView versionText = new TextView(context);
		versionText.setPadding(outer.padSmall, outer.padSmall, outer.padSmall, outer.padSmall);
		versionText.setText("升级版本: " + outer.updateInfo.url);
		detailLayout.addView(versionText, -2, -2);

		TextView updateTimeText = new TextView(context);
		updateTimeText.setText("更新时间: " + outer.updateInfo.name);
		detailLayout.addView(updateTimeText, -2, -2);

		TextView messageText = new TextView(context);
		messageText.setSingleLine(false);
		messageText.setVerticalScrollBarEnabled(true);
		messageText.setLines(6);
		messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
		messageText.setText(outer.updateInfo.token);
		detailLayout.addView(messageText, -1, -2);

		TextView fileSizeText = new TextView(context);
		fileSizeText.setText("安装包大小: "
				+ UpdateDialogManager.formatSize(outer.updateInfo.type));
		detailLayout.addView(fileSizeText, -2, -2);

    outer.progressText = new TextView(context);
    detailLayout.addView(outer.progressText, -2, -2);

    outer.progressBar = new ProgressBar(context);
		outer.progressBar.setPadding(outer.padSmall, outer.padSmall, outer.padSmall, outer.padSmall);
    outer.progressBar.setVisibility(View.GONE);
    ReflectionUtil.setField(outer.progressBar, "mOnlyIndeterminate", false);
    outer.progressBar.setIndeterminate(false);
    outer.progressBar.setProgressDrawable(context.getResources().getDrawable(
				android.R.drawable.progress_horizontal));
    outer.progressBar.setIndeterminateDrawable(
        context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
    outer.progressBar.setVisibility(View.VISIBLE);
    detailLayout.addView(outer.progressBar, -1, 20);

		LinearLayout buttonLayout = new LinearLayout(context);
    RelativeLayout.LayoutParams buttonLayoutParams =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setPadding(outer.padMedium, outer.padMedium, outer.padMedium, outer.padMedium);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    buttonLayout.setVisibility(View.GONE);
    rootLayout.addView(buttonLayout, buttonLayoutParams);

		Button btCancel = new Button(context);
		ButtonDrawableFactory bdf = ButtonDrawableFactory.getInstance(context);
		btCancel.setBackgroundDrawable(bdf.createDrawable("update_cancel_n.png",
				"update_cancel_f.png", "update_cancel_f.png"));

		if (outer.updateInfo.enabled) {
      btCancel.setText("更新正在进行中，请稍后");
      btCancel.setEnabled(false);
		} else {
      btCancel.setText("取消");
		}
    btCancel.setOnClickListener(new CancelDownloadListener(outer));
    buttonLayout.addView(btCancel, -2, -2);
    buttonLayout.setVisibility(View.VISIBLE);

		outer.dialog = dialogBuilder.create();
		outer.dialog.show();
    outer.dialog.setContentView(rootLayout);

    outer.adjustDialogSize(context);
		outer.dialog.setCancelable(false);
		outer.dialog.setCanceledOnTouchOutside(false);

    outer.downloadThread = new Thread(outer.downloadTask);
    outer.downloadThread.setName("examplesoft download thread");
    outer.downloadThread.setDaemon(true);
    outer.downloadThread.start();
	}
}
