/*
 * Runs the matching-game screen. On every resume, initFragment reads the user from FSModel and
 * either shows the launcher layer, picking art and music by gender and birth year, or binds the
 * user's counts and friend list. A pending notification from FSModel is then handled once: a guess
 * notice opens FSGuessActivity or, after a day, an overdue dialog, and a match success plays a GIF
 * and a sound and leads to the chat dialog. Async tasks load and act on list items, and helper
 * listener classes call back through package-visible fields. onStop stops music, cancels a running
 * task and dismisses each dialog that is showing.
 */
package com.mivinex.lvban.module.fs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.lvban.AnimResIds;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.widget.AvatarDialog;
import com.mivinex.lvban.common.widget.BaseDialog;
import com.mivinex.lvban.common.widget.GifDialog;
import com.mivinex.lvban.common.widget.LoadListener;
import com.mivinex.lvban.common.widget.TipsPopupList;
import com.mivinex.lvban.module.alipay.RechargeDialog;
import com.mivinex.lvban.module.chat.AudioHelper;
import com.mivinex.lvban.module.chat.Callback;
import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.module.chat.ChatSession;
import com.mivinex.lvban.module.fs.db.FSNotifyProvider;
import com.mivinex.lvban.module.userinfo.UserImageCache;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

/**
 * Acts as listener for its own buttons, list rows, dialog dismissals, the popup menu
 * (LoadListener) and the audio helper (Callback). Its package-visible fields let the listener
 * classes and tasks that receive this fragment read and change its state.
 */
