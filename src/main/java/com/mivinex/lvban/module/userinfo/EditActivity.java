/*
 * Edits the signed-in user's profile through the userInfo object built in onCreate from the
 * manager's current user, filling the form fields and a drag-enabled album grid. The album dialogs
 * start the camera or the gallery, and either result is cropped into cropFile and then uploaded by
 * an UploadImageTask recorded in pendingTasks. Save checks the nickname and then the birthday,
 * then under uploadLock either calls sendUserInfo with this activity as ResultCallback or only
 * sets uploadWaiting while uploads are still pending. Results reach onResult and are passed to
 * editHandler as messages rather than handled in place.
 */
package com.mivinex.lvban.module.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.DimenResIds;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.imagefetcher.ImageUtils;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.widget.DragGridView;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditActivity extends Activity implements OnDateSetListener, OnClickListener, View.OnClickListener,
		ResultCallback {

	/**
	 * Items for the dialog shown on an existing picture; the click index 0, 1 or 2 selects camera,
	 * gallery or deletion in onClick(DialogInterface, int).
	 */
	private static final String[] deleteChoiceItems = new String[] { "相机", "相册", "删除图片" };
	/**
	 * Same list without deletion, so this dialog can only deliver indexes 0 and 1 to the shared
	 * click handler.
	 */
	private static final String[] choiceItems = new String[] { "相机", "相册" };

	UserInfoManager userInfoManager;
	UserImageCache albumLoader;
	private CareerIconCache careerIconManager;
	/**
	 * Working profile that the form reads from and that save writes into before sending it.
	 */
	UserInfo userInfo;

	private TextView titleText;
	private Button leftButton;
	Button rightButton;
	ProgressBar progressBar;
	private EditText nicknameEdit;
	private LinearLayout birthLayout;
	private TextView birthText;
	private View jobLayout;
	private TextView jobText;
	EditText heightEdit;
	private EditText hobbyEdit;
	private EditText placeEdit;
	private EditText noteEdit;

	LayoutInflater inflater;
	AlbumAdapter albumAdapter;
	DragGridView albumGrid;
	/**
	 * Album position used by the delete branch of the dialog handler; static, so shared by every
	 * instance, and it starts at -1. Position 0 stands for headImg and position n > 0 for
	 * photoUrls index n - 1.
	 */
	static int selectedAlbumPos = -1;
	private int albumColumnWidth;

	/**
	 * Uploads started from crop results; save sends the profile directly only when this list is
	 * empty.
	 */
	ArrayList<AsyncTask> pendingTasks = new ArrayList<AsyncTask>();
	/**
	 * Set by save when uploads were still pending, so nothing was sent at that moment.
	 */
	boolean uploadWaiting = false;
	Object uploadLock = new Object();
	private Calendar today = null;
	private Calendar earliestBirthday = null;
	boolean uploadDone = false;
	/**
	 * Static, so the camera and crop targets are shared by all instances; deleteTempFiles removes
	 * both.
	 */
	static File cameraFile;
	static File cropFile;

	// removes the temporary camera and crop files
	static void deleteTempFiles() {
		// Each file is deleted and its reference cleared, so a second call finds nulls and does
		// nothing.
		if (cameraFile != null) {
			cameraFile.delete();
			cameraFile = null;
		}
		if (cropFile != null) {
			cropFile.delete();
			cropFile = null;
		}
	}

	/**
	 * Shows the career icon to the right of jobText; with no cache or no drawable for the id, the
	 * previous icon stays.
	 */
	private void updateJobIcon(long jobId) {
		if (careerIconManager != null) {
			Drawable jobIcon = careerIconManager.getDrawable(jobId);
			if (jobIcon != null) {
				jobText.setCompoundDrawablesWithIntrinsicBounds(null, null, jobIcon, null);
			}
		}
	}

	void showAlbum(AlbumAdapter adapter) {
		// A null adapter leaves the grid untouched.
		if (adapter != null) {
			int spacing = (int) getResources().getDimension(DimenResIds.item_album_space);
			// Horizontal padding counts item_albumly_padding on both sides, and computeItemWidth
			// splits the remaining width over the columns.
			int paddingH = (int) getResources().getDimension(DimenResIds.item_albumly_padding) * 2;
			int columnCount = EditActivity.ALBUM_COLUMN_COUNT;
			albumColumnWidth = AppUtils.computeItemWidth(EditActivity.this, paddingH, spacing, columnCount);
			albumGrid.setNumColumns(columnCount);
			albumGrid.setColumnWidth(albumColumnWidth);
			albumGrid.setAdapter(adapter);
			albumGrid.setItems(adapter.getImagePaths());
			int albumCount = adapter.getCount();
			// one row, plus a second one when the album does not fit into it
			int height = albumGrid.getPaddingTop() + albumGrid.getPaddingBottom() + spacing + albumColumnWidth;
			// With 5 columns, 6 or more entries add a second row; for example a column width of
			// 100 and spacing of 10 give 110 plus padding for one row and 220 plus padding for
			// two.
			if (albumCount > columnCount) {
				height += albumColumnWidth + spacing;
			}
			ViewGroup.LayoutParams params = albumGrid.getLayoutParams();
			params.height = height;
			albumGrid.setLayoutParams(params);
			// Click and drag listeners are set again on every call, so they always work on the
			// adapter just installed.
			albumGrid.setOnItemClickListener(new EditItemClickListener(this));
			albumGrid.setDragListener(new AlbumDragListener(this));
		}
	}

	/**
	 * onResult posts to this handler instead of touching the views itself.
	 */
	private Handler editHandler = new EditActivityHandler(EditActivity.this);

	@Override
	public final void onResult(int resultCode, int what, String result) {
		// what 10 carries resultCode in arg1, the callback's what in arg2 and the result string in
		// obj.
		Message msg = editHandler.obtainMessage(10, resultCode, what, result);
		editHandler.sendMessage(msg);
	}

	/**
	 * Fixed column count for showAlbum; it also decides when the grid gets a second row.
	 */
	private static final int ALBUM_COLUMN_COUNT = 5;

	// request codes
	private static final int CAMERA_WITH_DATA = 1;
	private static final int PHOTO_PICKED_WITH_DATA = 2;
	private static final int CROP_PHOTO = 3;
	private static final int SELECT_CAREER = 4;

	// dialogs
	private static final int DIALOG_ALBUM_DELETE = 10;
	/**
	 * Dialog ids for showDialog and onCreateDialog; they are separate from the request codes and
	 * message codes even where the values match.
	 */
	private static final int DIALOG_DATE_PICKER = 11;
	private static final int DIALOG_ALBUM_MENU = 12;

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on, except resultCode 1 from the crop, which reports
		// that the cropped image could not be saved; other codes are ignored.
		if (resultCode == RESULT_OK) {
			if (reqCode == CAMERA_WITH_DATA) {
				// The photo is read from cameraFile, set before takePhoto in the dialog handler,
				// not from the returned intent.
				cropFile = userInfoManager.createPhotoFile();
				if (cropFile != null) {
					ImageUtils.startCrop(this, CROP_PHOTO, Uri.fromFile(cameraFile), Uri.fromFile(cropFile));
				} else {
					AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
				}
			} else if (reqCode == PHOTO_PICKED_WITH_DATA) {
				// The gallery result delivers its image as a URI in the intent, which is cropped
				// into a new cropFile.
				Uri uri = data.getData();
				cropFile = userInfoManager.createPhotoFile();
				if (cropFile != null) {
					ImageUtils.startCrop(this, CROP_PHOTO, uri, Uri.fromFile(cropFile));
				} else {
					AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
				}
			} else if (reqCode == CROP_PHOTO) {
				UploadImageTask task = new UploadImageTask(EditActivity.this);
				// The task is listed before it runs, so a save pressed from now on waits instead
				// of sending.
				pendingTasks.add(task);
				task.execute(cropFile);
			} else if (reqCode == SELECT_CAREER) {
				// The picked career id goes into userInfo.careerId and its name into
				// userInfo.job. Both are passed back to CareerActivity on the next pick.
				String job = data.getStringExtra("job");
				// A missing careerId extra gives 0.
				long jobId = data.getLongExtra("careerId", 0L);
				data.getStringExtra("careerName");
				userInfo.careerId = jobId;
				userInfo.job = job;
				updateJobIcon(userInfo.careerId);
				jobText.setText(userInfo.job);
			}
		} else if (resultCode == 1 && reqCode == CROP_PHOTO) {
			Toast.makeText(getApplicationContext(), "保存裁剪图片失败，请检查SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the item index, so indexes 0 and 1 mean camera and gallery in both dialogs.
		switch (which) {
		case 0:
			try {
				// Kept in the static field so onActivityResult can crop the captured photo.
				cameraFile = ImageUtils.createImageFile();
				if (cameraFile != null) {
					ImageUtils.takePhoto(this, CAMERA_WITH_DATA, Uri.fromFile(cameraFile));
				} else {
					AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
				}
			} catch (IOException e) {
				e.printStackTrace();
				AppUtils.showToast(getApplicationContext(), "无法创建文件，请检查SD卡");
			}

			break;
		case 1:
			ImageUtils.pickImage(this, PHOTO_PICKED_WITH_DATA);
			break;
		case 2:
			// delete photo
			int deletePos = selectedAlbumPos;
			int count = albumAdapter.getCount();
			Logger.debug("EditActivity", "deleteAlbum pos:" + deletePos + ",count:" + count);
			// Deletion needs more than two adapter items; with 2 or fewer only a toast is shown
			// and nothing changes.
			if (count > 2) {
				if (deletePos == 0) {
					// Deleting position 0 promotes the first photo to head image: headImg A with
					// photos [B, C] becomes headImg B with photos [C].
					userInfo.headImg = userInfo.photoUrls.get(0);
					userInfo.photoUrls.remove(0);
				} else {
					// Position 2, for example, removes photoUrls.get(1).
					userInfo.photoUrls.remove(deletePos - 1);
				}

				// A new adapter and showAlbum rebuild the grid so its height and listeners match
				// the shortened list.
				albumAdapter = new AlbumAdapter(EditActivity.this, userInfo.headImg, userInfo.photoUrls);
				showAlbum(albumAdapter);
			} else {
				AppUtils.showToast(getApplicationContext(), "最后一张头像，不能删除");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_btn_left) {
			// cancel
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == ViewIds.title_btn_right) {
			// save
			boolean valid = true;
			userInfo.nickname = nicknameEdit.getText().toString().trim();
			// Nickname is checked first, then the birthday kept in userInfo.birthday. The other
			// fields are read only when both are present.
			if (TextUtils.isEmpty(userInfo.nickname)) {
				valid = false;
				nicknameEdit.setError("昵称不能为空");
			} else if (TextUtils.isEmpty(userInfo.birthday)) {
				valid = false;
				birthText.setError("生日不能为空");
			} else {
				String h = heightEdit.getText().toString().trim();
				// An empty height stores 0; text such as "170" stores 170, while "abc" marks the
				// form invalid with a hint toast, though the remaining fields are still read.
				if (!TextUtils.isEmpty(h)) {
					try {
						userInfo.height = Integer.valueOf(h);
					} catch (NumberFormatException e) {
						valid = false;
						AppUtils.showToast(this, getString(StringIds.user_hint_height_edit));
					}
				} else {
					userInfo.height = 0;
				}

				userInfo.hobby = hobbyEdit.getText().toString().trim();
				userInfo.placeName = placeEdit.getText().toString().trim();
				userInfo.note = noteEdit.getText().toString().trim();
			}

			// upload, or wait for the running image uploads
			if (valid) {
				// Save is hidden and progress shown before sending; here they are restored only
				// when sendUserInfo returns nonzero.
				rightButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// The pending count and uploadWaiting are read and written together under
				// uploadLock.
				synchronized (uploadLock) {
					if (pendingTasks.size() == 0) {
						uploadWaiting = false;
						// This activity is passed as the ResultCallback, so the outcome arrives
						// through onResult; a nonzero return is treated as an immediate failure.
						int ret = userInfoManager.sendUserInfo(userInfo, this);
						if (ret != 0) {
							Toast.makeText(getApplicationContext(), "编辑失败", Toast.LENGTH_SHORT).show();
							progressBar.setVisibility(View.GONE);
							rightButton.setVisibility(View.VISIBLE);
						}
					} else {
						uploadWaiting = true;
					}
				}

			}
		} else if (v.getId() == ViewIds.ly_birth) {
			showDialog(DIALOG_DATE_PICKER);
		} else if (v.getId() == ViewIds.ly_job) {
			Intent intent = new Intent(getApplicationContext(), CareerActivity.class);
			if (userInfo != null) {
				intent.putExtra("careerId", userInfo.careerId);
				intent.putExtra("job", userInfo.job);
			}
			startActivityForResult(intent, SELECT_CAREER);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.activity_user_edit);
		nicknameEdit = (EditText) findViewById(ViewIds.ed_nickname);
		albumGrid = (DragGridView) findViewById(ViewIds.ly_grid_album);
		birthLayout = (LinearLayout) findViewById(ViewIds.ly_birth);
		birthText = (TextView) findViewById(ViewIds.tv_birth);
		jobLayout = findViewById(ViewIds.ly_job);
		jobText = (TextView) findViewById(ViewIds.tv_job);
		hobbyEdit = (EditText) findViewById(ViewIds.ed_hobby);
		heightEdit = (EditText) findViewById(ViewIds.ed_height);
		heightEdit.setOnFocusChangeListener(new HeightFocusListener(EditActivity.this));
		placeEdit = (EditText) findViewById(ViewIds.ed_place);
		noteEdit = (EditText) findViewById(ViewIds.ed_note);
		// All editing goes through the shared manager instance for this application context.
		userInfoManager = UserInfoManager.getInstance(getApplicationContext());
		UserInfo currentUser = userInfoManager.getCurrentUser();
		if (currentUser != null) {
			// Built from the current user, or empty when there is none.
			userInfo = new UserInfo(currentUser);
		} else {
			userInfo = new UserInfo();
		}
		Account account = userInfoManager.getAccount();
		if (account != null) {
			// albumLoader and userId are set only when an account exists; without one albumLoader
			// stays null.
			albumLoader = new UserImageCache(getApplicationContext(), account.userId);
			userInfo.userId = account.userId;
		}
		inflater = LayoutInflater.from(getApplicationContext());
		if (userInfo != null) {
			albumAdapter = new AlbumAdapter(EditActivity.this, userInfo.headImg, userInfo.photoUrls);
		}
		careerIconManager = CareerIconCache.getInstance(getApplicationContext());
		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("编辑资料");
		leftButton = (Button) findViewById(ViewIds.title_btn_left);
		leftButton.setText("取消");
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(ViewIds.title_btn_right);
		rightButton.setText("保存");
		rightButton.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);
		leftButton.setOnClickListener(EditActivity.this);
		rightButton.setOnClickListener(EditActivity.this);
		birthLayout.setOnClickListener(EditActivity.this);
		jobLayout.setOnClickListener(EditActivity.this);
		heightEdit.setSelectAllOnFocus(true);
		if (userInfo == null) {
			userInfo = new UserInfo();
		} else {
			// init views
			nicknameEdit.setText(userInfo.nickname);
			birthText.setText(userInfo.birthday);
			if (userInfo != null) {
				albumAdapter = new AlbumAdapter(EditActivity.this, userInfo.headImg, userInfo.photoUrls);
				showAlbum(albumAdapter);
			}
			updateJobIcon(userInfo.careerId);
			jobText.setText(userInfo.job);
			// The height field shows userInfo.height, so a stored 0 appears as "0".
			heightEdit.setText(String.valueOf(userInfo.height));
			hobbyEdit.setText(userInfo.hobby);
			placeEdit.setText(userInfo.placeName);
			noteEdit.setText(userInfo.note);

		}
		// set birth limit
		today = Calendar.getInstance();
		earliestBirthday = (Calendar) today.clone();
		earliestBirthday.add(Calendar.YEAR, -100);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ALBUM_DELETE:
			dialog = new AlertDialog.Builder(this).setTitle("替换或删除").setItems(deleteChoiceItems, this).create();
			break;
		case DIALOG_ALBUM_MENU:
			dialog = new AlertDialog.Builder(this).setTitle("添加图片").setItems(choiceItems, this).create();
			break;
		case DIALOG_DATE_PICKER:
			// The picker opens on a fixed year, month 0 and day 1, not on the stored birthday;
			// this activity receives the chosen date.
			dialog = new DatePickerDialog(this, this, 1990, 0, 1);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The picker's month is 0-based, as Date's month is, and Date takes the year minus 1900,
		// so the two match; todayDate is built from fields only, so time of day plays no part.
		Date date = new Date(year - 1900, month, day);
		Date todayDate = new Date(today.get(Calendar.YEAR) - 1900, today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		// Dates after today and before the 100-year limit are rejected; a date equal to either
		// bound is accepted.
		if (date.after(todayDate)) {
			Toast.makeText(this, "生日不能小于今天", Toast.LENGTH_SHORT).show();
		} else {
			Date limitDate = new Date(earliestBirthday.get(Calendar.YEAR) - 1900, earliestBirthday.get(Calendar.MONTH),
					earliestBirthday.get(Calendar.DAY_OF_MONTH));
			if (date.before(limitDate)) {
				Toast.makeText(this, "生日不能超过限定范围", Toast.LENGTH_SHORT).show();
			} else {
				// The formatted birthday is kept in userInfo.birthday, which saving requires.
				userInfo.birthday = AppUtils.formatDate(date);
				birthText.setText(userInfo.birthday);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are cleared before destruction so the views no longer refer to this activity.
		leftButton.setOnClickListener(null);
		rightButton.setOnClickListener(null);
		birthLayout.setOnClickListener(null);
		jobLayout.setOnClickListener(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause calls pair with the resume calls in onResume.
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
