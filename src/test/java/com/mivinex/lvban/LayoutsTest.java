package com.mivinex.lvban;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout inflates and holds the views the code looks up in it, of the type the code casts them to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	private static final String TB = "title_text:TextView title_imbtn_left:ImageButton title_progress:ProgressBar ";
	/** LayoutIds name, then "ViewIds name:class" pairs ("android:" = android.R.id, "root" = the layout's root) */
	private static final String[] VIEWS = {
		"activity_about", "title_text:TextView title_imbtn_left:ImageButton btn_check_version:Button tv_version:TextView",
		"activity_at", "tv_dest_city:TextView tv_leave:TextView tv_leave_time:TextView ed_plan_note:EditText "
				+ "ly_enable_date:LinearLayout iv_check:ImageView tv_settle:TextView",
		"activity_bind", "title_text:TextView title_btn_left:Button title_btn_right:Button title_progress:ProgressBar "
				+ "ed_phone:EditText ed_verify:EditText btn_verify:Button",
		"activity_bind_passwd", "title_text:TextView title_btn_left:Button title_btn_right:Button title_progress:ProgressBar "
				+ "ed_password:EditText ed_password_again:EditText",
		"activity_bind_success", "title_text:TextView title_btn_left:Button tv_phone:TextView",
		"activity_blacklist", TB + "ls_contacts:ListView ly_empty:View",
		"activity_career", "title_text:TextView title_imbtn_left:ImageButton ed_job:EditText ls_career:ListView",
		"activity_change_passwd", "ed_old_passwd:EditText ed_new_passwd:EditText ed_passwd_again:EditText title_text:TextView "
				+ "title_btn_left:Button title_btn_right:Button title_progress:ProgressBar",
		"activity_chat", TB + "title_imbtn_right:ImageButton ls_message:ListView imbtn_input_switcher:ImageButton "
				+ "imbtn_input_plus:ImageButton btn_talk:Button btn_send:Button ed_message:EditText "
				+ "progress:ProgressBar ly_talk_tip:View iv_talk_icon:ImageView iv_talk_fg:ImageView tv_talk:TextView "
				+ "expression_tab:LinearLayout expressions:ScrollLayout",
		"activity_date_detail", TB + "title_btn_right:Button iv_photo:ImageView tv_nickname:TextView tv_age:TextView "
				+ "tv_date_title:TextView tv_date_type:TextView tv_pay_type:TextView tv_date_time:TextView "
				+ "tv_date_place:TextView tv_date_note:TextView tv_date_joinnum:TextView iv_date_bg:NetworkImageView "
				+ "btn_member_more:ImageButton iv_photo_m1:ImageView iv_photo_fg1:ImageView iv_photo_m2:ImageView "
				+ "iv_photo_fg2:ImageView iv_photo_m3:ImageView iv_photo_fg3:ImageView iv_photo_m4:ImageView "
				+ "iv_photo_fg4:ImageView iv_photo_m5:ImageView iv_photo_fg5:ImageView iv_photo_m6:ImageView "
				+ "iv_photo_fg6:ImageView",
		"activity_date_list", TB + "title_imbtn_right2:ImageButton title_imbtn_right:ImageButton ls_date:OverListView",
		"activity_date_member", TB + "ls_date_member:OverListView",
		"activity_date_msg", TB + "ls_date_msg:ListView",
		"activity_date_pulish", "title_text:TextView title_btn_left:Button title_btn_right:Button title_progress:ProgressBar "
				+ "sl_date:ScrollView gd_date_theme:GridView imbtn_theme:ImageButton ed_title:EditText "
				+ "btn_type_single:Button btn_type_multi:Button ed_date_num:EditText tv_time:TextView tv_city:TextView "
				+ "ed_place:EditText btn_pay_me:Button btn_pay_you:Button btn_pay_aa:Button",
		"activity_dialog", "btn_positive:Button",
		"activity_feedback", "ed_feedback:EditText title_text:TextView title_imbtn_left:ImageButton title_btn_right:Button "
				+ "title_progress:ProgressBar",
		"activity_forgot", TB + "btn_email:Button btn_phone:Button ed_account:AutoCompleteTextView country_code:TextView "
				+ "btn_reset_submit:Button ly_reset_passwd:View ed_verify:EditText ed_new_passwd:EditText "
				+ "ed_passwd_again:EditText tv_tips:TextView",
		"activity_fs_detail", "",
		"activity_fs_guess", "tv_guess_title:TextView imbtn_guess_close:ImageView ls_guess:ListView",
		"activity_fs_intro", "title_text:TextView title_imbtn_left:ImageButton ly_fs_intro:View",
		"activity_fs_launcher", "",
		"activity_fs_like", "title_text:TextView title_imbtn_left:ImageButton container:FrameLayout",
		"activity_fs_main", "container:FrameLayout",
		"activity_fs_notify", "title_text:TextView title_imbtn_left:ImageButton title_imbtn_right:ImageButton container:FrameLayout",
		"activity_fs_tips", "title_text:TextView title_imbtn_left:ImageButton btn_edit:Button",
		"activity_game_detail", TB + "iv_game_logo:NetworkImageView tv_game_title:TextView tv_game_num:TextView btn_game_download:Button "
				+ "ls_game_imgs:HorizontalListView tv_game_developer:TextView tv_game_version:TextView "
				+ "tv_game_size:TextView tv_game_system:TextView tv_game_time:TextView",
		"activity_game_list", TB + "ls_game:ListView",
		"activity_goto", "tv_dest_city:TextView tv_src_city:TextView tv_arrive_time:TextView tv_leave_time:TextView "
				+ "imbtn_plane:ImageButton imbtn_train:ImageButton imbtn_car:ImageButton ly_enable_date:LinearLayout "
				+ "iv_check:ImageView ed_transp_num:EditText ed_plan_note:EditText",
		"activity_home", "ly_nav:View pager:ViewPager ly_home_points:LinearLayout btn_tologin:Button btn_toregister:Button "
				+ "btn_weibo:Button btn_qq:Button",
		"activity_image", "",
		"activity_image_detail", "ly_title:View title_text:TextView title_imbtn_left:ImageButton view_pager:ViewPager",
		"activity_launcher", "",
		"activity_login", TB + "ed_account:AutoCompleteTextView ed_password:EditText tv_forgot:TextView btn_login:Button "
				+ "im_clear_input:ImageView title_btn_right:Button",
		"activity_main", "android:tabhost:FragmentTabHost android:tabs:TabWidget android:tabcontent:FrameLayout "
				+ "realtabcontent:FrameLayout",
		"activity_matcher", TB + "title_btn_right:Button iv_photo:ImageView tv_age:TextView tv_sign:TextView tv_remind:TextView "
				+ "tv_plan_note:TextView ly_album:View pager_album:ViewPager im_album_switch:ImageView tv_job:TextView "
				+ "tv_height:TextView tv_height_suffix:TextView tv_hobby:TextView tv_place:TextView tv_game:TextView "
				+ "tv_note:TextView ls_icon:HorizontalListView btn_chat:Button btn_follow:Button btn_invite:Button",
		"activity_navigation", "pager:ViewPager",
		"activity_new_chat", "",
		"activity_plan", "android:tabhost:TabHost android:tabs:TabWidget android:tabcontent:FrameLayout content:FrameLayout "
				+ "title_text:TextView title_imbtn_left:ImageButton title_btn_right:Button title_progress:ProgressBar",
		"activity_preferences", "ly_message_push:LinearLayout tv_message_push:TextView tv_message_slient:TextView tv_passwd:TextView "
				+ "tv_blacklist:TextView tv_help:TextView tv_about:TextView tv_clear_cache:TextView "
				+ "ly_logout:LinearLayout tv_account:TextView title_text:TextView title_imbtn_left:ImageButton",
		"activity_region", TB + "title_btn_right:Button ed_search:EditText im_clear_input:ImageView sideBar:SideBar ls_region:ListView",
		"activity_register", TB + "title_btn_right:Button container:FrameLayout",
		"activity_relation", TB + "android:tabhost:FragmentTabHost android:tabs:TabWidget android:tabcontent:FrameLayout "
				+ "realtabcontent:FrameLayout",
		"activity_reward", "title_text:TextView title_imbtn_left:ImageButton ls_reward:ListView",
		"activity_slient", "ly_message_slient:View iv_slient_switch:ImageView tv_slient_begin:TextView tv_slient_end:TextView "
				+ "tv_slient_start:TextView tv_slient_last:TextView seek_slient_start:SeekBar seek_slient_last:SeekBar "
				+ "title_text:TextView title_imbtn_left:ImageButton",
		"activity_user", "container:FrameLayout",
		"activity_user_edit", "ed_nickname:EditText ly_grid_album:DragGridView ly_birth:LinearLayout tv_birth:TextView ly_job:View "
				+ "tv_job:TextView ed_hobby:EditText ed_height:EditText ed_place:EditText ed_note:EditText "
				+ "title_text:TextView title_btn_left:Button title_btn_right:Button title_progress:ProgressBar",
		"activity_webview", TB + "webview:WebView title_btn_right:View",
		"crop_image", "",
		"expression_item", "image:ImageView",
		"fragment_auth_email", "root:LinearLayout ed_email:AutoCompleteEmailEdit ed_password:EditText ed_password_again:EditText "
				+ "tv_reg_phone:TextView tv_agreement:TextView",
		"fragment_auth_info", "root:LinearLayout ed_nickname:EditText btn_female:ImageView btn_male:ImageView tv_birth:TextView "
				+ "im_clear_input:ImageView",
		"fragment_auth_phone", "root:LinearLayout ed_phone:EditText tv_agreement:TextView",
		"fragment_auth_photo", "root:RelativeLayout iv_photo:ImageView iv_photo_fg:ImageView btn_album:Button btn_camera:Button",
		"fragment_auth_verify", "root:LinearLayout ed_verify:EditText ed_password:EditText ed_password_again:EditText "
				+ "tv_phone:TextView",
		"fragment_chat_list", TB + "title_imbtn_right:ImageButton ls_contacts:ListViewCompat",
		"fragment_dialog_pay", "tv_content:TextView btn_topay:View btn_cancel:View",
		"fragment_discovery", "title_text:TextView title_progress:ProgressBar tv_date:View tv_fs:View tv_survey:TextView "
				+ "tv_game:View ls_game:ListView",
		"fragment_fs_main", "ly_title:View title_text:TextView title_imbtn_left:ImageButton title_imbtn_right:ImageButton "
				+ "iv_photo:ImageView tv_nickname:TextView tv_fs_count:TextView btn_like:Button ls_fs_list:ListView "
				+ "ly_fs_launcher:View iv_fs_launcher:ImageView btn_fs_active:Button ly_fs_introduction:View "
				+ "btn_fs_enter:Button",
		"fragment_match", "ly_create_plan:View ly_at:RelativeLayout ly_goto:RelativeLayout ly_match_list:LinearLayout "
				+ "ls_match:OverListView title_text:TextView title_imbtn_left:ImageButton title_imbtn_right:ImageButton "
				+ "title_progress:ProgressBar",
		"fragment_plan", "",
		"fragment_prefs", "title_text:TextView ly_userinfo:View iv_photo:ImageView tv_nickname:TextView tv_age:TextView "
				+ "tv_sign:TextView iv_point:ImageView ly_message_push:View iv_message_push:ImageView "
				+ "tv_message_slient:TextView ly_bind:View tv_bind:TextView tv_payment:TextView separator_prefs:View "
				+ "tv_passwd:TextView tv_blacklist:TextView tv_help:TextView ly_about:View tv_about_new:TextView "
				+ "tv_clear_cache:TextView ly_logout:View tv_account:TextView",
		"fragment_relation", "ls_relation:OverListView",
		"fragment_userinfo", "",
		"item_album", "iv_album:ImageView imbtn_album_del:ImageButton imbtn_camera:ImageButton",
		"item_album_contact", "iv_album:ImageView",
		"item_album_pager", "ly_grid_album:GridView",
		"item_blacklist", "tv_nickname:TextView iv_photo:ImageView tv_time:TextView ly_op:View tv_info:TextView "
				+ "tv_report:TextView tv_revert:TextView",
		"item_career_list", "iv_career:ImageView tv_career:TextView",
		"item_contact_list", "iv_photo:ImageView iv_photo_fg:ImageView tv_time:TextView tv_nickname:TextView tv_message:TextView "
				+ "tv_count:TextView",
		"item_contact_swipe_list", "",
		"item_date_list", "iv_photo:ImageView tv_nickname:TextView tv_age:TextView iv_date_type:NetworkImageView "
				+ "tv_date_theme:TextView tv_date_title:TextView tv_date_type:TextView tv_pay_type:TextView "
				+ "tv_date_time:TextView tv_date_place:TextView tv_date_note:TextView tv_date_state:TextView",
		"item_date_member", "iv_photo:ImageView iv_photo_fg:ImageView tv_nickname:TextView tv_age:TextView tv_time:TextView "
				+ "tv_city:TextView tv_hobby:TextView tv_date_title:TextView btn_date_accept:TextView",
		"item_date_msg", "iv_msg_icon:ImageView tv_msg_title:TextView tv_msg_count:TextView",
		"item_date_theme", "iv_theme_icon:NetworkImageView tv_theme_name:TextView",
		"item_email_list", "root:TextView",
		"item_friend_list", "root:RelativeLayout iv_photo:ImageView iv_photo_fg:ImageView tv_nickname:TextView tv_age:TextView "
				+ "tv_time:TextView tv_note:TextView icon_plan:ImageView icon_career:ImageView icon_sns:ImageView "
				+ "icon_album:ImageView icon_game:ImageView",
		"item_fs_footer", "btn_fs_refresh:Button",
		"item_fs_header", "root:TextView",
		"item_fs_notify", "tv_notify:TextView iv_notify:ImageView tv_notify_time:TextView iv_notify_arrow:ImageView "
				+ "ly_notify_right:View",
		"item_fsfriend", "",
		"item_fsfriend_like", "tv_nickname:TextView tv_job:TextView tv_hobby:TextView iv_photo:ImageView tv_age:TextView "
				+ "tv_height:TextView ly_info:View icon_career:ImageView icon_sns:ImageView icon_album:ImageView "
				+ "icon_game:ImageView ly_fs_time:View tv_fs_time:Chronometer im_fs_like:ImageView "
				+ "tv_success_time:TextView",
		"item_fsfriend_list", "im_fs_like:ImageView iv_photo:ImageView tv_nickname:TextView tv_age:TextView tv_job:TextView "
				+ "tv_height:TextView tv_hobby:TextView icon_career:ImageView icon_sns:ImageView icon_album:ImageView "
				+ "icon_game:ImageView",
		"item_game_icon", "iv_icon:NetworkImageView",
		"item_game_image", "iv_game:NetworkImageView",
		"item_game_list", "iv_game_logo:NetworkImageView tv_game_title:TextView tv_game_num:TextView "
				+ "btn_game_download:ImageView btn_game_open:TextView",
		"item_home_image", "root:ImageView",
		"item_image_detail", "iv_detail:ImageView progress_bar_horizontal:ProgressBar tv_progress:TextView",
		"item_match_list", "iv_photo:ImageView iv_photo_fg:ImageView tv_nickname:TextView tv_age:TextView tv_plan:TextView "
				+ "tv_job:TextView tv_height:TextView tv_hobby:TextView iv_enable_date:ImageView icon_plan:ImageView "
				+ "icon_career:ImageView icon_sns:ImageView icon_album:ImageView icon_game:ImageView",
		"item_match_list_empty", "",
		"item_message_other", "iv_photo:ImageView tv_message:TextView iv_message:ImageView iv_warning:ImageView "
				+ "progress:ProgressBar tv_time:TextView tv_remind:TextView",
		"item_message_self", "iv_photo:ImageView tv_message:TextView iv_message:ImageView iv_warning:ImageView "
				+ "progress:ProgressBar tv_time:TextView tv_remind:TextView iv_message_foreground:ImageView "
				+ "progress_image:ProgressBar tv_image_progress:TextView",
		"item_region_list", "root:LinearLayout catalog_region:TextView tv_region:TextView",
		"item_reward", "iv_reward:ImageView btn_reward:Button tv_reward_title:TextView tv_reward_content:TextView",
		"layout_alert_dialog", "btn_positive:Button",
		"layout_date_members", "",
		"layout_datetime_picker", "date_picker:DatePicker time_picker:TimePicker btn_confirm:Button btn_cancel:Button",
		"layout_dialog", "lb_dlg_title:TextView lb_dlg_message:TextView lb_dlg_btn_fst:Button lb_dlg_btn_trd:Button "
				+ "lb_dlg_btn_sec:Button fs_dlg_close:ImageView",
		"layout_fs_dialog", "fs_dlg_message:TextView fs_dlg_ly_photo:View iv_photo:ImageView fs_dlg_close:ImageView "
				+ "fs_dlg_btn_fst:Button fs_dlg_btn_trd:Button fs_dlg_btn_sec:Button",
		"layout_fs_gif_dialog", "fs_dlg_container:LinearLayout fs_dlg_close:ImageView fs_dlg_message:TextView",
		"layout_fs_introduction", "",
		"layout_fs_launcher", "",
		"layout_gender_dialog", "lb_dlg_title:TextView btn_male:ImageView btn_female:ImageView lb_dlg_btn_fst:Button "
				+ "lb_dlg_btn_sec:Button",
		"layout_plan_create", "",
		"layout_separator", "",
		"layout_separator_color", "",
		"layout_separator_prefs", "",
		"layout_tab_item", "im_tab:ImageView iv_point:ImageView tv_tab:TextView",
		"layout_tab_relation", "tv_tab:TextView",
		"layout_title", "",
		"layout_user_detail", "",
		"layout_user_info", "",
		"layout_user_info_edit", "",
		"list_position", "root:TextView",
		"overlistview", "header:View listview:ListView footer:View overlist_header_arrow:ImageView "
				+ "overlist_header_text:TextView overlist_header_date:TextView overlist_header_loading:View "
				+ "overlist_footer_arrow:ImageView overlsit_footer_text:TextView overlsit_footer_loading:View",
		"overlistview_footer", "overlist_footer_arrow:ImageView overlsit_footer_text:TextView overlsit_footer_loading:View",
		"overlistview_header", "overlist_header_arrow:ImageView overlist_header_text:TextView overlist_header_date:TextView "
				+ "overlist_header_loading:View",
		"popup_chat", "tv_chat_clear:TextView tv_chat_block:TextView tv_chat_delete:TextView tv_chat_report:TextView",
		"popup_filter", "tv_filter_all:TextView tv_filter_male:TextView tv_filter_female:TextView",
		"popup_filter_date", "btn_gender_all:Button btn_gender_male:Button btn_gender_female:Button btn_type_all:Button "
				+ "btn_type_single:Button btn_type_multi:Button btn_pay_all:Button btn_pay_me:Button btn_pay_you:Button "
				+ "btn_pay_aa:Button btn_city_all:Button btn_city_same:Button btn_confirm:Button btn_cancel:Button",
		"popup_fs", "tv_fs_tips:TextView tv_fs_intro:TextView",
		"popup_fs_ntf", "tv_fs_clear:TextView",
		"popup_window", "tv_pop_emotion:TextView tv_pop_album:TextView tv_pop_camera:TextView",
		"popup_window_item", "",
		"slide_view_merge", "view_content:LinearLayout slidebtn_no_top:TextView slidebtn_to_top:TextView slidebtn_delete:TextView",
		"update_activity", "",
	};
	private static final String[] PACKAGES = {"android.widget.", "android.view.", "android.webkit.", "android.support.v4.view.",
		"android.support.v4.app.", "com.android.volley.toolbox.", "com.mivinex.lvban.common.widget.",
		"com.mivinex.lvban.emotion.view.", "com.mivinex.lvban.module.plan."};

	@Test
	public void layoutsHoldTheirViews() throws Exception {
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
		for (int r = 0; r < VIEWS.length; r += 2) {
			FrameLayout parent = new FrameLayout(context);
			LayoutInflater.from(context).inflate(LayoutIds.class.getField(VIEWS[r]).getInt(null), parent, true);
			assertTrue(VIEWS[r], parent.getChildCount() > 0);
			for (String pair : VIEWS[r + 1].split(" ")) {
				if (pair.isEmpty()) {
					continue;
				}
				String[] p = pair.split(":");
				String where = VIEWS[r] + "/" + pair;
				View view = p[0].equals("root") ? parent.getChildAt(0) : parent.findViewById(
						(p.length == 3 ? android.R.id.class : ViewIds.class).getField(p[p.length - 2]).getInt(null));
				assertNotNull(where, view);
				assertTrue(where + " is a " + view.getClass().getName(), type(p[p.length - 1]).isInstance(view));
			}
		}
	}

	private static Class<?> type(String name) {
		for (String p : PACKAGES) {
			try {
				return Class.forName(p + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		fail("no class " + name);
		return null;
	}
}