final public class FSMainFragment extends Fragment implements
        DialogInterface.OnDismissListener, View.OnClickListener,
        AdapterView.OnItemClickListener, LoadListener, Callback {

    private static final String TAG = "FSMainFragment";

    /**
     * An OK result for request code 10 or 11 reruns initFragment; for 13 it reruns the like action
     * on the saved list position.
     */
    static final int CODE_REQ_ACTIVITY = 10;
    static final int CODE_REQ_INTRO = 11;
    static final int CODE_REQ_CONTACT = 13;

    /**
     * Shared model from FSModel.getInstance and the source of the user, counts, active list and
     * pending notifications.
     */
    FSModel fsManager;
    /**
     * Holds only the most recently started task; each new task replaces the reference, and onStop
     * cancels whatever it holds if that task is running.
     */
    private AsyncTask loadTask;
    /**
     * The last notification taken from fsManager; ChatClickListener and GifFinishListener use its
     * likeId to find the matching friend row.
     */
    FSLikeItem currentTask;
    UserInfo currentUser;
    FSFriendAdapter adapter;
    /**
     * List index without the header row, saved in onItemClick and passed to FsActionTask when the
     * contact screen returns OK.
     */
    private int clickedPosition;
    private AudioHelper musicPlayer = null;
    ContentResolver contentResolver;
    private Animation clickAnimation;
    ImageFetcher imageFetcher = null;
    private UserImageCache avatarLoader;

    /**
     * Activation flag, read from fsManager in initFragment or set by updateActiveView; on its own
     * it does not skip the launcher.
     */
    boolean isLaunched = false;
    boolean isRefreshing = false;
    private boolean isMusicStarted = false;
    /**
     * True from the moment the success GIF reports a frame until the chat dialog is dismissed; it
     * keeps the success sound playing across the GIF dialog's dismissal.
     */
    boolean isSuccessPending = false;
    boolean isVisible = true;

    private View titleBar;
    private TextView titleText;
    private ImageButton leftButton;
    private ImageButton rightButton;

    private ImageView photo;
    private TextView nicknameText;
    TextView countText;
    TextView headerText;
    ListView listView;
    private Button likeButton;
    private Button refreshButton;

    View launcherLayout;
    private ImageView launcherImage;
    private Button activeButton;

    private View introLayout;
    private Button enterButton;

    private TipsPopupList menuHelper;
    private BaseDialog overdueDialog;
    private AvatarDialog tipsDialog;
    AvatarDialog chatDialog;
    AvatarDialog actionDialog;
    private GifDialog successDialog;
    RechargeDialog payDialog;

    /**
     * The dialog is created on the first call only, so later calls reuse it with the amount given
     * first; it is shown only if it is not already on screen.
     */
    void showPayDialog(long amount) {
        Logger.debug(TAG, "showPayDialog");
        if (payDialog == null) {
            payDialog = new RechargeDialog(getActivity(), amount);
        }

        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    //显示昵称、头像和计数
    private void bindUserInfo(UserInfo user) {
        // A null user leaves every view unchanged.
        if (null != user) {
            nicknameText.setText(user.nickname);

            // The headImg field is used as the photo path here. The photo loads only if
            // avatarLoader exists, and initFragment creates that only for a non-null user.
            String userPhoto = user.headImg;
            if (TextUtils.isEmpty(userPhoto) == false
                    && null != avatarLoader) {
                // Thumbnails use the _s.jpg form, so "a/b.jpg" becomes "a/b.jpg_s.jpg", while
                // "a/b_s.jpg" is used as it is.
                if (userPhoto.endsWith("_s.jpg") == false) {
                    userPhoto = userPhoto + "_s.jpg";
                }

                Drawable drawable = avatarLoader.loadProcessedThumb(userPhoto);
                photo.setImageDrawable(drawable);
            }

            // The total count goes to the count view, and the list header shows the unread count
            // through the fs_total format string.
            countText.setText(String.valueOf(fsManager.getTotalCount()));

            headerText.setText(getString(StringIds.fs_total, fsManager.getUnreadCount()));
        }
    }

    /**
     * isCheckLogin is sent as the key_btn extra. CODE_REQ_INTRO makes an OK return rerun
     * initFragment.
     */
    void startTipsActivity(boolean isCheckLogin) {
        Intent intent = new Intent(getActivity(), FSTipsActivity.class);
        intent.putExtra("key_btn", isCheckLogin);
        startActivityForResult(intent, CODE_REQ_INTRO);
    }

    /**
     * Called from onResume and after OK returns from the edit or intro screens. There are three
     * outcomes. If the user is launched and the date is valid, both layers are hidden and data is
     * bound. If the flag, once re-read, is set and the date is valid, the content is refreshed.
     * Otherwise the launcher is shown.
     */
    private void initFragment() {
        Logger.info(TAG, "----------fs main fragment init------------");

        //绑定数据
        currentUser = fsManager.getUserInfo();
        // The image cache is keyed by user id. Without a user, avatarLoader keeps its earlier
        // value, which is null on the first pass, and bindUserInfo then skips the photo.
        if (currentUser != null) {
            avatarLoader = new UserImageCache(getActivity().getApplicationContext(),
                    currentUser.userId);
        }

        boolean isChecked = false;
        if (currentUser != null) {
            // With no user, isChecked stays false, which always leads to the launcher branch.
            isChecked = fsManager.isActiveDateValid(currentUser.userId);
        }

        // On the first pass isLaunched starts false, so this branch is skipped and the flag is
        // read from fsManager below before the second test.
        if (isLaunched && isChecked) {
            launcherLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.GONE);

            bindUserInfo(currentUser);
            handleFsStatus();
        } else {
            // Without a user, the flag keeps its previous value.
            if (currentUser != null)
                isLaunched = fsManager.isActiveFlagSet(currentUser.userId);

            if (isLaunched && isChecked) {
                // Binds user data, fills or loads the list and handles any pending notification.
                refreshContent();
            } else {
                if (null != currentUser) {
                    // The gender field picks the art here: 1 is male, 2 is female. Any other value
                    // keeps the current launcher images.
                    int gender = currentUser.gender;
                    // Avatar should start with four digits; otherwise the current launcher images
                    // stay. For example "1985..." gives 1985 and picks the 80 art; below 1980
                    // gives the 70 art, and 1990 or later the 90 art.
                    int year = 0;
                    try {
                        // A null birthday, fewer than four characters or non-digits all throw a
                        // RuntimeException. Zeroing gender in the catch then skips both art
                        // branches.
                        year = Integer.valueOf(currentUser.birthday.substring(0, 4));
                    } catch (RuntimeException e) {
                        gender = 0;
                    }
                    Logger.debug(TAG, "mLauncherBg gender:" + gender + ",year:" + year);
                    if (gender == 1) {
                        if (year < 1980) {
                            //70后
                            launcherImage.setImageResource(DrawableResources.bg_fs_launcher_male_70);
                            activeButton.setBackgroundResource(DrawableResources.selector_btn_fs_active_70);
                        } else if (year < 1990) {
                            //80后
                            launcherImage.setImageResource(DrawableResources.bg_fs_launcher_male_80);
                            activeButton.setBackgroundResource(DrawableResources.selector_btn_fs_active_80);
                        } else {
                            //90后
                            launcherImage.setImageResource(DrawableResources.bg_fs_launcher_male_90);
                            activeButton.setBackgroundResource(DrawableResources.selector_btn_fs_active_90);
                        }
                    } else if (gender == 2) {
                        //女性
                        if (year < 1980) {
                            //70后
                            launcherImage.setImageResource(DrawableResources.bg_fs_launcher_female_70);
                            activeButton.setBackgroundResource(DrawableResources.selector_btn_fs_active_70);
                        } else if (year < 1990) {
                            //80后
                            launcherImage.setImageResource(DrawableResources.bg_fs_launcher_female_80);
                            activeButton.setBackgroundResource(DrawableResources.selector_btn_fs_active_80);
                        } else {
                            //90后
                            launcherImage.setImageResource(DrawableResources.bg_fs_launcher_female_90);
                            activeButton.setBackgroundResource(DrawableResources.selector_btn_fs_active_90);
                        }
                    }
                }

                // The launcher is shown even when there is no user; only the art choice and the
                // music depend on the user.
                launcherLayout.setVisibility(View.VISIBLE);

                //已开启过则隐藏介绍层
                if (isLaunched) {
                    introLayout.setVisibility(View.GONE);
                    //首次进入显示介绍层
                } else {
                    introLayout.setVisibility(View.VISIBLE);
                }

                try {
                    // Background music starts once per pass cycle, because only stopMusic resets
                    // isMusicStarted. If openFd throws, the flag stays false and the next pass
                    // tries again. A gender other than 1 or 2 still sets the flag, so nothing plays
                    // until stopMusic runs.
                    if (null != currentUser && !isMusicStarted) {
                        //首页背景音效
                        if (currentUser.gender == 2) {
                            musicPlayer.playAsset(getResources().getAssets()
                                    .openFd("music_fs_female.mp3"), this, true);
                        } else if (currentUser.gender == 1) {
                            musicPlayer.playAsset(getResources().getAssets()
                                    .openFd("music_fs_male.mp3"), this, true);
                        }

                        isMusicStarted = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null or empty active list starts FsRefreshTask instead, leaving the adapter's items
     * unchanged until that task runs. Otherwise the adapter is filled straight from fsManager.
     */
    final void refreshContent() {
        bindUserInfo(currentUser);

        List<FriendRecord> list = fsManager.getActiveList();
        if (list == null || list.isEmpty()) {
            loadFsList();
        } else {
            adapter.setItems(fsManager.getActiveList());
        }

        handleFsStatus();
    }

    /**
     * Takes at most one pending notification per call. With none, nothing happens, and that
     * includes the chat badge update at the end.
     */
    private void handleFsStatus() {
        final FSLikeItem task = fsManager.pollPendingSelection();
        if (task != null) {
            currentTask = task;

            // subType 1 is a guess notice and 2 a match success. Any other value skips both
            // dialogs but still runs the badge update below.
            switch (currentTask.subType) {
                //收到猜中通知,更新通知状态
                case 1: {
                    final long likeId = currentTask.likeId;
                    final long createTimeMillis = currentTask.timestamp;
                    final long nowMillis = LvbanApp.getCurrentTime();
                    //超过24小时视为过期
                    if (nowMillis - createTimeMillis > 86400000L) {
                        // Built once and reused; its only button has no click listener.
                        if (overdueDialog == null) {
                            overdueDialog = new BaseDialog(getActivity());
                            overdueDialog.setTitle(getString(StringIds.fs_dlg_overdue_title));
                            overdueDialog.setMessage(getString(StringIds.fs_dlg_overdue_msg));
                            overdueDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    "我知道了", (DialogInterface.OnClickListener) null);
                        }

                        overdueDialog.show();
                    } else {
                        Intent intent = new Intent(getActivity(), FSGuessActivity.class);
                        intent.putExtra("fs_like_id", likeId);
                        startActivity(intent);
                    }

                    // In both cases this like id's notification row gets state 1, so it no longer
                    // counts in the state=0 badge query below.
                    Uri uri = Uri.withAppendedPath(FSNotifyProvider.CONTENT_URI, String.valueOf(likeId));

                    ContentValues values = new ContentValues();
                    values.put("state", 1);
                    getActivity().getContentResolver().update(uri, values, null, null);
                    break;
                }
                //收到配对成功通知
                case 2: {
                    //展示成功动画
                    if (successDialog == null) {
                        successDialog = new GifDialog(getActivity());
                        successDialog.setOnDismissListener(this);
                    }

                    // GifFinishListener later shows the chat dialog and dismisses this one.
                    // Because it sets isSuccessPending first, that dismissal does not stop the
                    // success sound.
                    successDialog.showGif(DrawableResources.gif_fs_success, false, new GifFinishListener(this));

                    // Stopping the launcher music first also clears isMusicStarted, so the
                    // background music can start again on a later launcher pass.
                    stopMusic();

                    try {
                        musicPlayer.playAsset(getResources().getAssets()
                                .openFd("fs_success.mp3"), this, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    successDialog.show();
                }
                break;
                default:
                    break;
            }

            // Badge update: the session from getContact(2L, userId) gets newCount set to the
            // number of this user's notification rows still in state 0. A null cursor sets it to
            // 0, and with no session nothing is saved.
            final UserInfo user = currentUser;
            if (user != null) {
                final ChatModel model = ChatModel.getInstance(getActivity());

                ChatSession contact = model.getContact(2L, user.userId);
                if (contact != null) {
                    Cursor cursor = getActivity().getContentResolver().query(FSNotifyProvider.CONTENT_URI,
                            new String[]{"_id"}, "user_id="
                                    + user.userId
                                    + " AND state=0", null, null);
                    if (cursor != null) {
                        contact.newCount = cursor.getCount();

                        cursor.close();
                    } else {
                        contact.newCount = 0;
                    }

                    model.saveContact(contact);
                }
            }
        }
    }

    /**
     * Storing the task in loadTask lets onStop cancel this refresh if it is still running.
     */
    private void loadFsList() {
        loadTask = new FsRefreshTask(this).execute();
    }

    /**
     * The flag is cleared even when there is no player, so the next launcher pass in initFragment
     * may start the music again.
     */
    private void stopMusic() {
        if (musicPlayer != null)
            musicPlayer.stopPlaying();

        isMusicStarted = false;
    }

    /**
     * Called by GifFinishListener once the chat dialog is shown, and by onStop.
     */
    final void dismissSuccessDialog() {
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
    }

    /**
     * After activation: the intro layer is not shown again.
     */
    final void updateActiveView() {
        // The next initFragment still shows the launcher unless fsManager also reports a valid
        // active date.
        isLaunched = true;
        introLayout.setVisibility(View.GONE);
    }

    /**
     * Built once; later calls show the same dialog and message again.
     */
    void showActionDialog() {
        if (actionDialog == null) {
            actionDialog = new AvatarDialog(getActivity(), true);
            actionDialog.setMessage(getString(StringIds.fs_action));
            actionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "我知道了", null);
        }

        actionDialog.show();
    }

    @Override
    public final void onComplete() {

    }

    /**
     * Popup menu callback, registered in onResume. Index 0 opens the tips screen with key_btn
     * false, and index 1 opens the intro demo. Both use CODE_REQ_INTRO, so an OK return reruns
     * initFragment.
     */
    @Override
    public final void onSelected(int position) {
        switch (position) {
            case 0:  //异性挨踢游戏介绍
            {
                startTipsActivity(false);
            }
            break;
            case 1:  //新用户使用示范
            {
                Intent intent = new Intent(getActivity(), FSIntroActivity.class);
                startActivityForResult(intent, CODE_REQ_INTRO);
            }
            break;
            default:
                break;
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            //从编辑资料或介绍页返回，重新初始化
            if (requestCode == CODE_REQ_ACTIVITY
                    || requestCode == CODE_REQ_INTRO) {
                initFragment();
            }

            //从联系页面返回，刷新该条目
            if (requestCode == CODE_REQ_CONTACT) {
                loadTask = new FsActionTask(this).execute(clickedPosition);
            }
        }
    }

    @Override
    public final void onClick(View v) {
         // Activation button: errCode 100 means the conditions are met and starts
         // FsStateCheckTask. Codes 101 to 106 each pick a message about what is missing, and any
         // other code shows the dialog with an empty message. Music stops in every case.
         if (v.getId() == ViewIds.btn_fs_active) {
             //检查激活条件
            int errCode = fsManager.checkOpenFsCondition(currentUser);
            if (errCode == 100) {
                loadTask = new FsStateCheckTask(this).execute();
            } else {
                Logger.debug(TAG, "showTipDialog");
                // Created once with two buttons: the positive one opens the profile editor and the
                // neutral one the tips screen.
                if (tipsDialog == null) {
                    tipsDialog = new AvatarDialog(getActivity(), true);
                    tipsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完善资料",
                            new EditProfileClickListener(this));
                    tipsDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "实用秘笈",
                            new TipsClickListener(this));
                }

                String message = "";
                 switch (errCode) {
                     case 101:
                         message = getString(StringIds.fs_lack_1);
                         break;
                     case 102:
                         message = getString(StringIds.fs_lack_2);
                         break;
                     case 103:
                         message = getString(StringIds.fs_lack_3);
                         break;
                     case 104:
                         message = getString(StringIds.fs_lack_4);
                         break;
                     case 105:
                         message = getString(StringIds.fs_lack_5);
                         break;
                     case 106:
                         message = getString(StringIds.fs_lack_6);
                         break;
                     default:
                         break;
                 }

                 // While the dialog is already showing, its message is not replaced.
                 if (tipsDialog.isShowing() == false) {
                     tipsDialog.setMessage(message);
                     tipsDialog.show();
                 }
            }

            stopMusic();
        } else if (v.getId() == ViewIds.btn_fs_enter) {
            //隐藏介绍层
            introLayout.setVisibility(View.GONE);
        } else if (v.getId() == ViewIds.im_fs_like) {
            final Object tag = v.getTag();
            Logger.debug(TAG, "on like click pos:" + tag);
            // The Integer tag is used as the list position for FsActionTask; any other tag, or
            // none, does nothing.
            if (tag instanceof Integer) {
                v.startAnimation(clickAnimation);

                loadTask = new FsActionTask(this).execute((Integer) tag);
            }
        } else if (v.getId() == ViewIds.btn_like) {
            startActivity(new Intent(getActivity(), FSLikeActivity.class));
        } else if (v.getId() == ViewIds.btn_fs_refresh) {
            loadFsList();

            MobclickAgent.onEvent(getActivity(), "replace_click");
            MivinexAgent.trackPage(getActivity(), "replace_click");
        } else if (v.getId() == ViewIds.title_imbtn_right) {
            menuHelper.showAt(v);
        } else if (v.getId() == ViewIds.title_imbtn_left) {
            getActivity().finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A shared fetcher, started here, paused in onPause and resumed in onResume; the adapter
        // and MainScrollListener use the same instance.
        imageFetcher = ImageFetcher.getInstance(getActivity()
                .getApplicationContext());
        imageFetcher.start();

        fsManager = FSModel.getInstance(getActivity());
        adapter = new FSFriendAdapter(getActivity(), imageFetcher, this);

        contentResolver = getActivity().getContentResolver();
        // The player is created here, before onResume first calls initFragment, which may play the
        // launcher music.
        musicPlayer = new AudioHelper();
        clickAnimation = AnimationUtils.loadAnimation(getActivity(),
                AnimResIds.fs_btn_click);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_fs_main, container, false);
        titleBar = view.findViewById(ViewIds.ly_title);
        titleText = (TextView) view.findViewById(ViewIds.title_text);
        leftButton = (ImageButton) view.findViewById(ViewIds.title_imbtn_left);
        leftButton.setImageResource(DrawableResources.selector_title_btn_back);
        rightButton = (ImageButton) view.findViewById(ViewIds.title_imbtn_right);
        rightButton.setImageResource(DrawableResources.selector_title_btn_more);
        titleText.setText("一见钟情");
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        photo = (ImageView) view.findViewById(ViewIds.iv_photo);
        nicknameText = (TextView) view.findViewById(ViewIds.tv_nickname);
        countText = (TextView) view.findViewById(ViewIds.tv_fs_count);
        likeButton = (Button) view.findViewById(ViewIds.btn_like);
        listView = (ListView) view.findViewById(ViewIds.ls_fs_list);
        // The header becomes list row 0, which is why onItemClick subtracts one to get the adapter
        // index.
        headerText = (TextView) inflater.inflate(LayoutIds.item_fs_header, null);
        listView.addHeaderView(headerText);
        View footer = inflater.inflate(LayoutIds.item_fs_footer, null);
        refreshButton = (Button) footer.findViewById(ViewIds.btn_fs_refresh);
        listView.addFooterView(footer);
        launcherLayout = view.findViewById(ViewIds.ly_fs_launcher);
        launcherImage = (ImageView) view.findViewById(ViewIds.iv_fs_launcher);
        activeButton = (Button) view.findViewById(ViewIds.btn_fs_active);
        introLayout = view.findViewById(ViewIds.ly_fs_introduction);
        enterButton = (Button) view.findViewById(ViewIds.btn_fs_enter);
        likeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        activeButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new MainScrollListener(this));
        menuHelper = new TipsPopupList(getActivity()
                .getApplicationContext());
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The chat dialog is the AvatarDialog that registers this listener, and closing it ends
        // the success sequence. The GIF dialog stops music only if it closes before
        // GifFinishListener has set isSuccessPending.
        if (dialog instanceof AvatarDialog) {
            stopMusic();

            isSuccessPending = false;
        } else if (dialog instanceof GifDialog) {
            if (isSuccessPending == false) {
                stopMusic();
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        Logger.debug(TAG, "on item click pos:" + position);
        // Position 0 is the header row, so clicks on it are ignored.
        if (position > 0) {
            final int pos = position - 1;
            Intent intent = new Intent(getActivity(), FSContactActivity.class);
            intent.putExtra("fs_type", 1);
            intent.putExtra("fs_position", pos);

            clickedPosition = pos;
            startActivityForResult(intent, CODE_REQ_CONTACT);
        }
    }

    @Override
    public final void onPause() {
        imageFetcher.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        imageFetcher.resume();
        // initFragment runs on every resume, so returning from any screen re-checks activation and
        // may take the next pending notification.
        initFragment();

        // The listener is set here and cleared in onStop, so menu selections are handled only
        // while the fragment is started.
        menuHelper.setListener(this);
    }

    @Override
    public final void onStop() {
        Logger.debug(TAG, "onStop");

        stopMusic();

        if (loadTask != null
                && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) lets the task's worker thread be interrupted.
            loadTask.cancel(true);
        }

        if (menuHelper != null) {
            menuHelper.setListener((LoadListener) null);
            menuHelper.dismissPopup();
        }

        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }

        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }

        if (overdueDialog != null && overdueDialog.isShowing()) {
            overdueDialog.dismiss();
        }

        dismissSuccessDialog();

        if (chatDialog != null && chatDialog.isShowing()) {
            chatDialog.dismiss();
        }

        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }

        super.onStop();
    }
}
