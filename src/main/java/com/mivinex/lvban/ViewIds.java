/*
 * Holds a flat table of named int constants, with no methods and no state beyond these values,
 * which other code reads by qualified name, such as ViewIds.btn_send, wherever one of these int
 * keys is needed. Every field is public static final with a constant initializer, so the Java
 * compiler copies each value into every class that reads it. A changed number here reaches callers
 * only after they are recompiled as well. Names share prefixes such as btn_, ed_, iv_, ly_, tv_
 * and ls_, so related entries sit next to each other in the listing even where their numbers are
 * far apart.
 */
package com.mivinex.lvban;

/**
 * Marking the class final stops subclassing. With no declared constructor, Java still supplies a
 * public no-argument one, so an instance could be created, but it would carry no instance fields;
 * every member is static and is read through the class name.
 */
public final class ViewIds {
    /**
     * Each value is a compile-time constant, so a switch over an int can use these names as case
     * labels; if two names held the same value and both appeared as labels in one switch, that
     * switch would not compile. The lowest value in the table is 2131623936 (tv_app_name) and the
     * highest is this one, 2131624303, which still fits a signed 32-bit int with 15,859,344 to
     * spare below Integer.MAX_VALUE.
     */
    public static final int action_settings = 2131624303;
    /**
     * btn_album, btn_camera, btn_topay and btn_cancel hold the consecutive values 2131624102,
     * 2131624103, 2131624104 and 2131624105, although name order scatters them; code that relied
     * on adjacency would have to follow the numbers, not the listing.
     */
    public static final int btn_album = 2131624102;
    public static final int btn_camera = 2131624103;
    public static final int btn_cancel = 2131624105;
    public static final int btn_chat = 2131624058;
    /**
     * This value, 2131623938, directly follows tv_app_name (2131623936) and tv_version
     * (2131623937). These are the three smallest numbers in the table.
     */
    public static final int btn_check_version = 2131623938;
    /**
     * btn_city_all and btn_city_same take 2131624289 and 2131624290, right after btn_pay_all at
     * 2131624288 and btn_type_all at 2131624287, so the four "all" style buttons share one numeric
     * run.
     */
    public static final int btn_city_all = 2131624289;
    public static final int btn_city_same = 2131624290;
    public static final int btn_confirm = 2131624219;
    public static final int btn_date_accept = 2131624153;
    public static final int btn_edit = 2131624021;
    public static final int btn_email = 2131624008;
    public static final int btn_event = 2131624014;
    public static final int btn_female = 2131624100;
    public static final int btn_follow = 2131624059;
    public static final int btn_fs_active = 2131624233;
    public static final int btn_fs_enter = 2131624231;
    public static final int btn_fs_refresh = 2131624169;
    public static final int btn_game_download = 2131624023;
    public static final int btn_game_open = 2131624185;
    /**
     * The gender buttons take 2131624284 for all, 2131624285 for male and 2131624286 for female.
     * Name order lists female before male, so the position of a field here says nothing about its
     * numeric order.
     */
    public static final int btn_gender_all = 2131624284;
    public static final int btn_gender_female = 2131624286;
    public static final int btn_gender_male = 2131624285;
    public static final int btn_invite = 2131624060;
    public static final int btn_like = 2131624111;
    public static final int btn_login = 2131624053;
    public static final int btn_male = 2131624099;
    public static final int btn_member_more = 2131624216;
    /**
     * The pay buttons run btn_pay_me 2131624001, btn_pay_you 2131624002 and btn_pay_aa 2131624003.
     * This is the reverse of their listing order, which is alphabetical.
     */
    public static final int btn_pay_aa = 2131624003;
    public static final int btn_pay_all = 2131624288;
    public static final int btn_pay_me = 2131624001;
    public static final int btn_pay_you = 2131624002;
    public static final int btn_phone = 2131624009;
    public static final int btn_positive = 2131624006;
    public static final int btn_qq = 2131624046;
    public static final int btn_reset_submit = 2131624013;
    public static final int btn_reward = 2131624199;
    public static final int btn_send = 2131623966;
    public static final int btn_talk = 2131623968;
    public static final int btn_tologin = 2131624043;
    public static final int btn_topay = 2131624104;
    public static final int btn_toregister = 2131624044;
    public static final int btn_type_all = 2131624287;
    /**
     * btn_type_single (2131623995) sits one below btn_type_multi (2131623996), the reverse of the
     * order in which they are listed.
     */
    public static final int btn_type_multi = 2131623996;
    public static final int btn_type_single = 2131623995;
    public static final int btn_verify = 2131623948;
    public static final int btn_weibo = 2131624045;
    public static final int catalog_region = 2131624196;
    public static final int container = 2131624020;
    public static final int content = 2131624061;
    /**
     * Java identifiers are case sensitive, so contentTextView is a separate constant from content
     * on the line above, with its own value ending in 161 against 061.
     */
    public static final int contentTextView = 2131624161;
    public static final int country_code = 2131623946;
    public static final int date_picker = 2131624217;
    public static final int discard = 2131624093;
    public static final int ed_account = 2131624010;
    public static final int ed_date_num = 2131623997;
    public static final int ed_email = 2131624094;
    public static final int ed_feedback = 2131624007;
    public static final int ed_height = 2131624258;
    public static final int ed_hobby = 2131624260;
    public static final int ed_job = 2131623956;
    public static final int ed_message = 2131623967;
    /**
     * The password edits form a run: ed_old_passwd 2131623958, ed_new_passwd 2131623959 and
     * ed_passwd_again 2131623960. The separate pair ed_password and ed_password_again holds
     * 2131623950 and 2131623951, so the two similar "again" names must not be swapped.
     */
    public static final int ed_new_passwd = 2131623959;
    public static final int ed_nickname = 2131624097;
    public static final int ed_note = 2131624261;
    public static final int ed_old_passwd = 2131623958;
    public static final int ed_passwd_again = 2131623960;
    public static final int ed_password = 2131623950;
    public static final int ed_password_again = 2131623951;
    public static final int ed_phone = 2131623947;
    public static final int ed_place = 2131624000;
    public static final int ed_plan_note = 2131623945;
    public static final int ed_search = 2131624072;
    public static final int ed_title = 2131623994;
    public static final int ed_transp_num = 2131624039;
    public static final int ed_verify = 2131623949;
    /**
     * The three example_row_b_action values, 2131624145 to 2131624147, lie between swipe_list_back
     * at 2131624144 and swipe_list_front at 2131624148.
     */
    public static final int example_row_b_action_1 = 2131624145;
    public static final int example_row_b_action_2 = 2131624146;
    public static final int example_row_b_action_3 = 2131624147;
    public static final int expression_tab = 2131623969;
    public static final int expressions = 2131623970;
    public static final int footer = 2131624269;
    public static final int fs_content = 2131624019;
    /**
     * fs_dlg_btn_fst, _sec and _trd are consecutive, 2131624227 to 2131624229. The similar
     * lb_dlg_btn_fst, _sec and _trd hold 2131624221 to 2131624223, so the two button sets have
     * distinct numbers despite their matching suffixes.
     */
    public static final int fs_dlg_btn_fst = 2131624227;
    public static final int fs_dlg_btn_sec = 2131624228;
    public static final int fs_dlg_btn_trd = 2131624229;
    public static final int fs_dlg_close = 2131624224;
    public static final int fs_dlg_container = 2131624230;
    public static final int fs_dlg_ly_photo = 2131624226;
    public static final int fs_dlg_message = 2131624225;
    public static final int gd_date_theme = 2131623992;
    public static final int header = 2131624267;
    public static final int icon_album = 2131624167;
    public static final int icon_career = 2131624165;
    public static final int icon_game = 2131624168;
    public static final int icon_plan = 2131624164;
    public static final int icon_sns = 2131624166;
    public static final int im_album_switch = 2131624264;
    public static final int im_clear_input = 2131624051;
    public static final int im_fs_like = 2131624182;
    public static final int im_tab = 2131624242;
    public static final int image = 2131624091;
    public static final int imbtn_album_del = 2131624133;
    public static final int imbtn_camera = 2131624134;
    public static final int imbtn_car = 2131624038;
    public static final int imbtn_guess_close = 2131624015;
    public static final int imbtn_input_plus = 2131623965;
    public static final int imbtn_input_switcher = 2131623964;
    public static final int imbtn_plane = 2131624036;
    public static final int imbtn_theme = 2131623993;
    public static final int imbtn_train = 2131624037;
    public static final int img_at = 2131624236;
    public static final int img_goto = 2131624240;
    public static final int item_friend = 2131624179;
    public static final int iv_album = 2131624132;
    public static final int iv_career = 2131624140;
    public static final int iv_check = 2131623944;
    public static final int iv_date_bg = 2131623976;
    public static final int iv_date_type = 2131624150;
    public static final int iv_detail = 2131624186;
    public static final int iv_enable_date = 2131624162;
    public static final int iv_fs_launcher = 2131624232;
    public static final int iv_game = 2131624184;
    public static final int iv_game_logo = 2131624022;
    public static final int iv_icon = 2131624183;
    public static final int iv_image = 2131624048;
    public static final int iv_message = 2131624190;
    public static final int iv_message_foreground = 2131624193;
    public static final int iv_message_push = 2131624124;
    public static final int iv_msg_icon = 2131624156;
    public static final int iv_notify = 2131624171;
    public static final int iv_notify_arrow = 2131624175;
    public static final int iv_photo = 2131623977;
    public static final int iv_photo_fg = 2131623978;
    /**
     * The fg and m photo entries interleave by number: iv_photo_m1 is 2131624204, iv_photo_fg1 is
     * 2131624205, iv_photo_m2 is 2131624206, and so on up to iv_photo_fg6 at 2131624215. For a
     * given index n, the fg value is one above the m value.
     */
    public static final int iv_photo_fg1 = 2131624205;
    public static final int iv_photo_fg2 = 2131624207;
    public static final int iv_photo_fg3 = 2131624209;
    public static final int iv_photo_fg4 = 2131624211;
    public static final int iv_photo_fg5 = 2131624213;
    public static final int iv_photo_fg6 = 2131624215;
    /**
     * Using the interleaving above, iv_photo_m4 is 2131624210 and its partner iv_photo_fg4 is
     * 2131624211, one higher.
     */
    public static final int iv_photo_m1 = 2131624204;
    public static final int iv_photo_m2 = 2131624206;
    public static final int iv_photo_m3 = 2131624208;
    public static final int iv_photo_m4 = 2131624210;
    public static final int iv_photo_m5 = 2131624212;
    public static final int iv_photo_m6 = 2131624214;
    public static final int iv_point = 2131624123;
    public static final int iv_reward = 2131624198;
    public static final int iv_slient_switch = 2131624077;
    public static final int iv_talk_fg = 2131623973;
    public static final int iv_talk_icon = 2131623972;
    public static final int iv_theme_icon = 2131624159;
    public static final int iv_transp_type = 2131624120;
    public static final int iv_warning = 2131624191;
    public static final int lb_at = 2131624237;
    /**
     * lb_dlg_title (2131624220) comes just before these three button values. lb_dlg_message,
     * listed just below, is much lower at 2131624202.
     */
    public static final int lb_dlg_btn_fst = 2131624221;
    public static final int lb_dlg_btn_sec = 2131624222;
    public static final int lb_dlg_btn_trd = 2131624223;
    public static final int lb_dlg_message = 2131624202;
    public static final int lb_dlg_title = 2131624220;
    public static final int lb_goto = 2131624241;
    public static final int lb_photo = 2131624101;
    public static final int listview = 2131624268;
    public static final int ls_career = 2131623957;
    public static final int ls_contacts = 2131623953;
    public static final int ls_date = 2131623988;
    public static final int ls_date_member = 2131623989;
    public static final int ls_date_msg = 2131623990;
    public static final int ls_fs_list = 2131624113;
    public static final int ls_game = 2131624033;
    public static final int ls_game_imgs = 2131624026;
    public static final int ls_guess = 2131624017;
    public static final int ls_icon = 2131624266;
    public static final int ls_match = 2131624118;
    public static final int ls_message = 2131623963;
    public static final int ls_region = 2131624073;
    public static final int ls_relation = 2131624131;
    public static final int ls_reward = 2131624075;
    public static final int ly_about = 2131624129;
    public static final int ly_album = 2131624262;
    public static final int ly_at = 2131624235;
    public static final int ly_bind = 2131624125;
    public static final int ly_birth = 2131624255;
    public static final int ly_birth_plan = 2131624252;
    public static final int ly_chat_image = 2131624192;
    public static final int ly_create_plan = 2131624116;
    public static final int ly_date_theme = 2131624149;
    public static final int ly_empty = 2131623954;
    public static final int ly_enable_date = 2131623943;
    public static final int ly_fs_intro = 2131624018;
    public static final int ly_fs_introduction = 2131624114;
    public static final int ly_fs_launcher = 2131624115;
    /**
     * ly_fs_time (2131624180) and tv_fs_time (2131624181) are adjacent numbers, though name order
     * places them far apart in the listing.
     */
    public static final int ly_fs_time = 2131624180;
    public static final int ly_goto = 2131624239;
    public static final int ly_grid_album = 2131624089;
    public static final int ly_home_points = 2131624042;
    public static final int ly_icons = 2131624163;
    public static final int ly_info = 2131624135;
    public static final int ly_job = 2131624257;
    public static final int ly_logout = 2131624070;
    public static final int ly_match_list = 2131624117;
    public static final int ly_member_container = 2131624203;
    public static final int ly_message_push = 2131624062;
    public static final int ly_message_slient = 2131624076;
    public static final int ly_nav = 2131624040;
    public static final int ly_nickname = 2131624253;
    public static final int ly_notify_right = 2131624172;
    public static final int ly_op = 2131624136;
    public static final int ly_place = 2131624154;
    public static final int ly_plan = 2131624119;
    public static final int ly_reset_passwd = 2131624012;
    public static final int ly_talk_tip = 2131623971;
    public static final int ly_title = 2131623961;
    public static final int ly_userinfo = 2131624110;
    /**
     * Names are read by exact identifier, so each spelling in this group must be used as it
     * stands. The footer entries run text 2131624270, arrow 2131624271 and loading 2131624272. The
     * header entries run arrow 2131624273, text 2131624274, date 2131624275 and loading
     * 2131624276.
     */
    public static final int overlist_footer_arrow = 2131624271;
    public static final int overlist_header_arrow = 2131624273;
    public static final int overlist_header_date = 2131624275;
    public static final int overlist_header_loading = 2131624276;
    public static final int overlist_header_text = 2131624274;
    public static final int overlsit_footer_loading = 2131624272;
    public static final int overlsit_footer_text = 2131624270;
    public static final int pager = 2131624041;
    public static final int pager_album = 2131624263;
    public static final int progress = 2131623962;
    public static final int progress_bar = 2131624047;
    public static final int progress_bar_horizontal = 2131624187;
    public static final int progress_image = 2131624194;
    public static final int realtabcontent = 2131624054;
    public static final int save = 2131624092;
    /**
     * The seek and tv slient entries interleave: tv_slient_start 2131624085, seek_slient_start
     * 2131624086, tv_slient_last 2131624087, seek_slient_last 2131624088.
     */
    public static final int seek_slient_last = 2131624088;
    public static final int seek_slient_start = 2131624086;
    public static final int separator_prefs = 2131624128;
    public static final int seperator_album = 2131624251;
    public static final int seperator_birth = 2131624256;
    public static final int sideBar = 2131624074;
    public static final int sl_date = 2131623991;
    public static final int slide_holder = 2131624299;
    /**
     * slide_holder (2131624299) is followed by slidebtn_no_top 2131624300, slidebtn_to_top
     * 2131624301 and this one at 2131624302. The listing order differs from that sequence.
     */
    public static final int slidebtn_delete = 2131624302;
    public static final int slidebtn_no_top = 2131624300;
    public static final int slidebtn_to_top = 2131624301;
    public static final int swipe_list_back = 2131624144;
    public static final int swipe_list_front = 2131624148;
    public static final int text_nickname = 2131624254;
    public static final int time_picker = 2131624218;
    public static final int title = 2131624050;
    /**
     * The title entries form one run from 2131624244 to 2131624250: imbtn_left, btn_left, text,
     * imbtn_right, imbtn_right2, btn_right and progress, in that numeric order.
     */
    public static final int title_btn_left = 2131624245;
    public static final int title_btn_right = 2131624249;
    public static final int title_imbtn_left = 2131624244;
    public static final int title_imbtn_right = 2131624247;
    public static final int title_imbtn_right2 = 2131624248;
    public static final int title_progress = 2131624250;
    public static final int title_text = 2131624246;
    public static final int tv_about = 2131624068;
    public static final int tv_about_new = 2131624130;
    public static final int tv_account = 2131624071;
    public static final int tv_age = 2131623981;
    public static final int tv_agreement = 2131624096;
    public static final int tv_app_name = 2131623936;
    public static final int tv_arrive_time = 2131624035;
    public static final int tv_bind = 2131624126;
    public static final int tv_birth = 2131624098;
    public static final int tv_blacklist = 2131624066;
    public static final int tv_career = 2131624141;
    /**
     * The chat actions hold clear 2131624277, block 2131624278, delete 2131624279 and report
     * 2131624280. Alphabetical listing puts block first, so the listing order is not the numeric
     * order.
     */
    public static final int tv_chat_block = 2131624278;
    public static final int tv_chat_clear = 2131624277;
    public static final int tv_chat_delete = 2131624279;
    public static final int tv_chat_report = 2131624280;
    public static final int tv_city = 2131623999;
    public static final int tv_clear_cache = 2131624069;
    public static final int tv_content = 2131624005;
    public static final int tv_count = 2131624142;
    public static final int tv_date = 2131624106;
    public static final int tv_date_joinnum = 2131623987;
    public static final int tv_date_note = 2131623986;
    public static final int tv_date_place = 2131623985;
    public static final int tv_date_state = 2131624152;
    public static final int tv_date_theme = 2131624151;
    public static final int tv_date_time = 2131623984;
    public static final int tv_date_title = 2131623979;
    public static final int tv_date_type = 2131623982;
    public static final int tv_dest_city = 2131623939;
    public static final int tv_empty = 2131623955;
    /**
     * tv_filter_all, tv_filter_male and tv_filter_female take 2131624281, 2131624282 and
     * 2131624283. Like the gender buttons, the male entry is numerically below the female one even
     * though it is listed after it.
     */
    public static final int tv_filter_all = 2131624281;
    public static final int tv_filter_female = 2131624283;
    public static final int tv_filter_male = 2131624282;
    public static final int tv_forgot = 2131624052;
    public static final int tv_fs = 2131624107;
    public static final int tv_fs_clear = 2131624293;
    public static final int tv_fs_count = 2131624112;
    public static final int tv_fs_intro = 2131624292;
    public static final int tv_fs_time = 2131624181;
    public static final int tv_fs_tips = 2131624291;
    public static final int tv_fs_total = 2131624170;
    public static final int tv_game = 2131624109;
    /**
     * The game detail entries fill a run from tv_game_title at 2131624024 to tv_game_time at
     * 2131624032. ls_game_imgs at 2131624026 sits inside that run, between tv_game_num and
     * tv_game_desc.
     */
    public static final int tv_game_desc = 2131624027;
    public static final int tv_game_developer = 2131624028;
    public static final int tv_game_num = 2131624025;
    public static final int tv_game_size = 2131624030;
    public static final int tv_game_system = 2131624031;
    public static final int tv_game_time = 2131624032;
    public static final int tv_game_title = 2131624024;
    public static final int tv_game_version = 2131624029;
    public static final int tv_guess_title = 2131624016;
    public static final int tv_height = 2131624177;
    public static final int tv_height_suffix = 2131624259;
    public static final int tv_help = 2131624067;
    public static final int tv_hobby = 2131624155;
    public static final int tv_image_progress = 2131624195;
    public static final int tv_info = 2131624137;
    public static final int tv_job = 2131624176;
    public static final int tv_lb_at = 2131624234;
    public static final int tv_lb_goto = 2131624238;
    public static final int tv_leave = 2131623940;
    public static final int tv_leave_time = 2131623942;
    public static final int tv_message = 2131624143;
    public static final int tv_message_push = 2131624063;
    public static final int tv_message_slient = 2131624064;
    public static final int tv_msg_count = 2131624157;
    public static final int tv_msg_title = 2131624158;
    public static final int tv_nickname = 2131623980;
    public static final int tv_note = 2131624122;
    public static final int tv_notify = 2131624173;
    public static final int tv_notify_time = 2131624174;
    public static final int tv_passwd = 2131624065;
    public static final int tv_pay_type = 2131623983;
    public static final int tv_payment = 2131624127;
    public static final int tv_phone = 2131623952;
    public static final int tv_place = 2131624265;
    public static final int tv_plan = 2131624189;
    public static final int tv_plan_note = 2131624057;
    public static final int tv_pop_album = 2131624295;
    public static final int tv_pop_camera = 2131624296;
    public static final int tv_pop_emotion = 2131624294;
    public static final int tv_popup_item = 2131624297;
    public static final int tv_progress = 2131624188;
    public static final int tv_reg_phone = 2131624095;
    public static final int tv_region = 2131624197;
    public static final int tv_remind = 2131624056;
    public static final int tv_report = 2131624138;
    public static final int tv_revert = 2131624139;
    public static final int tv_reward_content = 2131624201;
    public static final int tv_reward_title = 2131624200;
    public static final int tv_settle = 2131623941;
    public static final int tv_sign = 2131624055;
    public static final int tv_slient_begin = 2131624081;
    public static final int tv_slient_end = 2131624082;
    public static final int tv_slient_last = 2131624087;
    public static final int tv_slient_start = 2131624085;
    public static final int tv_slient_to = 2131624078;
    public static final int tv_src_city = 2131624034;
    /**
     * The start and stop pairs around the slient range are ordered differently: tv_start_m
     * 2131624079 comes before tv_start_c 2131624080, while tv_stop_c 2131624083 comes before
     * tv_stop_m 2131624084. tv_slient_begin and tv_slient_end, at 2131624081 and 2131624082, fill
     * the gap between the pairs.
     */
    public static final int tv_start_c = 2131624080;
    public static final int tv_start_m = 2131624079;
    public static final int tv_stop_c = 2131624083;
    public static final int tv_stop_m = 2131624084;
    public static final int tv_success_time = 2131624178;
    public static final int tv_survey = 2131624108;
    public static final int tv_tab = 2131624243;
    public static final int tv_talk = 2131623975;
    public static final int tv_theme_name = 2131624160;
    public static final int tv_time = 2131623998;
    public static final int tv_tips = 2131624011;
    public static final int tv_title = 2131624004;
    public static final int tv_transp_num = 2131624121;
    public static final int tv_version = 2131623937;
    public static final int v_talk_volumn = 2131623974;
    public static final int view_content = 2131624298;
    public static final int view_pager = 2131624049;
    /**
     * The last field by name, webview at 2131624090, sits numerically among ly_grid_album
     * 2131624089, image 2131624091, save 2131624092 and discard 2131624093, so its nearest numeric
     * neighbours are listed far from it.
     */
    public static final int webview = 2131624090;
}
