/*
 * Maps 229 names, grouped by prefixes such as app_, auth_, chat_, plan_, fs_, user_ and prefs_, to
 * int ids. The values cover every integer from 2131296256 to 2131296484 exactly once. Neither the
 * order of the lines nor alphabetical order predicts them, so a name's id can only be read from
 * its own line. These are compile-time constants that javac inlines into the classes that read
 * them, so renumbering takes effect there only after those classes are recompiled.
 */
package com.mivinex.lvban;

/**
 * A final holder with no methods or state; fields are read statically, so StringIds.app_name
 * yields 2131296264.
 */
public final class StringIds {

	/**
	 * The app_ group spans 2131296264 to 2131296269; app_quit_confirm, written second, holds the
	 * last of these, while app_version through app_relogin take 2131296265 to 2131296268 in
	 * written order.
	 */
	public static final int app_name = 2131296264;
	public static final int app_quit_confirm = 2131296269;
	public static final int app_version = 2131296265;
	public static final int app_slogan = 2131296266;
	public static final int app_copyright = 2131296267;
	public static final int app_relogin = 2131296268;
	/**
	 * action_settings (2131296270) and tab_name (2131296271, declared far below) lie between the
	 * app_ group and the btn_ group, which runs from 2131296272 to 2131296275.
	 */
	public static final int action_settings = 2131296270;
	public static final int btn_login = 2131296272;
	public static final int btn_register = 2131296273;
	public static final int btn_update = 2131296274;
	public static final int btn_start = 2131296275;
	public static final int progress = 2131296276;
	public static final int mivinex_channel_id = 2131296277;
	public static final int mivinex_appkey_id = 2131296278;
	public static final int auth_hint_account = 2131296279;
	public static final int auth_hint_password = 2131296280;
	public static final int auth_hint_password_again = 2131296281;
	public static final int auth_hint_email = 2131296282;
	public static final int auth_hint_phone = 2131296283;
	public static final int auth_hint_verify = 2131296284;
	public static final int auth_hint_nickname = 2131296285;
	public static final int auth_hint_birth = 2131296286;
	public static final int auth_forgot = 2131296287;
	public static final int auth_nickname = 2131296288;
	public static final int auth_gender = 2131296289;
	public static final int auth_birth = 2131296290;
	public static final int auth_reg_phone = 2131296291;
	public static final int auth_agreement = 2131296292;
	public static final int auth_verify_tips = 2131296293;
	public static final int auth_country = 2131296294;
	public static final int auth_tips = 2131296295;
	public static final int auth_verify_tips1 = 2131296296;
	/**
	 * auth_password (2131296299) is written before auth_phone (2131296297) and auth_verify_tips2
	 * (2131296298), so reading down these three lines the values go 299, 297, 298 in their last
	 * digits.
	 */
	public static final int auth_password = 2131296299;
	public static final int auth_phone = 2131296297;
	public static final int auth_verify_tips2 = 2131296298;
	public static final int auth_photo = 2131296300;
	/**
	 * The reset pair is swapped too: auth_reset_email is 2131296301, below auth_reset_phone at
	 * 2131296302.
	 */
	public static final int auth_reset_phone = 2131296302;
	public static final int auth_reset_email = 2131296301;
	public static final int auth_reminder = 2131296303;
	public static final int auth_btn_login = 2131296304;
	/**
	 * The two buttons after auth_btn_login are swapped as well: this one, written first, holds
	 * 2131296306, and the next holds 2131296305.
	 */
	public static final int auth_btn_qq = 2131296306;
	public static final int auth_btn_weibo = 2131296305;
	public static final int auth_btn_birth = 2131296307;
	public static final int auth_btn_album = 2131296308;
	public static final int auth_btn_camera = 2131296309;
	public static final int auth_btn_male = 2131296310;
	public static final int auth_btn_female = 2131296311;
	public static final int auth_btn_email = 2131296312;
	public static final int auth_btn_phone = 2131296313;
	public static final int auth_btn_submit = 2131296314;
	public static final int chat_btn_send = 2131296316;
	public static final int chat_btn_talk = 2131296317;
	/**
	 * match_empty sits among the chat_ lines but takes 2131296315, the value between
	 * auth_btn_submit (2131296314) and chat_btn_send (2131296316).
	 */
	public static final int match_empty = 2131296315;
	public static final int chat_poptip_talk = 2131296318;
	public static final int chat_poptip_cancel = 2131296319;
	public static final int chat_remind = 2131296323;
	public static final int chat_warning = 2131296324;
	public static final int chat_remind_words = 2131296325;
	public static final int chat_warning_words = 2131296326;
	/**
	 * By value the caution trio runs chat_caution_title 2131296320, chat_caution 2131296321 and
	 * chat_caution_btn 2131296322, all below chat_remind at 2131296323.
	 */
	public static final int chat_caution = 2131296321;
	public static final int chat_caution_title = 2131296320;
	public static final int chat_caution_btn = 2131296322;
	public static final int plan_hint_at = 2131296327;
	public static final int plan_hint_goto = 2131296328;
	public static final int plan_hint_city = 2131296329;
	public static final int plan_hint_dest = 2131296330;
	public static final int plan_hint_src = 2131296331;
	public static final int plan_hint_city_choose = 2131296332;
	public static final int plan_hint_date = 2131296333;
	public static final int plan_hint_plane = 2131296334;
	public static final int plan_hint_train = 2131296335;
	public static final int plan_hint_note = 2131296336;
	public static final int plan_hint_choose = 2131296337;
	public static final int plan_hint_search = 2131296338;
	public static final int plan_name = 2131296339;
	public static final int plan_title = 2131296340;
	public static final int plan_create = 2131296341;
	public static final int plan_update = 2131296342;
	public static final int plan_dest = 2131296343;
	public static final int plan_src = 2131296344;
	public static final int plan_src_city = 2131296345;
	public static final int plan_arrive_date = 2131296346;
	public static final int plan_leave_date = 2131296347;
	/**
	 * plan_transport (2131296349) and plan_date (2131296348) are written in reverse of their
	 * values; the plan_ names together cover 2131296327 to 2131296369.
	 */
	public static final int plan_transport = 2131296349;
	public static final int plan_date = 2131296348;
	public static final int plan_empty = 2131296350;
	public static final int plan_overdue = 2131296351;
	public static final int plan_transport_plane = 2131296352;
	public static final int plan_transport_train = 2131296353;
	public static final int plan_my_date = 2131296354;
	public static final int plan_goto_date = 2131296355;
	public static final int plan_leave_str = 2131296356;
	public static final int plan_arrive_str = 2131296357;
	public static final int plan_settle_str = 2131296358;
	public static final int plan_leave_city_str = 2131296359;
	public static final int plan_arrive_city_str = 2131296360;
	public static final int plan_settle_city_str = 2131296361;
	public static final int plan_enable_date = 2131296362;
	public static final int plan_enable_settle = 2131296363;
	public static final int plan_lb_at = 2131296364;
	public static final int plan_lb_goto = 2131296365;
	public static final int plan_btn_at = 2131296366;
	public static final int plan_btn_goto = 2131296367;
	public static final int plan_btn_locate = 2131296369;
	public static final int plan_btn_edit = 2131296368;
	/**
	 * The fs_ names spread over 2131296404 to 2131296437, and fs_intro and the fs_tips_ lines are
	 * declared at the end of the class; fs_launcher, fourth here, holds the lowest fs_ value.
	 */
	public static final int fs_count = 2131296406;
	public static final int fs_total = 2131296407;
	public static final int fs_guess = 2131296405;
	public static final int fs_launcher = 2131296404;
	public static final int fs_action = 2131296408;
	public static final int fs_height = 2131296409;
	public static final int fs_success_time = 2131296411;
	public static final int fs_lack_1 = 2131296412;
	public static final int fs_lack_2 = 2131296413;
	public static final int fs_lack_3 = 2131296414;
	public static final int fs_lack_4 = 2131296415;
	public static final int fs_lack_5 = 2131296416;
	public static final int fs_lack_6 = 2131296417;
	public static final int fs_intro_1 = 2131296424;
	public static final int fs_intro_2 = 2131296425;
	public static final int fs_intro_3 = 2131296426;
	/**
	 * The male run is 2131296427 to 2131296430; fs_failed_male, declared after the female lines,
	 * holds 2131296431, the slot between fs_failed_male_4 and fs_failed_female_1 (2131296432).
	 */
	public static final int fs_failed_male_1 = 2131296427;
	public static final int fs_failed_male_2 = 2131296428;
	public static final int fs_failed_male_3 = 2131296429;
	public static final int fs_failed_male_4 = 2131296430;
	public static final int fs_failed_female_1 = 2131296432;
	public static final int fs_failed_female_2 = 2131296433;
	public static final int fs_failed_female_3 = 2131296434;
	public static final int fs_failed_female_4 = 2131296435;
	public static final int fs_failed_male = 2131296431;
	public static final int fs_dlg_overdue_title = 2131296436;
	public static final int fs_dlg_overdue_msg = 2131296437;
	public static final int charge_subject = 2131296438;
	public static final int charge_body = 2131296439;
	public static final int remote_call_failed = 2131296440;
	/**
	 * check_sign_failed is declared before the two confirm_install lines but follows their values
	 * 2131296441 and 2131296442.
	 */
	public static final int check_sign_failed = 2131296443;
	public static final int confirm_install_hint = 2131296441;
	public static final int confirm_install = 2131296442;
	public static final int relation_friend = 2131296444;
	public static final int relation_follow = 2131296445;
	public static final int relation_fan = 2131296446;
	public static final int disc_date = 2131296447;
	public static final int disc_fs = 2131296448;
	public static final int disc_survey = 2131296449;
	public static final int disc_game = 2131296450;
	/**
	 * disc_game_num holds 2131296458, past the other disc_ ids (2131296447 to 2131296452) and the
	 * date_ ids, just before game_developer at 2131296459.
	 */
	public static final int disc_game_num = 2131296458;
	public static final int disc_date_num = 2131296451;
	public static final int disc_date_place = 2131296452;
	public static final int date_detail_num = 2131296453;
	public static final int date_member_join = 2131296455;
	public static final int date_member_pass = 2131296454;
	public static final int date_member_cancel = 2131296456;
	public static final int date_member_invite = 2131296457;
	public static final int game_developer = 2131296459;
	/**
	 * The game_ values run from 2131296459 to 2131296463, and game_version, declared last, holds
	 * 2131296460.
	 */
	public static final int game_size = 2131296461;
	public static final int game_system = 2131296462;
	public static final int game_time = 2131296463;
	public static final int game_version = 2131296460;
	/**
	 * The update_ lines and http_request_no_connection share the top of the range, 2131296478 to
	 * 2131296484, interleaved: the http entry at 2131296479 sits between update_downloading_txt
	 * (2131296478) and update_down_load_failure_txt (2131296480).
	 */
	public static final int http_request_no_connection = 2131296479;
	public static final int update_txt = 2131296482;
	public static final int update_downloading_txt = 2131296478;
	public static final int update_down_load_failure_txt = 2131296480;
	public static final int update_no_newapk_txt = 2131296481;
	public static final int update_cancel_txt = 2131296484;
	public static final int update_select_txt = 2131296483;
	/**
	 * The prefs_ ids fill 2131296464 to 2131296477; within the bind group, the phone_num, btn and
	 * dlg lines written first hold 2131296472 to 2131296476, above the five written after them
	 * (2131296467 to 2131296471).
	 */
	public static final int prefs_slient = 2131296464;
	public static final int prefs_slient_start = 2131296465;
	public static final int prefs_slient_last = 2131296466;
	public static final int prefs_bind_phone_num = 2131296472;
	public static final int prefs_bind_btn_code = 2131296473;
	public static final int prefs_bind_btn_count = 2131296474;
	public static final int prefs_bind_dlg_title = 2131296475;
	public static final int prefs_bind_dlg_message = 2131296476;
	public static final int prefs_bind_hint_password = 2131296467;
	public static final int prefs_bind_phone = 2131296468;
	public static final int prefs_bind_password = 2131296469;
	public static final int prefs_bind_phone_success = 2131296470;
	public static final int prefs_bind_success = 2131296471;
	public static final int prefs_new = 2131296477;
	/**
	 * The six app_key, app_secret and redirect_url ids hold the lowest values in the class; the
	 * trio written second is numbered 2131296256 to 2131296258, below the trio written first.
	 */
	public static final int weibo_app_key = 2131296259;
	public static final int weibo_app_secret = 2131296260;
	public static final int weibo_redirect_url = 2131296261;
	public static final int qq_app_key = 2131296256;
	public static final int qq_app_secret = 2131296257;
	public static final int qq_redirect_url = 2131296258;
	public static final int web_help = 2131296262;
	public static final int web_agreement = 2131296263;
	/**
	 * The user_ ids span 2131296370 to 2131296403; user_hint_album is declared first at
	 * 2131296378, while the other eight user_hint_ names, written further down, take 2131296370 to
	 * 2131296377.
	 */
	public static final int user_hint_album = 2131296378;
	public static final int user_edit_nickname = 2131296379;
	public static final int user_birth = 2131296380;
	public static final int user_job = 2131296381;
	public static final int user_height = 2131296382;
	public static final int user_hobby = 2131296383;
	public static final int user_place = 2131296384;
	public static final int user_game = 2131296385;
	public static final int user_note = 2131296386;
	public static final int user_career = 2131296387;
	public static final int user_block_empty = 2131296388;
	public static final int user_block_time = 2131296389;
	public static final int user_info_remind = 2131296390;
	public static final int user_old_passwd = 2131296391;
	public static final int user_new_passwd = 2131296392;
	public static final int user_again_passwd = 2131296393;
	public static final int user_prefs_push = 2131296394;
	public static final int user_prefs_slient = 2131296395;
	/**
	 * user_hint_nothing is 2131296370 and user_hint_job is 2131296371, followed by the two height
	 * hints at 2131296372 and 2131296373, while feedback, note, place and hobby count down from
	 * 2131296377 to 2131296374.
	 */
	public static final int user_hint_height = 2131296372;
	public static final int user_hint_height_edit = 2131296373;
	public static final int user_hint_job = 2131296371;
	public static final int user_hint_nothing = 2131296370;
	public static final int user_hint_feedback = 2131296377;
	public static final int user_hint_note = 2131296376;
	public static final int user_hint_place = 2131296375;
	public static final int user_hint_hobby = 2131296374;
	public static final int user_prefs_bind = 2131296396;
	public static final int user_prefs_payment = 2131296397;
	public static final int user_prefs_passwd = 2131296398;
	public static final int user_prefs_blacklist = 2131296399;
	public static final int user_prefs_help = 2131296400;
	public static final int user_prefs_about = 2131296401;
	public static final int user_prefs_clear = 2131296402;
	public static final int user_prefs_logout = 2131296403;
	/**
	 * tab_name is declared here, but its value 2131296271 sits with the low app_ and btn_ ids near
	 * the top.
	 */
	public static final int tab_name = 2131296271;
	/**
	 * fs_intro (2131296410) fills the slot between fs_height (2131296409) and fs_success_time
	 * (2131296411), and the fs_tips_ run below, 2131296418 to 2131296423, lies between fs_lack_6
	 * (2131296417) and fs_intro_1 (2131296424).
	 */
	public static final int fs_intro = 2131296410;
	public static final int fs_tips_1 = 2131296418;
	public static final int fs_tips_2 = 2131296419;
	public static final int fs_tips_3 = 2131296420;
	public static final int fs_tips_4 = 2131296421;
	public static final int fs_tips_5 = 2131296422;
	/**
	 * fs_tips_6 ends the class; no value between 2131296256 and 2131296484 is free, so a new
	 * constant needs one outside that range or it would share an id with an existing name.
	 */
	public static final int fs_tips_6 = 2131296423;
}
