/*
 * Shows one date activity: the organiser's profile, title, type, payment, time, place, join count
 * and up to six member photos. The viewer can sign up or cancel, and the organiser can manage the
 * date instead. onCreate binds the views, takes a cached DateInfo from DateModel by list position
 * and, when a user id was passed, asks ApiClient for the detail with listener objects built from
 * this activity. bindDate draws whatever dateItem and members hold. It and the package-visible
 * state fields (isManager, joinState, joining, members) are reachable by those listener classes.
 * joining is set when a sign-up request is sent, and while it is true the action button ignores
 * taps.
 */
package com.mivinex.lvban.module.date;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.TimeFormatter;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.match.ContactActivity;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会活动详情界面
 */
public class DateDetailActivity extends Activity implements View.OnClickListener {

    /**
     * The viewer's id from the user_id extra. It is compared with the date owner's id to set
     * isManager and is sent with each API request.
     */
    long userId;
    /**
     * The date id from date_id, passed to sign-up and cancel requests.
     */
    long dateId;
    private int datePosition;
    DateInfo dateItem;
    ApiClient dateApi;

    /**
     * True when the viewer owns the date. It switches the action button between management and
     * sign-up.
     */
    boolean isManager;
    /**
     * Copied from the date in bindDate. onClick reads 0 as not signed up, 1 as signed up, 2 as
     * accepted and 3 as expired.
     */
    int joinState;
    /**
     * Set when a sign-up or cancel request is sent. While it is true, taps on the action button
     * send nothing.
     */
    boolean joining;
    private int paddingLeft;
    private int paddingRight;
    private TextView titleText;
    private ImageButton backButton;
    Button actionButton;
    private ProgressBar progressBar;
    private ImageView photoView;
    private TextView nicknameView;
    private TextView ageView;
    private TextView dateTitleView;
    private NetworkImageView backgroundView;
    private TextView typeView;
    private TextView payTypeView;
    private TextView timeView;
    private TextView placeView;
    private TextView noteView;
    private TextView joinNumView;
    private ImageButton moreButton;
    private AlertDialog actionDialog;

    private static final String[] ACTION_ITEMS = {"查看报名的人", "删除活动"};
    /**
     * Six slots in each array. bindDate indexes femaleViews with maleViews' index, so the two
     * arrays must keep the same length.
     */
    private static final int[] MALE_PHOTO_IDS = {ViewIds.iv_photo_m1, ViewIds.iv_photo_m2, ViewIds.iv_photo_m3, ViewIds.iv_photo_m4, ViewIds.iv_photo_m5, ViewIds.iv_photo_m6};
    private static final int[] FEMALE_PHOTO_IDS = {ViewIds.iv_photo_fg1, ViewIds.iv_photo_fg2, ViewIds.iv_photo_fg3, ViewIds.iv_photo_fg4, ViewIds.iv_photo_fg5, ViewIds.iv_photo_fg6};
    private List<ImageView> maleViews = new ArrayList<ImageView>();
    private List<ImageView> femaleViews = new ArrayList<ImageView>();
    /**
     * Members whose photos bindDate shows in order. Only the first six are drawn.
     */
    List<UserInfo> members = new ArrayList<UserInfo>();

    private DateModel dateManager;
    private ImageFetcher imageFetcher;

