/*
 * Maps 125 names, most prefixed activity_, fragment_, item_, layout_ or popup_, to int ids so that
 * code can cite them by name instead of by raw number. The values fill every integer from
 * 2130903040 to 2130903164 exactly once. They rise in the alphabetical order of the names, not in
 * the order the lines are written. Being public static final int fields, they are compile-time
 * constants that javac copies into each class that reads them, so a changed value reaches those
 * classes only after they are recompiled.
 */
package com.mivinex.lvban;

/**
 * Being final, the class cannot be subclassed, and it holds no methods or state besides these
 * constants, which may also serve as switch case labels.
 */
public final class LayoutIds {
	/**
	 * activity_about opens the run at the lowest value, and each next name in alphabetical order
	 * takes the next integer, so activity_at is 2130903041.
	 */
	public static final int activity_about = 2130903040;
	public static final int activity_at = 2130903041;
	public static final int activity_bind = 2130903042;
	public static final int activity_bind_passwd = 2130903043;
	public static final int activity_bind_success = 2130903044;
	public static final int activity_blacklist = 2130903045;
	public static final int activity_career = 2130903046;
	public static final int activity_change_passwd = 2130903047;
	public static final int activity_chat = 2130903048;
	public static final int activity_date_detail = 2130903049;
	public static final int activity_date_list = 2130903050;
	public static final int activity_date_member = 2130903051;
	public static final int activity_date_msg = 2130903052;
	public static final int activity_date_pulish = 2130903053;
	public static final int activity_dialog = 2130903054;
	public static final int activity_feedback = 2130903055;
	public static final int activity_forgot = 2130903056;
	public static final int activity_fs_detail = 2130903057;
	public static final int activity_fs_guess = 2130903058;
	public static final int activity_fs_intro = 2130903059;
	public static final int activity_fs_launcher = 2130903060;
	public static final int activity_fs_like = 2130903061;
	public static final int activity_fs_main = 2130903062;
	public static final int activity_fs_notify = 2130903063;
	public static final int activity_fs_tips = 2130903064;
	public static final int activity_game_detail = 2130903065;
	public static final int activity_game_list = 2130903066;
	public static final int activity_goto = 2130903067;
	public static final int activity_home = 2130903068;
	/**
	 * Although it is written first, activity_image_detail holds 2130903070 while activity_image
	 * holds 2130903069, because the shorter name sorts first; declaration order is not numeric
	 * order.
	 */
	public static final int activity_image_detail = 2130903070;
	public static final int activity_image = 2130903069;
	public static final int activity_launcher = 2130903071;
	public static final int activity_login = 2130903072;
	public static final int activity_main = 2130903073;
	public static final int activity_matcher = 2130903074;
	public static final int activity_navigation = 2130903075;
	public static final int activity_new_chat = 2130903076;
	public static final int activity_plan = 2130903077;
	public static final int activity_preferences = 2130903078;
	public static final int activity_region = 2130903079;
	public static final int activity_register = 2130903080;
	public static final int activity_relation = 2130903081;
	public static final int activity_reward = 2130903082;
	public static final int activity_slient = 2130903083;
	public static final int activity_user = 2130903084;
	public static final int activity_user_edit = 2130903085;
	public static final int activity_webview = 2130903086;
	/**
	 * After activity_webview at 2130903086 the run continues with no gap into crop_image at
	 * 2130903087, since c sorts after every activity_ name.
	 */
	public static final int crop_image = 2130903087;
	public static final int expression_item = 2130903088;
	public static final int fragment_auth_email = 2130903089;
	public static final int fragment_auth_info = 2130903090;
	public static final int fragment_auth_phone = 2130903091;
	public static final int fragment_auth_photo = 2130903092;
	public static final int fragment_auth_verify = 2130903093;
	public static final int fragment_chat_list = 2130903094;
	public static final int fragment_dialog_pay = 2130903095;
	public static final int fragment_discovery = 2130903096;
	public static final int fragment_fs_main = 2130903097;
	public static final int fragment_match = 2130903098;
	public static final int fragment_plan = 2130903099;
	public static final int fragment_prefs = 2130903100;
	public static final int fragment_relation = 2130903101;
	public static final int fragment_userinfo = 2130903102;
	public static final int item_album = 2130903103;
	public static final int item_album_contact = 2130903104;
	public static final int item_album_pager = 2130903105;
	public static final int item_blacklist = 2130903106;
	public static final int item_career_list = 2130903107;
	public static final int item_contact_list = 2130903108;
	public static final int item_contact_swipe_list = 2130903109;
	public static final int item_date_list = 2130903110;
	public static final int item_date_member = 2130903111;
	public static final int item_date_msg = 2130903112;
	public static final int item_date_theme = 2130903113;
	public static final int item_email_list = 2130903114;
	public static final int item_friend_list = 2130903115;
	public static final int item_fs_footer = 2130903116;
	public static final int item_fs_header = 2130903117;
	public static final int item_fs_notify = 2130903118;
	public static final int item_fsfriend = 2130903119;
	public static final int item_fsfriend_like = 2130903120;
	public static final int item_fsfriend_list = 2130903121;
	public static final int item_game_icon = 2130903122;
	public static final int item_game_image = 2130903123;
	public static final int item_game_list = 2130903124;
	public static final int item_home_image = 2130903125;
	public static final int item_image_detail = 2130903126;
	/**
	 * The same swap as the image pair: the longer item_match_list_empty is 2130903128, one above
	 * item_match_list at 2130903127.
	 */
	public static final int item_match_list_empty = 2130903128;
	public static final int item_match_list = 2130903127;
	public static final int item_message_other = 2130903129;
	public static final int item_message_self = 2130903130;
	public static final int item_region_list = 2130903131;
	public static final int item_reward = 2130903132;
	/**
	 * Underscores sort before letters, so layout_date_members (2130903134) comes before
	 * layout_datetime_picker (2130903135).
	 */
	public static final int layout_alert_dialog = 2130903133;
	public static final int layout_date_members = 2130903134;
	public static final int layout_datetime_picker = 2130903135;
	public static final int layout_dialog = 2130903136;
	public static final int layout_fs_dialog = 2130903137;
	public static final int layout_fs_gif_dialog = 2130903138;
	public static final int layout_fs_introduction = 2130903139;
	public static final int layout_fs_launcher = 2130903140;
	public static final int layout_gender_dialog = 2130903141;
	public static final int layout_plan_create = 2130903142;
	public static final int layout_separator = 2130903143;
	public static final int layout_separator_color = 2130903144;
	public static final int layout_separator_prefs = 2130903145;
	public static final int layout_tab_item = 2130903146;
	public static final int layout_tab_relation = 2130903147;
	public static final int layout_title = 2130903148;
	public static final int layout_user_detail = 2130903149;
	public static final int layout_user_info = 2130903150;
	public static final int layout_user_info_edit = 2130903151;
	public static final int list_position = 2130903152;
	public static final int overlistview_footer = 2130903154;
	public static final int overlistview_header = 2130903155;
	/**
	 * overlistview sorts ahead of its _footer and _header names, so at 2130903153 it is the lowest
	 * of the three although it is written last.
	 */
	public static final int overlistview = 2130903153;
	public static final int popup_chat = 2130903156;
	/**
	 * Each popup_ pair repeats the swap: popup_filter_date is 2130903158 and popup_filter is
	 * 2130903157, and the fs_ntf and window_item entries below likewise sit one above their
	 * shorter partners.
	 */
	public static final int popup_filter_date = 2130903158;
	public static final int popup_filter = 2130903157;
	public static final int popup_fs_ntf = 2130903160;
	public static final int popup_fs = 2130903159;
	public static final int popup_window_item = 2130903162;
	public static final int popup_window = 2130903161;
	public static final int slide_view_merge = 2130903163;
	/**
	 * update_activity closes the run at 2130903164; a new constant needs a value unused here, or
	 * two names would share one id.
	 */
	public static final int update_activity = 2130903164;
}
