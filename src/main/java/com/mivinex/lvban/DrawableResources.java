/*
 * Holds a flat table of 607 named int constants and nothing else: no methods, no mutable state and
 * no call order to respect. The values run from 2130837504 to 2130838110 and rise by exactly one
 * per field in declaration order, so no two fields share a value. Fields are declared in ASCII
 * order of their names, which is why numeric suffixes sort as text rather than as numbers. Each
 * field is a constant variable initialised with a literal, so code that uses it gets the value
 * copied in at compile time and may use it as a switch case label.
 */
package com.mivinex.lvban;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, which leaves Java's
 * implicit public no-argument one. An instance would carry nothing, because every member is
 * static. Read fields through the class name: DrawableResources.bg_album, for example, yields
 * 2130837508.
 */
public final class DrawableResources {
	/**
	 * Each field equals 2130837504 plus its zero-based position in this list. For example,
	 * bg_album is the fifth field, position 4, so 2130837504 + 4 = 2130837508, which matches its
	 * literal. Checking a value therefore needs only a count of the fields above it.
	 */
	public final static int anim_audio_left = 2130837504;
	/**
	 * anim_audio_left and anim_audio_right are one apart only because 'l' sorts before 'r'.
	 * Nothing in this class ties the two together, so computing one from the other with +1 holds
	 * only while no new name falls between them.
	 */
	public final static int anim_audio_right = 2130837505;
	/**
	 * javac copies constant variables into every class that reads them. Changing a literal here
	 * therefore does not reach classes already compiled against the old value, and each
	 * referencing class must be rebuilt to see the new one.
	 */
	public final static int bg_age_red = 2130837506;
	/**
	 * To keep both the alphabetical order and the +1 layout, a new name has to go at its sorted
	 * position, and every field after it then moves up by one. Putting it anywhere else breaks one
	 * of the two rules.
	 */
	public final static int bg_age_white = 2130837507;
	public final static int bg_album = 2130837508;
	public final static int bg_bl_op = 2130837509;
	public final static int bg_bl_op_pressed = 2130837510;
	/**
	 * A plain name and its _pressed form sit next to each other only when no other name sorts
	 * between them. Here that holds: bg_btn_about is 2130837511 and bg_btn_about_pressed is
	 * 2130837512.
	 */
	public final static int bg_btn_about = 2130837511;
	public final static int bg_btn_about_pressed = 2130837512;
	public final static int bg_btn_camera_normal = 2130837513;
	public final static int bg_btn_camera_pressed = 2130837514;
	public final static int bg_btn_chat_normal = 2130837515;
	public final static int bg_btn_chat_pressed = 2130837516;
	public final static int bg_btn_chat_send = 2130837517;
	public final static int bg_btn_chat_send_pressed = 2130837518;
	public final static int bg_btn_date = 2130837519;
	public final static int bg_btn_date_finish = 2130837520;
	public final static int bg_btn_date_unable = 2130837521;
	public final static int bg_btn_dlg = 2130837522;
	public final static int bg_btn_dlg_pressed = 2130837523;
	/**
	 * bg_btn_fs comes before bg_btn_fs_active because, under ASCII ordering, a name that is a
	 * prefix of another always sorts first.
	 */
	public final static int bg_btn_fs = 2130837524;
	public final static int bg_btn_fs_active = 2130837525;
	public final static int bg_btn_fs_active_70 = 2130837526;
	public final static int bg_btn_fs_active_70_pressed = 2130837527;
	public final static int bg_btn_fs_active_80 = 2130837528;
	public final static int bg_btn_fs_active_80_pressed = 2130837529;
	public final static int bg_btn_fs_active_90 = 2130837530;
	public final static int bg_btn_fs_active_90_pressed = 2130837531;
	/**
	 * bg_btn_fs_active_pressed comes after all the _70, _80 and _90 variants instead of right
	 * after bg_btn_fs_active. After the shared text "bg_btn_fs_active_", the digit '7' sorts
	 * before 'p'. So this pressed variant is 2130837532, seven above the plain 2130837525, not one
	 * above.
	 */
	public final static int bg_btn_fs_active_pressed = 2130837532;
	public final static int bg_btn_fs_change = 2130837533;
	public final static int bg_btn_fs_change_pressed = 2130837534;
	public final static int bg_btn_fs_dialog = 2130837535;
	public final static int bg_btn_fs_enter = 2130837536;
	public final static int bg_btn_fs_intro = 2130837537;
	public final static int bg_btn_fs_intro_pressed = 2130837538;
	public final static int bg_btn_fs_like = 2130837539;
	public final static int bg_btn_fs_like_pressed = 2130837540;
	/**
	 * For the same reason, bg_btn_fs_pressed (2130837541) is 17 above bg_btn_fs (2130837524).
	 * Every bg_btn_fs_ name whose next letter comes before 'p' sorts in between, so the gap
	 * between a base name and its pressed form cannot be assumed.
	 */
	public final static int bg_btn_fs_pressed = 2130837541;
	public final static int bg_btn_home = 2130837542;
	public final static int bg_btn_home_pressed = 2130837543;
	public final static int bg_btn_left = 2130837544;
	public final static int bg_btn_login = 2130837545;
	public final static int bg_btn_login_pressed = 2130837546;
	public final static int bg_btn_middle = 2130837547;
	/**
	 * bg_btn_normal (2130837548) and bg_btn_pressed (2130837557) are nine apart. Names beginning
	 * "bg_btn_o" and "bg_btn_ph" and "bg_btn_pl" and "bg_btn_po" sort between them.
	 */
	public final static int bg_btn_normal = 2130837548;
	public final static int bg_btn_oauth = 2130837549;
	public final static int bg_btn_oauth_pressed = 2130837550;
	public final static int bg_btn_phone_left = 2130837551;
	public final static int bg_btn_phone_left_pressed = 2130837552;
	public final static int bg_btn_plan = 2130837553;
	public final static int bg_btn_plan_pressed = 2130837554;
	public final static int bg_btn_positive_normal = 2130837555;
	public final static int bg_btn_positive_pressed = 2130837556;
	public final static int bg_btn_pressed = 2130837557;
	public final static int bg_btn_right = 2130837558;
	public final static int bg_btn_talk = 2130837559;
	public final static int bg_btn_talk_pressed = 2130837560;
	public final static int bg_btn_theme_up = 2130837561;
	public final static int bg_btn_tips = 2130837562;
	public final static int bg_btn_tips_pressed = 2130837563;
	/**
	 * bg_chat is a prefix of every later bg_chat_ name, so it takes the lowest value of the group,
	 * 2130837564. Inside the group, bg_chat_other and bg_chat_self are each followed directly by
	 * their _pressed form.
	 */
	public final static int bg_chat = 2130837564;
	public final static int bg_chat_bottom = 2130837565;
	public final static int bg_chat_edit = 2130837566;
	public final static int bg_chat_other = 2130837567;
	public final static int bg_chat_other_pressed = 2130837568;
	public final static int bg_chat_remind = 2130837569;
	public final static int bg_chat_self = 2130837570;
	public final static int bg_chat_self_pressed = 2130837571;
	public final static int bg_chat_talk = 2130837572;
	public final static int bg_chat_time = 2130837573;
	public final static int bg_date = 2130837574;
	public final static int bg_date_type = 2130837575;
	public final static int bg_dlg = 2130837576;
	public final static int bg_dlg_fs = 2130837577;
	public final static int bg_edit_bottom = 2130837578;
	public final static int bg_edit_bottom_blue = 2130837579;
	public final static int bg_edit_career = 2130837580;
	public final static int bg_edit_full = 2130837581;
	public final static int bg_edit_full_blue = 2130837582;
	public final static int bg_edit_middle = 2130837583;
	public final static int bg_edit_middle_blue = 2130837584;
	public final static int bg_edit_search = 2130837585;
	public final static int bg_edit_top = 2130837586;
	public final static int bg_edit_top_blue = 2130837587;
	/**
	 * bg_edtitext comes after bg_edit_top_blue because after the shared "bg_ed" the letter 't'
	 * sorts after 'i'. A search by the prefix bg_edit will not find this field. Use the name
	 * exactly as spelled.
	 */
	public final static int bg_edtitext = 2130837588;
	public final static int bg_fs_info = 2130837589;
	public final static int bg_fs_introduction = 2130837590;
	/**
	 * These six names form a block with all female entries before all male ones, since 'f' sorts
	 * before 'm'. Within the block each male value is its female counterpart plus three:
	 * bg_fs_launcher_female_70 is 2130837591 and bg_fs_launcher_male_70 is 2130837594.
	 */
	public final static int bg_fs_launcher_female_70 = 2130837591;
	public final static int bg_fs_launcher_female_80 = 2130837592;
	public final static int bg_fs_launcher_female_90 = 2130837593;
	public final static int bg_fs_launcher_male_70 = 2130837594;
	public final static int bg_fs_launcher_male_80 = 2130837595;
	public final static int bg_fs_launcher_male_90 = 2130837596;
	public final static int bg_gallery = 2130837597;
	/**
	 * bg_gender_female_big directly follows bg_gender_female because it only extends that name.
	 * bg_gender_male then follows the female pair, so the male values are the female ones plus
	 * two.
	 */
	public final static int bg_gender_female = 2130837598;
	public final static int bg_gender_female_big = 2130837599;
	public final static int bg_gender_male = 2130837600;
	public final static int bg_gender_male_big = 2130837601;
	public final static int bg_gridview_p = 2130837602;
	public final static int bg_home = 2130837603;
	public final static int bg_item_career = 2130837604;
	public final static int bg_item_fs = 2130837605;
	public final static int bg_item_fs_left = 2130837606;
	public final static int bg_item_fs_left_unable = 2130837607;
	public final static int bg_item_fs_pressed = 2130837608;
	public final static int bg_item_fs_right = 2130837609;
	public final static int bg_item_fs_right_pressed = 2130837610;
	public final static int bg_item_fs_right_unable = 2130837611;
	public final static int bg_item_guess = 2130837612;
	public final static int bg_item_guess_pressed = 2130837613;
	public final static int bg_item_list = 2130837614;
	public final static int bg_item_list_pressed = 2130837615;
	public final static int bg_item_plan = 2130837616;
	public final static int bg_item_plan_pressed = 2130837617;
	public final static int bg_item_self_list = 2130837618;
	public final static int bg_item_userinfo_pressed = 2130837619;
	public final static int bg_logo = 2130837620;
	public final static int bg_main = 2130837621;
	public final static int bg_note_plan = 2130837622;
	public final static int bg_phone_left = 2130837623;
	public final static int bg_phone_right = 2130837624;
	public final static int bg_popup = 2130837625;
	public final static int bg_popup_chat_bottom_pressed = 2130837626;
	public final static int bg_popup_chat_middle_pressed = 2130837627;
	public final static int bg_popup_chat_top = 2130837628;
	public final static int bg_popup_chat_top_pressed = 2130837629;
	public final static int bg_popup_filter_bottom = 2130837630;
	public final static int bg_popup_filter_bottom_pressed = 2130837631;
	public final static int bg_popup_filter_middle = 2130837632;
	public final static int bg_popup_filter_middle_pressed = 2130837633;
	public final static int bg_popup_filter_top = 2130837634;
	public final static int bg_popup_filter_top_pressed = 2130837635;
	public final static int bg_popup_fs_full = 2130837636;
	public final static int bg_popup_fs_full_pressed = 2130837637;
	public final static int bg_popup_fs_top = 2130837638;
	public final static int bg_popup_fs_top_pressed = 2130837639;
	public final static int bg_popup_talk_bottom = 2130837640;
	public final static int bg_popup_talk_bottom_pressed = 2130837641;
	public final static int bg_popup_talk_middle = 2130837642;
	public final static int bg_popup_talk_middle_pressed = 2130837643;
	public final static int bg_popup_talk_top = 2130837644;
	public final static int bg_popup_talk_top_pressed = 2130837645;
	/**
	 * bg_prefs_ly sorts between bg_prefs_full_pressed and bg_prefs_middle_pressed, because 'l'
	 * falls between 'f' and 'm'. The _pressed names in this group are therefore not one contiguous
	 * run.
	 */
	public final static int bg_prefs = 2130837646;
	public final static int bg_prefs_bottom_pressed = 2130837647;
	public final static int bg_prefs_full_pressed = 2130837648;
	public final static int bg_prefs_ly = 2130837649;
	public final static int bg_prefs_middle_pressed = 2130837650;
	public final static int bg_prefs_top_pressed = 2130837651;
	public final static int bg_region_alpha = 2130837652;
	public final static int bg_region_title = 2130837653;
	public final static int bg_search = 2130837654;
	public final static int bg_search_career = 2130837655;
	public final static int bg_slient_time = 2130837656;
	public final static int bg_subtitle_career = 2130837657;
	public final static int bg_tab_left = 2130837658;
	public final static int bg_tab_left_selected = 2130837659;
	public final static int bg_tab_right = 2130837660;
	public final static int bg_tab_right_selected = 2130837661;
	public final static int bg_tab_selected = 2130837662;
	public final static int bg_tab_widget = 2130837663;
	public final static int bg_text_red = 2130837664;
	public final static int bg_tips = 2130837665;
	public final static int bg_title = 2130837666;
	public final static int bg_title_btn = 2130837667;
	/**
	 * In the bg_title_btn_ group, each name is followed at once by its _pressed form. The bare
	 * bg_title_btn_pressed does not follow bg_title_btn (2130837667); it sits at 2130837682, 15
	 * higher, after every bg_title_btn_ name whose next letter comes before 'p'.
	 */
	public final static int bg_title_btn_back = 2130837668;
	public final static int bg_title_btn_back_pressed = 2130837669;
	public final static int bg_title_btn_delete = 2130837670;
	public final static int bg_title_btn_delete_pressed = 2130837671;
	public final static int bg_title_btn_female = 2130837672;
	public final static int bg_title_btn_female_pressed = 2130837673;
	public final static int bg_title_btn_filter = 2130837674;
	public final static int bg_title_btn_filter_pressed = 2130837675;
	public final static int bg_title_btn_male = 2130837676;
	public final static int bg_title_btn_male_pressed = 2130837677;
	public final static int bg_title_btn_more = 2130837678;
	public final static int bg_title_btn_more_pressed = 2130837679;
	public final static int bg_title_btn_plane = 2130837680;
	public final static int bg_title_btn_plane_pressed = 2130837681;
	public final static int bg_title_btn_pressed = 2130837682;
	public final static int bg_title_guess = 2130837683;
	public final static int bg_user = 2130837684;
	public final static int bg_userinfo = 2130837685;
	public final static int bg_userinfo_scrollerview = 2130837686;
	/**
	 * The first btn_ name comes after the last bg_ name because 'g' sorts before 't' at the third
	 * character. That one comparison separates the two prefix groups in the numbering.
	 */
	public final static int btn_album_add = 2130837687;
	public final static int btn_album_add_pressed = 2130837688;
	public final static int btn_chat_key = 2130837689;
	public final static int btn_chat_key_pressed = 2130837690;
	public final static int btn_chat_plus = 2130837691;
	public final static int btn_chat_plus_pressed = 2130837692;
	public final static int btn_chat_talk = 2130837693;
	public final static int btn_chat_talk_pressed = 2130837694;
	public final static int btn_date_more = 2130837695;
	public final static int btn_date_more_p = 2130837696;
	public final static int btn_selector = 2130837697;
	public final static int btn_theme_down = 2130837698;
	public final static int btn_theme_up = 2130837699;
	/**
	 * Names beginning with color_ share the same single sequence as every other field here. The
	 * values carry no kind information, and only the name prefix tells these entries apart from
	 * the bg_, btn_ and icon_ ones.
	 */
	public final static int color_text_date = 2130837700;
	public final static int color_text_fs_notify = 2130837701;
	public final static int color_text_fs_notify_time = 2130837702;
	public final static int color_text_plan = 2130837703;
	public final static int color_text_pop = 2130837704;
	public final static int crop_camera_height = 2130837705;
	public final static int crop_camera_width = 2130837706;
	public final static int crop_indicator_autocrop = 2130837707;
	public final static int emotion_delete = 2130837708;
	public final static int emotion_delete_pressed = 2130837709;
	public final static int fa = 2130837710;
	public final static int fg_isrecording = 2130837711;
	public final static int fg_item_fs = 2130837712;
	public final static int fg_photo = 2130837713;
	public final static int fg_photo_chat = 2130837714;
	public final static int fg_photo_fs = 2130837715;
	public final static int fg_photo_registor = 2130837716;
	public final static int fg_photo_self = 2130837717;
	public final static int fs_item_age_color = 2130837718;
	public final static int fs_item_text_color = 2130837719;
	public final static int gif_fs_fail = 2130837720;
	public final static int gif_fs_success = 2130837721;
	public final static int gif_fs_waiting = 2130837722;
	public final static int gong = 2130837723;
	/**
	 * ic_age sorts before icon_about because at the third character '_' (0x5F) is lower than 'o'
	 * (0x6F). An underscore always places a shorter word ahead of longer words that share its
	 * first letters.
	 */
	public final static int ic_age = 2130837724;
	public final static int icon_about = 2130837725;
	public final static int icon_album = 2130837726;
	public final static int icon_album_left = 2130837727;
	public final static int icon_album_left_pressed = 2130837728;
	public final static int icon_album_right = 2130837729;
	public final static int icon_album_right_disable = 2130837730;
	public final static int icon_album_right_pressed = 2130837731;
	public final static int icon_bg_qq = 2130837732;
	public final static int icon_bg_sina = 2130837733;
	public final static int icon_cancel = 2130837734;
	public final static int icon_car = 2130837735;
	/**
	 * The ten career suffixes all have three digits, so text order matches numeric order.
	 * icon_careerN equals 2130837736 + (N - 201) for N from 201 to 210; for N = 205 that gives
	 * 2130837740, which matches the field.
	 */
	public final static int icon_career201 = 2130837736;
	public final static int icon_career202 = 2130837737;
	public final static int icon_career203 = 2130837738;
	public final static int icon_career204 = 2130837739;
	public final static int icon_career205 = 2130837740;
	public final static int icon_career206 = 2130837741;
	public final static int icon_career207 = 2130837742;
	public final static int icon_career208 = 2130837743;
	public final static int icon_career209 = 2130837744;
	public final static int icon_career210 = 2130837745;
	public final static int icon_change = 2130837746;
	public final static int icon_close = 2130837747;
	public final static int icon_close_pressed = 2130837748;
	public final static int icon_cloud = 2130837749;
	public final static int icon_coffee = 2130837750;
	public final static int icon_coin = 2130837751;
	public final static int icon_coin_unable = 2130837752;
	public final static int icon_date_join = 2130837753;
	public final static int icon_date_join_p = 2130837754;
	public final static int icon_date_member = 2130837755;
	public final static int icon_date_note = 2130837756;
	public final static int icon_date_pay = 2130837757;
	public final static int icon_date_place = 2130837758;
	public final static int icon_date_star = 2130837759;
	public final static int icon_date_time = 2130837760;
	public final static int icon_date_type = 2130837761;
	public final static int icon_delete = 2130837762;
	public final static int icon_double_heart = 2130837763;
	public final static int icon_double_heart_unable = 2130837764;
	public final static int icon_exit = 2130837765;
	public final static int icon_fs = 2130837766;
	public final static int icon_game = 2130837767;
	public final static int icon_heart = 2130837768;
	public final static int icon_heart_unable = 2130837769;
	public final static int icon_help = 2130837770;
	public final static int icon_info = 2130837771;
	public final static int icon_message = 2130837772;
	public final static int icon_msg_cancel = 2130837773;
	public final static int icon_msg_invite = 2130837774;
	public final static int icon_msg_join = 2130837775;
	public final static int icon_msg_pass = 2130837776;
	public final static int icon_new = 2130837777;
	public final static int icon_password = 2130837778;
	public final static int icon_payment = 2130837779;
	public final static int icon_phone = 2130837780;
	public final static int icon_plane = 2130837781;
	public final static int icon_qq = 2130837782;
	public final static int icon_report = 2130837783;
	public final static int icon_revert = 2130837784;
	public final static int icon_reward_box = 2130837785;
	public final static int icon_reward_game = 2130837786;
	public final static int icon_reward_heard = 2130837787;
	public final static int icon_reward_list = 2130837788;
	public final static int icon_reward_money = 2130837789;
	public final static int icon_reward_phone = 2130837790;
	public final static int icon_reward_recharge = 2130837791;
	public final static int icon_rose = 2130837792;
	public final static int icon_rose_plan = 2130837793;
	public final static int icon_search = 2130837794;
	public final static int icon_secretary = 2130837795;
	public final static int icon_sina = 2130837796;
	public final static int icon_slient = 2130837797;
	public final static int icon_start = 2130837798;
	public final static int icon_survey = 2130837799;
	public final static int icon_train = 2130837800;
	public final static int icon_tranp_car = 2130837801;
	public final static int icon_tranp_plane = 2130837802;
	public final static int icon_tranp_train = 2130837803;
	public final static int img_arrow_fs = 2130837804;
	public final static int img_arrow_left = 2130837805;
	public final static int img_arrow_left_dark = 2130837806;
	public final static int img_at = 2130837807;
	public final static int img_avatar_female = 2130837808;
	public final static int img_avatar_foreground = 2130837809;
	public final static int img_avatar_male = 2130837810;
	public final static int img_bind_phone = 2130837811;
	public final static int img_broken_heart = 2130837812;
	public final static int img_btn_camera = 2130837813;
	public final static int img_btn_camera_normal = 2130837814;
	public final static int img_btn_camera_pressed = 2130837815;
	public final static int img_btn_delete = 2130837816;
	public final static int img_caution = 2130837817;
	public final static int img_chat_earphone = 2130837818;
	public final static int img_chat_earphone_pressed = 2130837819;
	public final static int img_chat_speeker = 2130837820;
	public final static int img_chat_speeker_pressed = 2130837821;
	public final static int img_check_checked = 2130837822;
	public final static int img_check_normal = 2130837823;
	public final static int img_default_album = 2130837824;
	public final static int img_dlg_close = 2130837825;
	public final static int img_dlg_close_pressed = 2130837826;
	public final static int img_double_heart = 2130837827;
	public final static int img_emotion = 2130837828;
	public final static int img_empty = 2130837829;
	public final static int img_female = 2130837830;
	public final static int img_female_big = 2130837831;
	public final static int img_female_big_unselected = 2130837832;
	public final static int img_female_unselected = 2130837833;
	public final static int img_fs_intro_point = 2130837834;
	public final static int img_fs_point = 2130837835;
	/**
	 * The single-digit tips suffixes also sort numerically. img_fs_tips_k equals 2130837836 + (k -
	 * 1), so img_fs_tips_6 is 2130837841.
	 */
	public final static int img_fs_tips_1 = 2130837836;
	public final static int img_fs_tips_2 = 2130837837;
	public final static int img_fs_tips_3 = 2130837838;
	public final static int img_fs_tips_4 = 2130837839;
	public final static int img_fs_tips_5 = 2130837840;
	public final static int img_fs_tips_6 = 2130837841;
	public final static int img_goto = 2130837842;
	public final static int img_heart_red = 2130837843;
	public final static int img_heart_white = 2130837844;
	public final static int img_hook = 2130837845;
	public final static int img_hook_green = 2130837846;
	public final static int img_image = 2130837847;
	public final static int img_isrecording = 2130837848;
	public final static int img_like = 2130837849;
	public final static int img_logo = 2130837850;
	public final static int img_male = 2130837851;
	public final static int img_male_big = 2130837852;
	public final static int img_male_big_unselected = 2130837853;
	public final static int img_male_unselected = 2130837854;
	/**
	 * Mixed suffix lengths interleave here: img_nav_1, img_nav_11, img_nav_2, img_nav_22 and so
	 * on. As a result img_nav_2 (2130837857) is two above img_nav_1 (2130837855), not one, and
	 * stepping by one from img_nav_1 does not walk the numbered series.
	 */
	public final static int img_nav_1 = 2130837855;
	public final static int img_nav_11 = 2130837856;
	public final static int img_nav_2 = 2130837857;
	public final static int img_nav_22 = 2130837858;
	public final static int img_nav_3 = 2130837859;
	public final static int img_nav_33 = 2130837860;
	public final static int img_nav_4 = 2130837861;
	public final static int img_nav_44 = 2130837862;
	public final static int img_nav_point = 2130837863;
	public final static int img_nav_point_selected = 2130837864;
	public final static int img_photo = 2130837865;
	public final static int img_plan_line = 2130837866;
	public final static int img_plane = 2130837867;
	public final static int img_point_blue = 2130837868;
	public final static int img_point_large = 2130837869;
	public final static int img_point_purple = 2130837870;
	public final static int img_point_small = 2130837871;
	public final static int img_qq = 2130837872;
	public final static int img_radio = 2130837873;
	public final static int img_radio_selected = 2130837874;
	public final static int img_round_arrow = 2130837875;
	public final static int img_seperator_popup = 2130837876;
	public final static int img_sina = 2130837877;
	public final static int img_switch_off = 2130837878;
	public final static int img_switch_on = 2130837879;
	/**
	 * Each img_tab_ name is followed directly by its _selected form, because "_selected" is the
	 * only extension of each base name in this group. For example, img_tab_message is 2130837886
	 * and img_tab_message_selected is 2130837887.
	 */
	public final static int img_tab_dis = 2130837880;
	public final static int img_tab_dis_selected = 2130837881;
	public final static int img_tab_fs = 2130837882;
	public final static int img_tab_fs_selected = 2130837883;
	public final static int img_tab_lvban = 2130837884;
	public final static int img_tab_lvban_selected = 2130837885;
	public final static int img_tab_message = 2130837886;
	public final static int img_tab_message_selected = 2130837887;
	public final static int img_tab_prefs = 2130837888;
	public final static int img_tab_prefs_selected = 2130837889;
	public final static int img_transp_car = 2130837890;
	public final static int img_transp_car_selected = 2130837891;
	public final static int img_transp_plane = 2130837892;
	public final static int img_transp_plane_selected = 2130837893;
	public final static int img_transp_train = 2130837894;
	public final static int img_transp_train_selected = 2130837895;
	public final static int img_voice = 2130837896;
	/**
	 * img_voice_left comes ahead of its frames img_voice_left_f1 to img_voice_left_f3, and
	 * img_voice_right comes ahead of its own frames. Each right-hand value is therefore the
	 * matching left-hand value plus four: img_voice_left_f1 is 2130837898 and img_voice_right_f1
	 * is 2130837902.
	 */
	public final static int img_voice_left = 2130837897;
	public final static int img_voice_left_f1 = 2130837898;
	public final static int img_voice_left_f2 = 2130837899;
	public final static int img_voice_left_f3 = 2130837900;
	public final static int img_voice_right = 2130837901;
	public final static int img_voice_right_f1 = 2130837902;
	public final static int img_voice_right_f2 = 2130837903;
	public final static int img_voice_right_f3 = 2130837904;
	public final static int img_warning = 2130837905;
	/**
	 * info sorts before infoicon under the prefix rule, so the two are adjacent: 2130837906 and
	 * 2130837907.
	 */
	public final static int info = 2130837906;
	public final static int infoicon = 2130837907;
	public final static int it = 2130837908;
	public final static int jiao = 2130837909;
	public final static int jin = 2130837910;
	public final static int launcher = 2130837911;
	public final static int launcher_icon = 2130837912;
	public final static int line_horizontal = 2130837913;
	public final static int line_vertical = 2130837914;
	public final static int link_text_color = 2130837915;
	public final static int list_item_color_bg = 2130837916;
	public final static int list_self_color_bg = 2130837917;
	public final static int logo = 2130837918;
	public final static int logo_stranger = 2130837919;
	public final static int oauth_dialog_bg = 2130837920;
	public final static int page_indicator = 2130837921;
	public final static int page_indicator_focused = 2130837922;
	public final static int progress_drawable = 2130837923;
	/**
	 * selector_ names use the same sequence, and no fixed offset links a selector_ field to the
	 * bg_ field with the same suffix. selector_btn_about is 418 above bg_btn_about, while
	 * selector_btn_fs_active_70 is 421 above bg_btn_fs_active_70, because the names that sort
	 * between them differ.
	 */
	public final static int selector_bg_edit_bottom = 2130837924;
	public final static int selector_bg_edit_full = 2130837925;
	public final static int selector_bg_edit_middle = 2130837926;
	public final static int selector_bg_edit_top = 2130837927;
	public final static int selector_btn = 2130837928;
	public final static int selector_btn_about = 2130837929;
	public final static int selector_btn_album = 2130837930;
	public final static int selector_btn_album_add = 2130837931;
	public final static int selector_btn_album_left = 2130837932;
	public final static int selector_btn_album_right = 2130837933;
	public final static int selector_btn_camera = 2130837934;
	public final static int selector_btn_chat = 2130837935;
	public final static int selector_btn_chat_key = 2130837936;
	public final static int selector_btn_chat_plus = 2130837937;
	public final static int selector_btn_chat_send = 2130837938;
	public final static int selector_btn_chat_talk = 2130837939;
	public final static int selector_btn_close = 2130837940;
	public final static int selector_btn_date = 2130837941;
	public final static int selector_btn_date_more = 2130837942;
	public final static int selector_btn_dlg = 2130837943;
	public final static int selector_btn_dlg_close = 2130837944;
	public final static int selector_btn_fs = 2130837945;
	/**
	 * selector_btn_fs_active is a prefix of the _70, _80 and _90 names, so it comes first. Those
	 * three then follow in numeric order, since their suffixes have equal length.
	 */
	public final static int selector_btn_fs_active = 2130837946;
	public final static int selector_btn_fs_active_70 = 2130837947;
	public final static int selector_btn_fs_active_80 = 2130837948;
	public final static int selector_btn_fs_active_90 = 2130837949;
	public final static int selector_btn_fs_change = 2130837950;
	public final static int selector_btn_fs_intro = 2130837951;
	public final static int selector_btn_fs_like = 2130837952;
	public final static int selector_btn_fs_tips = 2130837953;
	public final static int selector_btn_game = 2130837954;
	public final static int selector_btn_heart = 2130837955;
	public final static int selector_btn_home = 2130837956;
	public final static int selector_btn_login = 2130837957;
	public final static int selector_btn_oauth = 2130837958;
	public final static int selector_btn_phone_left = 2130837959;
	public final static int selector_btn_plan = 2130837960;
	public final static int selector_btn_positive = 2130837961;
	public final static int selector_btn_tab = 2130837962;
	public final static int selector_chat_other = 2130837963;
	public final static int selector_chat_self = 2130837964;
	public final static int selector_date_theme = 2130837965;
	public final static int selector_img_chat_earphone = 2130837966;
	public final static int selector_img_chat_speeker = 2130837967;
	public final static int selector_img_transp_car = 2130837968;
	public final static int selector_img_transp_plan = 2130837969;
	public final static int selector_img_transp_train = 2130837970;
	public final static int selector_item_blacklist = 2130837971;
	public final static int selector_item_fs = 2130837972;
	public final static int selector_item_fs_guess = 2130837973;
	public final static int selector_item_fs_notify = 2130837974;
	public final static int selector_item_fs_notify_left = 2130837975;
	public final static int selector_item_plan = 2130837976;
	public final static int selector_item_userinfo = 2130837977;
	public final static int selector_pop_chat_bottom = 2130837978;
	public final static int selector_pop_chat_middle = 2130837979;
	public final static int selector_pop_chat_top = 2130837980;
	public final static int selector_pop_filter_bottom = 2130837981;
	public final static int selector_pop_filter_middle = 2130837982;
	public final static int selector_pop_filter_top = 2130837983;
	public final static int selector_pop_fs_full = 2130837984;
	public final static int selector_pop_fs_top = 2130837985;
	public final static int selector_pop_talk_bottom = 2130837986;
	public final static int selector_pop_talk_middle = 2130837987;
	public final static int selector_pop_talk_top = 2130837988;
	public final static int selector_prefs_bottom = 2130837989;
	public final static int selector_prefs_full = 2130837990;
	public final static int selector_prefs_middle = 2130837991;
	public final static int selector_prefs_top = 2130837992;
	/**
	 * selector_tab_left sorts between selector_tab_fs and selector_tab_lvban ('e' comes before
	 * 'v'). selector_tab_relation and selector_tab_right come last in the group because 'e' sorts
	 * before 'i'.
	 */
	public final static int selector_tab_dis = 2130837993;
	public final static int selector_tab_fs = 2130837994;
	public final static int selector_tab_left = 2130837995;
	public final static int selector_tab_lvban = 2130837996;
	public final static int selector_tab_message = 2130837997;
	public final static int selector_tab_prefs = 2130837998;
	public final static int selector_tab_relation = 2130837999;
	public final static int selector_tab_right = 2130838000;
	public final static int selector_title_btn = 2130838001;
	public final static int selector_title_btn_back = 2130838002;
	public final static int selector_title_btn_date_filter = 2130838003;
	public final static int selector_title_btn_date_pub = 2130838004;
	public final static int selector_title_btn_delete = 2130838005;
	public final static int selector_title_btn_female = 2130838006;
	public final static int selector_title_btn_filter = 2130838007;
	public final static int selector_title_btn_friend = 2130838008;
	public final static int selector_title_btn_male = 2130838009;
	public final static int selector_title_btn_more = 2130838010;
	public final static int selector_title_btn_plane = 2130838011;
	/**
	 * Names spelled separator_ and seperator_ are separate constants with separate values. Because
	 * 'a' sorts before 'e', every separator_ field comes ahead of every seperator_ field. Code
	 * must use whichever spelling the field actually has.
	 */
	public final static int separator_auth = 2130838012;
	public final static int separator_bl = 2130838013;
	public final static int seperator_album = 2130838014;
	public final static int seperator_album_pixel = 2130838015;
	public final static int seperator_full = 2130838016;
	public final static int seperator_info_horizontal = 2130838017;
	public final static int seperator_info_vertical = 2130838018;
	public final static int seperator_line_caution = 2130838019;
	public final static int seperator_part = 2130838020;
	public final static int shang = 2130838021;
	public final static int shape_bg_corner = 2130838022;
	public final static int shape_bg_corner_translucent = 2130838023;
	public final static int shape_bg_tab_relation = 2130838024;
	public final static int shape_bg_transparent = 2130838025;
	/**
	 * The smiley numbers sort as text: smiley_0, smiley_1, smiley_10, smiley_11 and so on through
	 * smiley_19, then smiley_2. smiley_0 + n gives the right value only for n = 0 and n = 1;
	 * smiley_10 is 2130838028 and smiley_2 is 2130838038. Any lookup by number must name each
	 * field and not add an offset.
	 */
	public final static int smiley_0 = 2130838026;
	public final static int smiley_1 = 2130838027;
	public final static int smiley_10 = 2130838028;
	public final static int smiley_11 = 2130838029;
	public final static int smiley_12 = 2130838030;
	public final static int smiley_13 = 2130838031;
	public final static int smiley_14 = 2130838032;
	public final static int smiley_15 = 2130838033;
	public final static int smiley_16 = 2130838034;
	public final static int smiley_17 = 2130838035;
	public final static int smiley_18 = 2130838036;
	public final static int smiley_19 = 2130838037;
	public final static int smiley_2 = 2130838038;
	public final static int smiley_20 = 2130838039;
	public final static int smiley_21 = 2130838040;
	public final static int smiley_22 = 2130838041;
	public final static int smiley_23 = 2130838042;
	public final static int smiley_24 = 2130838043;
	public final static int smiley_25 = 2130838044;
	public final static int smiley_26 = 2130838045;
	public final static int smiley_27 = 2130838046;
	public final static int smiley_28 = 2130838047;
	public final static int smiley_29 = 2130838048;
	/**
	 * smiley_3 comes after smiley_29, the last two-digit name starting with '2', so its value is
	 * 2130838049 rather than three above smiley_0.
	 */
	public final static int smiley_3 = 2130838049;
	public final static int smiley_30 = 2130838050;
	public final static int smiley_31 = 2130838051;
	public final static int smiley_32 = 2130838052;
	public final static int smiley_33 = 2130838053;
	public final static int smiley_34 = 2130838054;
	public final static int smiley_35 = 2130838055;
	public final static int smiley_36 = 2130838056;
	public final static int smiley_37 = 2130838057;
	public final static int smiley_38 = 2130838058;
	public final static int smiley_39 = 2130838059;
	public final static int smiley_4 = 2130838060;
	public final static int smiley_40 = 2130838061;
	public final static int smiley_41 = 2130838062;
	public final static int smiley_42 = 2130838063;
	public final static int smiley_43 = 2130838064;
	public final static int smiley_44 = 2130838065;
	public final static int smiley_45 = 2130838066;
	public final static int smiley_46 = 2130838067;
	public final static int smiley_47 = 2130838068;
	public final static int smiley_48 = 2130838069;
	public final static int smiley_49 = 2130838070;
	public final static int smiley_5 = 2130838071;
	public final static int smiley_50 = 2130838072;
	public final static int smiley_51 = 2130838073;
	public final static int smiley_52 = 2130838074;
	public final static int smiley_53 = 2130838075;
	public final static int smiley_54 = 2130838076;
	public final static int smiley_55 = 2130838077;
	public final static int smiley_56 = 2130838078;
	public final static int smiley_57 = 2130838079;
	public final static int smiley_58 = 2130838080;
	public final static int smiley_59 = 2130838081;
	public final static int smiley_6 = 2130838082;
	public final static int smiley_60 = 2130838083;
	public final static int smiley_61 = 2130838084;
	public final static int smiley_62 = 2130838085;
	public final static int smiley_63 = 2130838086;
	public final static int smiley_64 = 2130838087;
	public final static int smiley_65 = 2130838088;
	public final static int smiley_66 = 2130838089;
	public final static int smiley_67 = 2130838090;
	public final static int smiley_68 = 2130838091;
	public final static int smiley_69 = 2130838092;
	public final static int smiley_7 = 2130838093;
	public final static int smiley_70 = 2130838094;
	public final static int smiley_71 = 2130838095;
	/**
	 * smiley_8 and smiley_9 close the smiley run, and smiley_9 at 2130838097 is the highest value
	 * in it. smiley_71, the largest number, sits lower at 2130838095.
	 */
	public final static int smiley_8 = 2130838096;
	public final static int smiley_9 = 2130838097;
	/**
	 * tab_text_color, like the color_ names, takes the next number in the shared sequence
	 * (2130838098). Nothing in its value marks it as a different kind of entry.
	 */
	public final static int tab_text_color = 2130838098;
	/**
	 * Here the variant suffix is _p rather than _pressed. Each _p name still directly follows its
	 * base name, so title_btn_date_filter is 2130838099 and title_btn_date_filter_p is 2130838100.
	 */
	public final static int title_btn_date_filter = 2130838099;
	public final static int title_btn_date_filter_p = 2130838100;
	public final static int title_btn_date_publish = 2130838101;
	public final static int title_btn_date_publish_p = 2130838102;
	public final static int title_btn_friend = 2130838103;
	public final static int title_btn_friend_p = 2130838104;
	public final static int wen = 2130838105;
	public final static int xue = 2130838106;
	public final static int yishu = 2130838107;
	public final static int yixue = 2130838108;
	/**
	 * The z_ prefix sorts after every other name here, since all names start with a lowercase
	 * letter and 'z' is the highest. These two therefore close the sequence, and z_arrow_down
	 * sorts before z_arrow_up because 'd' comes before 'u'.
	 */
	public final static int z_arrow_down = 2130838109;
	/**
	 * z_arrow_up is the largest value, 2130838110. That leaves 2147483647 - 2130838110 = 16645537
	 * below Integer.MAX_VALUE, so adding fields in the same +1 layout cannot overflow int for any
	 * count up to that number.
	 */
	public final static int z_arrow_up = 2130838110;
}
