/*
 * Profile screen for one contact. onCreate and onNewIntent run the same steps in the same order:
 * loadContact picks the contact from intent extras and local stores and sets up the buttons,
 * bindContact fills the views, then a UserInfoTask is started and kept in loadTask until onStop
 * cancels it. Follow and invite clicks go through ApiClient. The follow reply reaches
 * ContactResponseListener, which uses the package-private fields and the static saveContact and
 * updateMatchCache helpers. The main photo and the album cells open ImageDetailActivity on a list
 * that puts the head image before the album.
 */
package com.mivinex.lvban.module.match;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.widget.HorizontalListView;
import com.mivinex.lvban.database.BlacklistDbHelper;
import com.mivinex.lvban.database.ContactDbHelper;
import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.module.chat.ChatSession;
import com.mivinex.lvban.module.games.GameDetailActivity;
import com.mivinex.lvban.module.games.GameIconAdapter;
import com.mivinex.lvban.module.userinfo.CareerIconCache;
import com.mivinex.lvban.module.userinfo.EditActivity;
import com.mivinex.lvban.module.userinfo.ImageDetailActivity;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Match list cache. updateMatchCache writes into its entry at position.
     */
    MatchManager contactCache;
    /**
     * Local contact table, read in loadContact and written by saveContact.
     */
    ContactDbHelper contactStore;
    /**
     * Read only for type 4.
     */
    private BlacklistDbHelper userStore;

    private ImageFetcher imageFetcher = null;
    private CareerIconCache userInfoCache = null;
    private LayoutInflater inflater;
    /**
     * Started in onCreate and onNewIntent, then cancelled and cleared in onStop.
     */
    private AsyncTask loadTask;

    private TextView titleText;
    private ImageButton leftButton;
    ProgressBar progressBar;

    private TextView ageText;
    private TextView signText;
    private TextView planNoteText;
    /**
     * Taken from ageText in bindContact before its background changes, then put back.
     */
    private int paddingLeft;
    private int paddingRight;

    private View albumLayout;
    private ViewPager albumPager;
    private ImageView albumSwitch;

    private TextView jobText;
    private TextView heightText;
    private TextView heightSuffixText;
    private TextView hobbyText;
    private TextView placeText;
    private TextView gameText;
    private TextView noteText;
    private HorizontalListView iconList;
    private GameIconAdapter gameAdapter;

    private ImageView photoView;
    private Button chatButton;
    Button followButton;
    private Button inviteButton;

    /**
     * The contact being shown. It can be null after loadContact, and the click handlers check for
     * that before using it.
     */
    ChatSession contact;
    private ApiClient relationApi;

    /**
     * Id of the contact being shown, from the "id" extra, or the match's userId when type 1 falls
     * back to the match cache.
     */
    long contactId;
    /**
     * Viewer's id from the "userId" extra. When it equals contactId the screen is in self mode.
     */
    long userId;
    /**
     * Index in the match cache from the "position" extra, -1 when absent. It is used by the type 1
     * fallback and by updateMatchCache.
     */
    int position;
    /**
     * Source selector from the "type" extra. loadContact handles 1 to 6, and
     * ContactResponseListener checks for 1.
     */
    int type;
    /**
     * Set by loadContact in the branches noted there. When true, ContactResponseListener writes a
     * follow change back through saveContact.
     */
    boolean fromCache = false;
    private boolean isSelf = false;
    /**
     * Matches contact.rank == 1 after bindContact, and decides whether a follow click sends 0 or
     * 1.
     */
    boolean isFollowing = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.title_imbtn_left) {
            finish();
        } else if (v.getId() == ViewIds.btn_chat) {
            // Both branches finish this screen after starting the chat or edit screen. While
            // contact is null the click does nothing.
            if (contact != null) {
                if (isSelf) {
                    startActivity(new Intent(this, EditActivity.class));
                } else {
                    ChatModel.getInstance(getApplicationContext()).openChat(this, contact);
                    MobclickAgent.onEvent(this, "begin_chat_btn_click");
                    MivinexAgent.trackPage(this, "begin_chat_btn_click");
                }
                finish();
            }
        } else if (v.getId() == ViewIds.btn_follow) {
            if (contact != null) {
                // Sends 0 while following and 1 otherwise. The button and isFollowing change only
                // when ContactResponseListener gets result code 0.
                int action = isFollowing ? 0 : 1;
                relationApi.followContact(userId, contact.userId, action, new ContactResponseListener(
                        this, (byte) 0), new ContactErrorListener(this));
            }
        } else if (v.getId() == ViewIds.btn_invite) {
            if (contact != null) {
                relationApi.inviteDating(userId, contact.userId, new InviteResultListener(this, (byte) 0),
                        new ContactErrorListener(this));
            }
        } else if (v.getId() == ViewIds.im_album_switch) {
            // Moves between the first two pages only and swaps between the left and right arrow
            // drawables. With at most one page view attached, nothing happens.
            if (albumPager.getChildCount() > 1) {
                if (albumPager.getCurrentItem() == 0) {
                    albumPager.setCurrentItem(1, true);
                    albumSwitch.setImageResource(DrawableResources.selector_btn_album_left);
                } else {
                    albumPager.setCurrentItem(0, true);
                    albumSwitch.setImageResource(DrawableResources.selector_btn_album_right);
                }
            }
        } else if (v.getId() == ViewIds.iv_photo) {
            if (contact != null && contact.photoUrls != null) {
                // Index 0 is the head image in the list that openAlbumImage builds.
                openAlbumImage(0);
            }
        } else if (v.getId() == ViewIds.iv_icon) {
            // Needs a Long game id in the icon's tag and a profile from getUserProfile; without
            // either the click does nothing. The gender passed on comes from that profile, not
            // from the shown contact.
            UserInfo user = contactCache.getUserProfile();

            if (v.getTag() instanceof Long && user != null) {
                long gameId = (Long) v.getTag();
                Intent intent = new Intent(this, GameDetailActivity.class);
                intent.putExtra("game_id", gameId);
                intent.putExtra("uid", userId);
                intent.putExtra("gender", user.gender);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_matcher);

        contactCache = MatchManager.getInstance(getApplicationContext());
        contactStore = new ContactDbHelper(getApplicationContext());
        userStore = new BlacklistDbHelper(getApplicationContext());

        titleText = (TextView) findViewById(ViewIds.title_text);
        titleText.setText("");
        leftButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
        leftButton.setImageResource(DrawableResources.selector_title_btn_back);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

        inflater = LayoutInflater.from(getApplicationContext());
        imageFetcher = ImageFetcher.getInstance(getApplicationContext());
        imageFetcher.prepare();
        imageFetcher.start();
        userInfoCache = CareerIconCache.getInstance(getApplicationContext());
        relationApi = ApiClient.getInstance(getApplicationContext());

        photoView = (ImageView) findViewById(ViewIds.iv_photo);

        ageText = (TextView) findViewById(ViewIds.tv_age);
        signText = (TextView) findViewById(ViewIds.tv_sign);
        planNoteText = (TextView) findViewById(ViewIds.tv_plan_note);

        albumLayout = findViewById(ViewIds.ly_album);
        albumPager = (ViewPager) findViewById(ViewIds.pager_album);
        albumSwitch = (ImageView) findViewById(ViewIds.im_album_switch);

        jobText = (TextView) findViewById(ViewIds.tv_job);
        heightText = (TextView) findViewById(ViewIds.tv_height);
        heightSuffixText = (TextView) findViewById(ViewIds.tv_height_suffix);
        hobbyText = (TextView) findViewById(ViewIds.tv_hobby);
        placeText = (TextView) findViewById(ViewIds.tv_place);
        gameText = (TextView) findViewById(ViewIds.tv_game);
        noteText = (TextView) findViewById(ViewIds.tv_note);
        iconList = (HorizontalListView) findViewById(ViewIds.ls_icon);

        chatButton = (Button) findViewById(ViewIds.btn_chat);
        // loadContact sets this text again, depending on whether the screen is in self mode.
        chatButton.setText("发起聊天");
        followButton = (Button) findViewById(ViewIds.btn_follow);
        followButton.setText("关注");
        inviteButton = (Button) findViewById(ViewIds.btn_invite);

        photoView.setOnClickListener(this);
        albumSwitch.setOnClickListener(this);

        chatButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        // loadContact must run before bindContact, which reads the contact it sets. It also needs
        // the three buttons already looked up, since it changes their text and visibility.
        loadContact();
        bindContact(contact, null);
        // The task is kept so onStop can cancel it.
        loadTask = new UserInfoTask(this, (byte) 0).execute();
    }

    @Override
    protected void onDestroy() {
        leftButton.setOnClickListener(null);
        chatButton.setOnClickListener(null);
        followButton.setOnClickListener(null);
        inviteButton.setOnClickListener(null);
        albumSwitch.setOnClickListener(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes arrive already shifted by AlbumPagerAdapter, so album photo 0 comes in as 1,
        // matching the head-image-first list.
        openAlbumImage(position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes loadContact read the new extras. The flags are cleared so nothing
        // carries over from the previous contact. The contact itself is reassigned only by the
        // branch for the new type.
        setIntent(intent);
        fromCache = false;
        isSelf = false;
        isFollowing = false;
        loadContact();
        bindContact(contact, null);
        loadTask = new UserInfoTask(this, (byte) 0).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MivinexAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MivinexAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        // cancel(true) may interrupt the running task. The field is set to null so a later onStop
        // does nothing until a new task is started.
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
        super.onStop();
    }

    private void loadContact() {
        MatchUserInfo searchedUser;
        // Missing extras default to 0 for both ids, -1 for position and 0 for type.
        contactId = getIntent().getLongExtra("id", 0L);
        userId = getIntent().getLongExtra("userId", 0L);
        position = getIntent().getIntExtra("position", -1);
        type = getIntent().getIntExtra("type", 0);

        // With no stored row, type 1 falls back to the match cache entry at position and takes
        // that match's userId as contactId. The else branch runs when a row exists or when
        // position is -1, so fromCache is set in both cases.
        if (type == 1) {
            contact = contactStore.getContact(contactId, userId);
            if (contact == null && position != -1) {
                searchedUser = contactCache.getMatch(position);
                if (searchedUser != null) {
                    contact = new ChatSession(searchedUser);
                    contactId = contact.userId;
                }
            } else {
                fromCache = true;
            }
        } else if (type == 2) {
            // Type 2 has no fallback. The contact is null when no row matches, and fromCache stays
            // false.
            contact = contactStore.getContact(contactId, userId);
        } else if (type == 3) {
            contact = contactStore.getContact(contactId, userId);
            // Types 3, 5 and 6 share this shape: a missing row is replaced by an empty ChatSession
            // holding only the two ids, and only a found row sets fromCache.
            if (contact == null) {
                contact = new ChatSession();
                contact.userId = contactId;
                contact.attachUserId = userId;
            } else {
                fromCache = true;
            }
        } else if (type == 4) {
            // Type 4 reads from the blacklist store and never sets fromCache, so follow changes
            // are not saved for it.
            contact = userStore.getContact(contactId, userId);
            if (contact == null) {
                contact = new ChatSession();
                contact.userId = contactId;
                contact.attachUserId = userId;
            }
        } else if (type == 5) {
            contact = contactStore.getContact(contactId, userId);
            if (contact == null) {
                contact = new ChatSession();
                contact.userId = contactId;
                contact.attachUserId = userId;
            } else {
                fromCache = true;
            }
        } else if (type == 6) {
            contact = contactStore.getContact(contactId, userId);
            if (contact == null) {
                contact = new ChatSession();
                contact.userId = contactId;
                contact.attachUserId = userId;
            } else {
                fromCache = true;
            }
        }

        // A type outside 1 to 6 assigns nothing above, so contact keeps its earlier value. Equal
        // ids, including both missing and read as 0, put the screen in self mode: the chat button
        // opens profile editing, and follow and invite are hidden.
        if (contactId == userId) {
            isSelf = true;
            chatButton.setText("修改个人信息");
            followButton.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);
        } else {
            chatButton.setText("发起聊天");
            followButton.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list holds the headImg field first and then the album URLs, so album index i sits at i
     * + 1. Needs a non-null contact with non-null photoUrls.
     */
    private void openAlbumImage(int position) {
        ArrayList<String> images = new ArrayList<String>();
        // headImg may already carry the "_s.jpg" suffix, since bindContact changes that field on
        // the contact object itself.
        images.add(contact.headImg);
        images.addAll(contact.photoUrls);

        Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("contactId", contact.userId);
        intent.putExtra("userId", userId);
        intent.putExtra("album", images);
        intent.putExtra("position", position);
        startActivityForResult(intent, 5);
    }

    /**
     * Fills every profile view from contact. A null contact only hides the plan note and leaves
     * the other views as they were. When grade is given, grade[0] is written into contact.rank
     * before the follow state is worked out.
     */
    final void bindContact(UserInfo contact, int[] grade) {
        if (contact == null) {
            planNoteText.setVisibility(View.GONE);
        } else {
            titleText.setText(contact.nickname);

            if (!TextUtils.isEmpty(contact.headImg)) {
                if (!contact.headImg.endsWith("_s.jpg")) {
                    // This changes the field on the object itself, so later binds and
                    // openAlbumImage see the suffixed URL. The endsWith check keeps repeated binds
                    // from adding the suffix twice.
                    contact.headImg += "_s.jpg";
                }
                imageFetcher.loadImage(contact.headImg, photoView, contact.gender);
            }

            if (!TextUtils.isEmpty(contact.birthday)) {
                // The birthday field is read as a date string here. It drives both the age text and
                // the zodiac sign.
                ageText.setText(AppUtils.getAgeFromDateString(contact.birthday));
                // The padding is read first because setting a background drawable can replace the
                // view's padding with the drawable's. Left and right are then restored, with zero
                // top and bottom.
                paddingLeft = ageText.getPaddingLeft();
                paddingRight = ageText.getPaddingRight();

                // Any gender value other than 1 or 2 keeps the current background.
                if (contact.gender == 2) {
                    ageText.setBackgroundResource(DrawableResources.bg_gender_female_big);
                } else if (contact.gender == 1) {
                    ageText.setBackgroundResource(DrawableResources.bg_gender_male_big);
                }
                ageText.setPadding(paddingLeft, 0, paddingRight, 0);
                signText.setText(ZodiacHelper.getZodiacSign(contact.birthday));
            }

            // Only MatchUserInfo has a planNote. For other types the plan note view keeps its
            // current state.
            if (contact instanceof MatchUserInfo) {
                MatchUserInfo matchContact = (MatchUserInfo) contact;
                if (!TextUtils.isEmpty(matchContact.planNote)) {
                    planNoteText.setText(matchContact.planNote);
                    planNoteText.setVisibility(View.VISIBLE);
                } else {
                    planNoteText.setVisibility(View.GONE);
                }
            }

            List<String> photos = contact.photoUrls;
            if (photos != null && photos.size() > 0) {
                // Four photos or fewer fit on one pager page, so the switch is disabled. Five
                // photos give two pages.
                if (photos.size() <= 4) {
                    albumSwitch.setEnabled(false);
                } else {
                    albumSwitch.setEnabled(true);
                }

                albumLayout.setVisibility(View.VISIBLE);
                // A new pager adapter is built on each bind, so a rebind with other photos
                // replaces all pages.
                AlbumPagerAdapter albumAdapter = new AlbumPagerAdapter(this, photos);
                albumPager.setAdapter(albumAdapter);
                albumAdapter.setOnItemClickListener(this);
            } else {
                albumLayout.setVisibility(View.GONE);
            }

            // The job row icon is looked up by careerId. When nothing is cached, the row
            // keeps whatever drawable it had.
            long date = contact.careerId;
            if (userInfoCache != null) {
                Drawable iconDrawable = userInfoCache.getDrawable(date);
                if (iconDrawable != null) {
                    jobText.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
                }
            }

            // An empty field shows blank text with the user_hint_nothing hint. Hobby, place and
            // note below follow the same pattern.
            if (!TextUtils.isEmpty(contact.job)) {
                jobText.setText(contact.job);
            } else {
                jobText.setText("");
                jobText.setHint(StringIds.user_hint_nothing);
            }

            // A height of 0 or less shows the hint and hides the suffix.
            if (contact.height > 0) {
                heightText.setText(String.valueOf(contact.height));
                heightSuffixText.setVisibility(View.VISIBLE);
            } else {
                heightText.setText("");
                heightText.setHint(StringIds.user_hint_nothing);
                heightSuffixText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(contact.hobby)) {
                hobbyText.setText(contact.hobby);
            } else {
                hobbyText.setText("");
                hobbyText.setHint(StringIds.user_hint_nothing);
            }

            if (!TextUtils.isEmpty(contact.placeName)) {
                placeText.setText(contact.placeName);
            } else {
                placeText.setText("");
                placeText.setHint(StringIds.user_hint_nothing);
            }

            if (!TextUtils.isEmpty(contact.note)) {
                noteText.setText(contact.note);
            } else {
                noteText.setText("");
                noteText.setHint(StringIds.user_hint_nothing);
            }

            // With no games, the text row takes the place of the icon list. The adapter is created
            // once per activity, and later binds only swap its games.
            if (contact.games == null || contact.games.isEmpty()) {
                iconList.setVisibility(View.GONE);
                gameText.setVisibility(View.VISIBLE);
            } else {
                if (gameAdapter == null) {
                    gameAdapter = new GameIconAdapter(this, contact.games);
                    gameAdapter.setClickListener(this);
                    iconList.setAdapter(gameAdapter);
                } else {
                    gameAdapter.setGames(contact.games);
                }
                iconList.setVisibility(View.VISIBLE);
                gameText.setVisibility(View.GONE);
            }

            if (grade != null) {
                contact.rank = grade[0];
            }

            // Only rank 1 counts as following; any other value sets isFollowing to false.
            if (contact.rank == 1) {
                isFollowing = true;
                followButton.setText("取消关注");
            } else {
                isFollowing = false;
                followButton.setText("关注");
            }
        }
    }

    /**
     * Copies the listed profile fields from source onto target. photoUrls and games get new
     * ArrayLists, so target does not share those lists with source. Does nothing when either
     * argument is null.
     */
    static void copyContact(UserInfo target, UserInfo source) {
        if (target == null || source == null) {
            return;
        }
        target.userId = source.userId;
        target.nickname = source.nickname;
        target.gender = source.gender;
        target.birthday = source.birthday;
        target.headImg = source.headImg;
        target.photoUrls = new ArrayList<>(source.photoUrls);
        target.careerId = source.careerId;
        target.job = source.job;
        target.height = source.height;
        target.hobby = source.hobby;
        target.placeName = source.placeName;
        target.note = source.note;
        target.lastUpdateTime = source.lastUpdateTime;
        target.profileVersion = source.profileVersion;
        target.games = new ArrayList<>(source.games);
        target.level = source.level;
        target.rank = source.rank;
    }

    /**
     * Writes the activity's contact, including its current rank, into the match cache entry at
     * position. It is skipped when position is -1 or there is no entry there.
     */
    static void updateMatchCache(ContactActivity activity) {
        if (activity.contact != null && activity.position != -1) {
            MatchUserInfo matchContact = activity.contactCache.getMatch(activity.position);
            if (matchContact != null) {
                copyContact(matchContact, activity.contact);
            }
        }
    }

    // Updates the stored contact row, inserting it when no row matched.
    static void saveContact(ContactActivity activity) {
        if (activity.contact != null) {
            ContentValues values = activity.contactStore.toContentValues(activity.contact);
            // Rows are matched on both ids, the same pair loadContact uses for lookups.
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("user_id=")
                    .append(activity.contact.userId)
                    .append(" AND attach_user_id=")
                    .append(activity.contact.attachUserId);

            // An update count of 0 means no row had this id pair.
            if (activity.contactStore.update(values, whereClause.toString(), null) == 0) {
                activity.contactStore.insert(values);
            }
        }
    }

}