    final void bindDate() {
        // Nothing is drawn until a date has been cached or fetched.
        if (dateItem == null) {
            return;
        }
        isManager = (dateItem.userId == userId);
        // Appends the small-image suffix only once, so "a.jpg" becomes "a.jpg_s.jpg". The field
        // itself is rewritten, and the check stops a second bind from adding the suffix again.
        if (!dateItem.avatarUrl.endsWith("_s.jpg")) {
            dateItem.avatarUrl = dateItem.avatarUrl + "_s.jpg";
        }
        imageFetcher.loadImage(dateItem.avatarUrl, photoView, dateItem.gender);
        nicknameView.setText(dateItem.nickname);
        ageView.setText(AppUtils.getAgeFromMillis(dateItem.birthday));
        // The padding is read before the background change and restored after it, because setting
        // a background resource can replace a view's padding with the drawable's. The top and
        // bottom padding become 0.
        paddingLeft = ageView.getPaddingLeft();
        paddingRight = ageView.getPaddingRight();
        if (dateItem.gender == 2) {
            ageView.setBackgroundResource(DrawableResources.bg_gender_female);
        } else if (dateItem.gender == 1) {
            ageView.setBackgroundResource(DrawableResources.bg_gender_male);
        }
        ageView.setPadding(paddingLeft, 0, paddingRight, 0);
        dateTitleView.setText(dateItem.title);
        if (dateItem != null) {
            if (!TextUtils.isEmpty(dateItem.theme.pic)) {
                backgroundView.setImageUrl(dateItem.theme.pic, dateApi.getImageLoader());
            } else {
                backgroundView.setImageUrl("http://localhost", dateApi.getImageLoader());
            }
        }
        // An unknown type or payType leaves that view's existing text unchanged.
        switch (dateItem.type) {
            case 1:
                typeView.setText("约会");
                break;
            case 2:
                typeView.setText("聚会");
                break;
            default:
                break;
        }
        switch (dateItem.payType) {
            case 1:
                payTypeView.setText("我请客");
                break;
            case 2:
                payTypeView.setText("你买单");
                break;
            case 3:
                payTypeView.setText("AA制");
                break;
            default:
                break;
        }
        timeView.setText(TimeFormatter.formatMonthDayTime(dateItem.time));
        // Without a place, only the text DateModel.getNickname gives for the city id is shown.
        // Otherwise that text and the place fill the disc_date_place string.
        if (TextUtils.isEmpty(dateItem.place)) {
            placeView.setText(dateManager.getNickname(dateItem.cityId));
        } else {
            placeView.setText(getString(StringIds.disc_date_place, dateManager.getNickname(dateItem.cityId), dateItem.place));
        }
        if (isManager) {
            actionButton.setText("活动管理");
        } else {
            // joinState is refreshed only for non-managers. States 1 and 2 both show the cancel
            // label, but onClick refuses to cancel in state 2.
            joinState = dateItem.signupState;
            Logger.debug("DateDetailActivity", "showDate state:" + joinState);
            if (dateItem.signupState == 1 || dateItem.signupState == 2) {
                actionButton.setText("取消报名");
            } else {
                actionButton.setText("报名活动");
            }
        }
        joinNumView.setText(getString(StringIds.date_detail_num, dateItem.joinNum));
        // There are six photo slots, so the more button appears only above six. For example, a
        // joinNum of 6 hides it and 7 shows it.
        if (dateItem.joinNum <= 6) {
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        // Each slot i either shows member i or hides both of its views. The photo loads into the
        // male view, while the female view at the same index is only shown or hidden. With 3
        // members, slots 0 to 2 are visible and slots 3 to 5 are hidden.
        for (int i = 0; i < maleViews.size(); i++) {
            ImageView maleView = maleViews.get(i);
            ImageView femaleView = femaleViews.get(i);
            UserInfo member = null;
            if (i < members.size()) {
                member = members.get(i);
            }
            if (member != null) {
                if (!member.headImg.endsWith("_s.jpg")) {
                    member.headImg = member.headImg + "_s.jpg";
                }
                imageFetcher.loadImage(member.headImg, maleView, member.gender);
                maleView.setVisibility(View.VISIBLE);
                femaleView.setVisibility(View.VISIBLE);
                Logger.debug("DateDetailActivity", "showdate member photo:" + member.headImg);
            } else {
                maleView.setVisibility(View.INVISIBLE);
                femaleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void openMemberContact(int position) {
        UserInfo user = null;
        // An out-of-range position, such as a slot tapped before members is filled, does nothing.
        if (position >= 0 && position < members.size()) {
            user = members.get(position);
        }
        if (user != null) {
            Intent intent = new Intent(this, ContactActivity.class);
            intent.putExtra("id", user.userId);
            intent.putExtra("userId", userId);
            intent.putExtra("type", 5);
            startActivity(intent);
        }
    }

    void openMemberList(boolean allMember) {
        // With allMember true the viewer's id is passed. Otherwise the date owner's id is passed,
        // or 0 when no date is loaded.
        long uid = 0;
        if (allMember) {
            uid = userId;
        } else if (dateItem != null) {
            uid = dateItem.userId;
        }
        Intent intent = new Intent(this, DateMemberActivity.class);
        intent.putExtra("user_id", uid);
        intent.putExtra("msg_type", 2);
        intent.putExtra("title", "查看报名的人");
        intent.putExtra("is_manager", isManager);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.title_imbtn_left) {
            finish();
        } else if (v.getId() == ViewIds.title_btn_right) {
            // The organiser gets a management dialog, built once and reused. Everyone else toggles
            // their sign-up.
            if (isManager) {
                if (actionDialog == null) {
                    actionDialog = new AlertDialog.Builder(this).setTitle("活动管理").setItems(ACTION_ITEMS, new DateCancelDialogListener(this)).create();
                }
                actionDialog.show();
            } else {
                // Requests for states 0 and 1 leave joining set, so later taps are ignored until
                // it is cleared. States 2 and 3 only show a toast and clear it again.
                if (!joining) {
                    joining = true;
                    if (joinState == 1) {//已报名，现在取消报名
                        dateApi.dealDating(userId, dateId, 0, new SignUpResponseListener(this), new DateDetailErrorListener(this, 2));
                    } else if (joinState == 0) {//未报名，现在报名
                        dateApi.dealDating(userId, dateId, 1, new SignUpResponseListener(this), new DateDetailErrorListener(this, 2));
                    } else if (joinState == 2) {
                        AppUtils.showToast(getApplicationContext(), "您已通过报名，不能取消参加");
                        joining = false;
                    } else if (joinState == 3) {
                        AppUtils.showToast(getApplicationContext(), "活动已过期，不能报名参加");
                        joining = false;
                    }
                }
            }
        } else if (v.getId() == ViewIds.iv_photo_m1) {
            // Member slots m1 to m6 map to list positions 0 to 5.
            openMemberContact(0);
        } else if (v.getId() == ViewIds.iv_photo_m2) {
            openMemberContact(1);
        } else if (v.getId() == ViewIds.iv_photo_m3) {
            openMemberContact(2);
        } else if (v.getId() == ViewIds.iv_photo_m4) {
            openMemberContact(3);
        } else if (v.getId() == ViewIds.iv_photo_m5) {
            openMemberContact(4);
        } else if (v.getId() == ViewIds.iv_photo_m6) {
            openMemberContact(5);
        } else if (v.getId() == ViewIds.btn_member_more) {
            openMemberList(isManager);
        } else if (v.getId() == ViewIds.iv_photo) {
            // The organiser's own photo opens their contact page with type 5, the same type the
            // member photos use.
            if (dateItem != null) {
                Intent intent = new Intent(this, ContactActivity.class);
                intent.putExtra("id", dateItem.userId);
                intent.putExtra("type", 5);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_date_detail);
        titleText = (TextView) this.findViewById(ViewIds.title_text);
        titleText.setText("约会详情");
        backButton = (ImageButton) this.findViewById(ViewIds.title_imbtn_left);
        backButton.setImageResource(DrawableResources.selector_title_btn_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        actionButton = (Button) this.findViewById(ViewIds.title_btn_right);
        actionButton.setText("报名活动");
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) this.findViewById(ViewIds.title_progress);

        photoView = (ImageView) this.findViewById(ViewIds.iv_photo);
        photoView.setOnClickListener(this);
        nicknameView = (TextView) this.findViewById(ViewIds.tv_nickname);
        ageView = (TextView) this.findViewById(ViewIds.tv_age);
        dateTitleView = (TextView) this.findViewById(ViewIds.tv_date_title);
        typeView = (TextView) this.findViewById(ViewIds.tv_date_type);
        payTypeView = (TextView) this.findViewById(ViewIds.tv_pay_type);
        timeView = (TextView) this.findViewById(ViewIds.tv_date_time);
        placeView = (TextView) this.findViewById(ViewIds.tv_date_place);
        noteView = (TextView) this.findViewById(ViewIds.tv_date_note);
        joinNumView = (TextView) this.findViewById(ViewIds.tv_date_joinnum);
        backgroundView = (NetworkImageView) this.findViewById(ViewIds.iv_date_bg);
        backgroundView.setDefaultImageResId(DrawableResources.bg_date_type);
        // Only the male-slot views take clicks. The female view in the same slot is shown and
        // hidden by bindDate alongside it.
        for (int i = 0; i < MALE_PHOTO_IDS.length; i++) {
            ImageView view = (ImageView) this.findViewById(MALE_PHOTO_IDS[i]);
            view.setOnClickListener(this);
            view.setVisibility(View.INVISIBLE);
            maleViews.add(view);
        }
        for (int i = 0; i < FEMALE_PHOTO_IDS.length; i++) {
            ImageView view = (ImageView) this.findViewById(FEMALE_PHOTO_IDS[i]);
            view.setVisibility(View.INVISIBLE);
            femaleViews.add(view);
        }
        moreButton = (ImageButton) this.findViewById(ViewIds.btn_member_more);
        moreButton.setOnClickListener(this);
        dateManager = DateModel.getInstance(getApplicationContext());
        dateApi = ApiClient.getInstance(getApplicationContext());
        imageFetcher = ImageFetcher.getInstance(getApplicationContext());
        imageFetcher.resume();
        // A user_id of 0 skips the network fetch. A date_id of 0 falls back to the cached item's
        // dateId as the key.
        userId = getIntent().getLongExtra("user_id", 0);
        dateId = getIntent().getLongExtra("date_id", 0);
        datePosition = getIntent().getIntExtra("date_position", -1);

        // The cached item lets bindDate draw straight away, before any network detail arrives.
        dateItem = dateManager.getDate(datePosition);
        if (userId != 0) {
            if (dateId != 0) {
                dateApi.getDatingDetail(userId, dateId, new DetailResponseListener(this), new DateDetailErrorListener(this, 1));
            } else if (dateItem != null) {
                // With neither a date id nor a cached item, no request is sent, and bindDate
                // returns without drawing.
                dateApi.getDatingDetail(userId, dateItem.dateId, new DetailResponseListener(this), new DateDetailErrorListener(this, 1));
            }
        }
        bindDate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A showing dialog is dismissed so it does not outlive the window. The dialog object is
        // kept and reused on the next tap.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
    }
}
