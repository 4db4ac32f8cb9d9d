/*
 * Holds a table of named int ids, one public static final field per name. The class has no methods
 * and nothing in it changes after class initialization. Most fields are compile-time constants
 * that get their value where they are declared. A smaller set is declared without a value and is
 * filled in by the static block at the end. Callers only read fields, so no call order applies,
 * but reading a field from the second set first makes the JVM initialize this class, which runs
 * that block. Read in declaration order, the values strictly increase, so every id is distinct.
 */
package app.media.resources;

/**
 * Declared final, so it cannot be subclassed. It has no instance members, so everything is reached
 * statically as DrawableIds.name. Every value starts with the same hex digits 0x7f08 and differs
 * only in the low 16 bits, which range here from 0x0006 to 0x0630. When adding a field, place it
 * where its value keeps the declaration order strictly increasing, and check that no other field
 * already uses that value, because nothing in the class rejects a duplicate.
 */
public final class DrawableIds {
   /**
    * This field and the others given a value at their declaration are constant variables, so javac
    * copies their values into every class that reads them. After changing one, every class that
    * uses it must be recompiled, or it keeps the old number. In decimal, this first value is
    * 0x7f080000 (2131230720) plus 6, which is 2131230726. The high byte 0x7f keeps the sign bit
    * clear, so every id in the class is a positive int.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
   public static final int abc_action_bar_item_background_material = 0x7f080007;
   public static final int abc_btn_borderless_material = 0x7f080008;
   public static final int abc_btn_check_material = 0x7f080009;
   public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
   public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
   public static final int abc_btn_colored_material = 0x7f08000c;
   public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
   public static final int abc_btn_radio_material = 0x7f08000e;
   public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;
   public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;
   public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;
   public static final int abc_cab_background_internal_bg = 0x7f080013;
   public static final int abc_cab_background_top_material = 0x7f080014;
   public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;
   public static final int abc_control_background_material = 0x7f080016;
   public static final int abc_dialog_material_background = 0x7f080017;
   public static final int abc_edit_text_material = 0x7f080018;
   public static final int abc_ic_ab_back_material = 0x7f080019;
   public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;
   public static final int abc_ic_clear_material = 0x7f08001b;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;
   public static final int abc_ic_go_search_api_material = 0x7f08001d;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;
   public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;
   public static final int abc_ic_menu_overflow_material = 0x7f080020;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;
   public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;
   public static final int abc_ic_search_api_material = 0x7f080024;
   public static final int abc_ic_star_black_16dp = 0x7f080025;
   public static final int abc_ic_star_black_36dp = 0x7f080026;
   public static final int abc_ic_star_black_48dp = 0x7f080027;
   public static final int abc_ic_star_half_black_16dp = 0x7f080028;
   public static final int abc_ic_star_half_black_36dp = 0x7f080029;
   public static final int abc_ic_star_half_black_48dp = 0x7f08002a;
   public static final int abc_ic_voice_search_api_material = 0x7f08002b;
   public static final int abc_item_background_holo_dark = 0x7f08002c;
   public static final int abc_item_background_holo_light = 0x7f08002d;
   public static final int abc_list_divider_material = 0x7f08002e;
   public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;
   public static final int abc_list_focused_holo = 0x7f080030;
   public static final int abc_list_longpressed_holo = 0x7f080031;
   public static final int abc_list_pressed_holo_dark = 0x7f080032;
   public static final int abc_list_pressed_holo_light = 0x7f080033;
   public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;
   public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;
   public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;
   public static final int abc_list_selector_disabled_holo_light = 0x7f080037;
   public static final int abc_list_selector_holo_dark = 0x7f080038;
   public static final int abc_list_selector_holo_light = 0x7f080039;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;
   public static final int abc_popup_background_mtrl_mult = 0x7f08003b;
   public static final int abc_ratingbar_indicator_material = 0x7f08003c;
   public static final int abc_ratingbar_material = 0x7f08003d;
   public static final int abc_ratingbar_small_material = 0x7f08003e;
   public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;
   public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;
   public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;
   public static final int abc_seekbar_thumb_material = 0x7f080044;
   public static final int abc_seekbar_tick_mark_material = 0x7f080045;
   public static final int abc_seekbar_track_material = 0x7f080046;
   public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;
   public static final int abc_spinner_textfield_background_material = 0x7f080048;
   public static final int abc_switch_thumb_material = 0x7f080049;
   public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;
   public static final int abc_tab_indicator_material = 0x7f08004b;
   public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;
   public static final int abc_text_cursor_material = 0x7f08004d;
   public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004e;
   public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004f;
   public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080050;
   public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080051;
   public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080052;
   public static final int abc_text_select_handle_right_mtrl_light = 0x7f080053;
   public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;
   public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;
   public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;
   public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;
   public static final int abc_textfield_search_material = 0x7f080058;
   public static final int abc_vector_test = 0x7f080059;
   public static final int actionbar_bg = 0x7f08005a;
   /**
    * Values are not contiguous across the class. This field is 0x7f08005b and the next one is
    * 0x7f08005e, so no field here holds 0x7f08005c or 0x7f08005d. An id can be worked out from a
    * neighbour by adding an offset only when both sit inside one unbroken run.
    */
   public static final int actionbar_bg_gradient_light = 0x7f08005b;
   /**
    * Declared without an initializer, this is a blank final, and the static block must assign it
    * exactly once. Because it is not a constant variable, it cannot be used as a switch case label
    * or an annotation element value. Readers also load it at run time instead of having the number
    * copied into their own class.
    */
   public static final int album_art_placeholder;
   /**
    * Set to 0x7f08005f in the static block, one above album_art_placeholder.
    */
   public static final int album_art_placeholder_large;
   /**
    * The cast_ic_notification fields run from 0x7f08006f to 0x7f080073 without a break, and
    * cast_player_bg_gradient_light follows at 0x7f080074. The jump from 0x7f08005f up to
    * 0x7f08006f is another gap that no field here fills.
    */
   public static final int cast_ic_notification_0 = 0x7f08006f;
   public static final int cast_ic_notification_1 = 0x7f080070;
   public static final int cast_ic_notification_2 = 0x7f080071;
   public static final int cast_ic_notification_connecting = 0x7f080072;
   public static final int cast_ic_notification_on = 0x7f080073;
   public static final int cast_player_bg_gradient_light = 0x7f080074;
   public static final int cc = 0x7f080076;
   public static final int common_full_open_on_phone = 0x7f08007c;
   /**
    * The run from 0x7f08007c to 0x7f08008e is unbroken. The signin icon fields and the signin text
    * fields list the same variants in the same order, so each text id equals its icon counterpart
    * plus 9. For example, icon_dark at 0x7f08007d pairs with text_dark at 0x7f080086, and
    * icon_light_normal_background at 0x7f080085 pairs with text_light_normal_background at
    * 0x7f08008e.
    */
   public static final int common_google_signin_btn_icon_dark = 0x7f08007d;
   public static final int common_google_signin_btn_icon_dark_focused = 0x7f08007e;
   public static final int common_google_signin_btn_icon_dark_normal = 0x7f08007f;
   public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080080;
   public static final int common_google_signin_btn_icon_disabled = 0x7f080081;
   public static final int common_google_signin_btn_icon_light = 0x7f080082;
   public static final int common_google_signin_btn_icon_light_focused = 0x7f080083;
   public static final int common_google_signin_btn_icon_light_normal = 0x7f080084;
   public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080085;
   public static final int common_google_signin_btn_text_dark = 0x7f080086;
   public static final int common_google_signin_btn_text_dark_focused = 0x7f080087;
   public static final int common_google_signin_btn_text_dark_normal = 0x7f080088;
   public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080089;
   public static final int common_google_signin_btn_text_disabled = 0x7f08008a;
   public static final int common_google_signin_btn_text_light = 0x7f08008b;
   public static final int common_google_signin_btn_text_light_focused = 0x7f08008c;
   public static final int common_google_signin_btn_text_light_normal = 0x7f08008d;
   public static final int common_google_signin_btn_text_light_normal_background = 0x7f08008e;
   public static final int default_video = 0x7f080096;
   /**
    * The largest gap in the class falls here. default_video is 0x7f080096 and this field is
    * 0x7f080482, so no field holds a value in between.
    */
   public static final int googleg_disabled_color_18 = 0x7f080482;
   public static final int googleg_standard_color_18 = 0x7f080483;
   public static final int ic_audiotrack_dark = 0x7f08048a;
   public static final int ic_audiotrack_light = 0x7f08048b;
   public static final int ic_av_close_sm_dark = 0x7f08048c;
   public static final int ic_av_pause = 0x7f08048d;
   public static final int ic_av_pause_dark = 0x7f08048e;
   public static final int ic_av_pause_light = 0x7f08048f;
   public static final int ic_av_pause_over_video = 0x7f080490;
   public static final int ic_av_pause_over_video_large = 0x7f080491;
   public static final int ic_av_pause_sm_dark = 0x7f080492;
   public static final int ic_av_play = 0x7f080493;
   public static final int ic_av_play_dark = 0x7f080494;
   public static final int ic_av_play_light = 0x7f080495;
   public static final int ic_av_play_over_video = 0x7f080496;
   public static final int ic_av_play_over_video_large = 0x7f080497;
   public static final int ic_av_play_sm_dark = 0x7f080498;
   public static final int ic_av_stop = 0x7f080499;
   public static final int ic_av_stop_dark = 0x7f08049a;
   public static final int ic_av_stop_light = 0x7f08049b;
   public static final int ic_av_stop_sm_dark = 0x7f08049c;
   public static final int ic_av_stop_sm_light = 0x7f08049d;
   public static final int ic_clear_black_24dp = 0x7f08049e;
   public static final int ic_clear_black_48dp = 0x7f08049f;
   public static final int ic_clear_white_24dp = 0x7f0804a0;
   public static final int ic_clear_white_48dp = 0x7f0804a1;
   public static final int ic_closed_caption_blue = 0x7f0804a2;
   public static final int ic_closed_caption_googblue_24dp = 0x7f0804a3;
   public static final int ic_closed_caption_googblue_36dp = 0x7f0804a4;
   public static final int ic_closed_caption_googblue_48dp = 0x7f0804a5;
   public static final int ic_closed_caption_grey = 0x7f0804a6;
   public static final int ic_closed_caption_grey600_24dp = 0x7f0804a7;
   public static final int ic_closed_caption_grey600_36dp = 0x7f0804a8;
   public static final int ic_closed_caption_grey600_48dp = 0x7f0804a9;
   public static final int ic_closed_caption_white = 0x7f0804aa;
   public static final int ic_closed_caption_white_24dp = 0x7f0804ab;
   public static final int ic_closed_caption_white_36dp = 0x7f0804ac;
   public static final int ic_closed_caption_white_48dp = 0x7f0804ad;
   public static final int ic_device_access_volume_muted = 0x7f0804ae;
   public static final int ic_device_access_volume_on = 0x7f0804af;
   public static final int ic_dialog_close_dark = 0x7f0804b0;
   public static final int ic_dialog_close_light = 0x7f0804b1;
   public static final int ic_drag_updown_grey_24dp = 0x7f0804b2;
   public static final int ic_drag_updown_white_24dp = 0x7f0804b3;
   public static final int ic_expand_list = 0x7f0804b4;
   public static final int ic_forward_10_white_48dp = 0x7f0804b5;
   public static final int ic_forward_30_white_48dp = 0x7f0804b6;
   public static final int ic_forward_white_48dp = 0x7f0804b7;
   /**
    * The ic_group_collapse_NN fields form one unbroken run in which the id is 0x7f0804b8 plus NN
    * read as decimal. For NN = 10, 0x7f0804b8 + 0x0a = 0x7f0804c2. For NN = 15, the sum is
    * 0x7f0804c7, the last of the 16 entries.
    */
   public static final int ic_group_collapse_00 = 0x7f0804b8;
   public static final int ic_group_collapse_01 = 0x7f0804b9;
   public static final int ic_group_collapse_02 = 0x7f0804ba;
   public static final int ic_group_collapse_03 = 0x7f0804bb;
   public static final int ic_group_collapse_04 = 0x7f0804bc;
   public static final int ic_group_collapse_05 = 0x7f0804bd;
   public static final int ic_group_collapse_06 = 0x7f0804be;
   public static final int ic_group_collapse_07 = 0x7f0804bf;
   public static final int ic_group_collapse_08 = 0x7f0804c0;
   public static final int ic_group_collapse_09 = 0x7f0804c1;
   public static final int ic_group_collapse_10 = 0x7f0804c2;
   public static final int ic_group_collapse_11 = 0x7f0804c3;
   public static final int ic_group_collapse_12 = 0x7f0804c4;
   public static final int ic_group_collapse_13 = 0x7f0804c5;
   public static final int ic_group_collapse_14 = 0x7f0804c6;
   public static final int ic_group_collapse_15 = 0x7f0804c7;
   /**
    * The ic_group_expand_NN run starts at 0x7f0804c8, one past collapse_15, and follows the same
    * rule from that base, so expand_15 is 0x7f0804c8 + 0x0f = 0x7f0804d7. Together, the collapse
    * and expand entries fill 32 consecutive ids.
    */
   public static final int ic_group_expand_00 = 0x7f0804c8;
   public static final int ic_group_expand_01 = 0x7f0804c9;
   public static final int ic_group_expand_02 = 0x7f0804ca;
   public static final int ic_group_expand_03 = 0x7f0804cb;
   public static final int ic_group_expand_04 = 0x7f0804cc;
   public static final int ic_group_expand_05 = 0x7f0804cd;
   public static final int ic_group_expand_06 = 0x7f0804ce;
   public static final int ic_group_expand_07 = 0x7f0804cf;
   public static final int ic_group_expand_08 = 0x7f0804d0;
   public static final int ic_group_expand_09 = 0x7f0804d1;
   public static final int ic_group_expand_10 = 0x7f0804d2;
   public static final int ic_group_expand_11 = 0x7f0804d3;
   public static final int ic_group_expand_12 = 0x7f0804d4;
   public static final int ic_group_expand_13 = 0x7f0804d5;
   public static final int ic_group_expand_14 = 0x7f0804d6;
   public static final int ic_group_expand_15 = 0x7f0804d7;
   /**
    * Two values, 0x7f0804d8 and 0x7f0804d9, lie between expand_15 and this field, and no field in
    * this class holds them.
    */
   public static final int ic_media_pause_dark = 0x7f0804da;
   public static final int ic_media_pause_light = 0x7f0804db;
   public static final int ic_media_play_dark = 0x7f0804dc;
   public static final int ic_media_play_light = 0x7f0804dd;
   public static final int ic_media_route_controller_pause = 0x7f0804de;
   public static final int ic_media_route_controller_play = 0x7f0804df;
   public static final int ic_media_route_controller_stop = 0x7f0804e0;
   public static final int ic_media_stop_dark = 0x7f0804e1;
   public static final int ic_media_stop_light = 0x7f0804e2;
   /**
    * These three fields are blank finals that the static block sets to 0x7f0804e9, 0x7f0804ea and
    * 0x7f0804eb. The two upcoming fields that follow are ordinary constants at 0x7f0804ec and
    * 0x7f0804ed. The five ids therefore form one run, even though only the last two can be inlined
    * or used in case labels.
    */
   public static final int ic_mini_controller_pause;
   public static final int ic_mini_controller_play;
   public static final int ic_mini_controller_stop;
   public static final int ic_mini_controller_upcoming_play = 0x7f0804ec;
   public static final int ic_mini_controller_upcoming_stop = 0x7f0804ed;
   /**
    * In the ic_mr_button_connected run, each index NN has a dark field and a light field on
    * adjacent ids, dark first. The dark id is 0x7f0804ee + 2 × NN and the light id is one more.
    * For NN = 10, 2 × 10 = 20 = 0x14, which gives dark 0x7f080502 and light 0x7f080503. For NN =
    * 30, the same rule gives 0x7f08052a and 0x7f08052b, the last pair.
    */
   public static final int ic_mr_button_connected_00_dark = 0x7f0804ee;
   public static final int ic_mr_button_connected_00_light = 0x7f0804ef;
   public static final int ic_mr_button_connected_01_dark = 0x7f0804f0;
   public static final int ic_mr_button_connected_01_light = 0x7f0804f1;
   public static final int ic_mr_button_connected_02_dark = 0x7f0804f2;
   public static final int ic_mr_button_connected_02_light = 0x7f0804f3;
   public static final int ic_mr_button_connected_03_dark = 0x7f0804f4;
   public static final int ic_mr_button_connected_03_light = 0x7f0804f5;
   public static final int ic_mr_button_connected_04_dark = 0x7f0804f6;
   public static final int ic_mr_button_connected_04_light = 0x7f0804f7;
   public static final int ic_mr_button_connected_05_dark = 0x7f0804f8;
   public static final int ic_mr_button_connected_05_light = 0x7f0804f9;
   public static final int ic_mr_button_connected_06_dark = 0x7f0804fa;
   public static final int ic_mr_button_connected_06_light = 0x7f0804fb;
   public static final int ic_mr_button_connected_07_dark = 0x7f0804fc;
   public static final int ic_mr_button_connected_07_light = 0x7f0804fd;
   public static final int ic_mr_button_connected_08_dark = 0x7f0804fe;
   public static final int ic_mr_button_connected_08_light = 0x7f0804ff;
   public static final int ic_mr_button_connected_09_dark = 0x7f080500;
   public static final int ic_mr_button_connected_09_light = 0x7f080501;
   public static final int ic_mr_button_connected_10_dark = 0x7f080502;
   public static final int ic_mr_button_connected_10_light = 0x7f080503;
   public static final int ic_mr_button_connected_11_dark = 0x7f080504;
   public static final int ic_mr_button_connected_11_light = 0x7f080505;
   public static final int ic_mr_button_connected_12_dark = 0x7f080506;
   public static final int ic_mr_button_connected_12_light = 0x7f080507;
   public static final int ic_mr_button_connected_13_dark = 0x7f080508;
   public static final int ic_mr_button_connected_13_light = 0x7f080509;
   public static final int ic_mr_button_connected_14_dark = 0x7f08050a;
   public static final int ic_mr_button_connected_14_light = 0x7f08050b;
   public static final int ic_mr_button_connected_15_dark = 0x7f08050c;
   public static final int ic_mr_button_connected_15_light = 0x7f08050d;
   public static final int ic_mr_button_connected_16_dark = 0x7f08050e;
   public static final int ic_mr_button_connected_16_light = 0x7f08050f;
   public static final int ic_mr_button_connected_17_dark = 0x7f080510;
   public static final int ic_mr_button_connected_17_light = 0x7f080511;
   public static final int ic_mr_button_connected_18_dark = 0x7f080512;
   public static final int ic_mr_button_connected_18_light = 0x7f080513;
   public static final int ic_mr_button_connected_19_dark = 0x7f080514;
   public static final int ic_mr_button_connected_19_light = 0x7f080515;
   public static final int ic_mr_button_connected_20_dark = 0x7f080516;
   public static final int ic_mr_button_connected_20_light = 0x7f080517;
   public static final int ic_mr_button_connected_21_dark = 0x7f080518;
   public static final int ic_mr_button_connected_21_light = 0x7f080519;
   public static final int ic_mr_button_connected_22_dark = 0x7f08051a;
   public static final int ic_mr_button_connected_22_light = 0x7f08051b;
   public static final int ic_mr_button_connected_23_dark = 0x7f08051c;
   public static final int ic_mr_button_connected_23_light = 0x7f08051d;
   public static final int ic_mr_button_connected_24_dark = 0x7f08051e;
   public static final int ic_mr_button_connected_24_light = 0x7f08051f;
   public static final int ic_mr_button_connected_25_dark = 0x7f080520;
   public static final int ic_mr_button_connected_25_light = 0x7f080521;
   public static final int ic_mr_button_connected_26_dark = 0x7f080522;
   public static final int ic_mr_button_connected_26_light = 0x7f080523;
   public static final int ic_mr_button_connected_27_dark = 0x7f080524;
   public static final int ic_mr_button_connected_27_light = 0x7f080525;
   public static final int ic_mr_button_connected_28_dark = 0x7f080526;
   public static final int ic_mr_button_connected_28_light = 0x7f080527;
   public static final int ic_mr_button_connected_29_dark = 0x7f080528;
   public static final int ic_mr_button_connected_29_light = 0x7f080529;
   public static final int ic_mr_button_connected_30_dark = 0x7f08052a;
   public static final int ic_mr_button_connected_30_light = 0x7f08052b;
   /**
    * The ic_mr_button_connecting run starts directly after connected_30_light, at 0x7f08052c, and
    * interleaves dark and light in the same way: the dark id is 0x7f08052c + 2 × NN. For NN = 30,
    * 2 × 30 = 60 = 0x3c, so dark is 0x7f080568 and light is 0x7f080569, which matches the last two
    * entries.
    */
   public static final int ic_mr_button_connecting_00_dark = 0x7f08052c;
   public static final int ic_mr_button_connecting_00_light = 0x7f08052d;
   public static final int ic_mr_button_connecting_01_dark = 0x7f08052e;
   public static final int ic_mr_button_connecting_01_light = 0x7f08052f;
   public static final int ic_mr_button_connecting_02_dark = 0x7f080530;
   public static final int ic_mr_button_connecting_02_light = 0x7f080531;
   public static final int ic_mr_button_connecting_03_dark = 0x7f080532;
   public static final int ic_mr_button_connecting_03_light = 0x7f080533;
   public static final int ic_mr_button_connecting_04_dark = 0x7f080534;
   public static final int ic_mr_button_connecting_04_light = 0x7f080535;
   public static final int ic_mr_button_connecting_05_dark = 0x7f080536;
   public static final int ic_mr_button_connecting_05_light = 0x7f080537;
   public static final int ic_mr_button_connecting_06_dark = 0x7f080538;
   public static final int ic_mr_button_connecting_06_light = 0x7f080539;
   public static final int ic_mr_button_connecting_07_dark = 0x7f08053a;
   public static final int ic_mr_button_connecting_07_light = 0x7f08053b;
   public static final int ic_mr_button_connecting_08_dark = 0x7f08053c;
   public static final int ic_mr_button_connecting_08_light = 0x7f08053d;
   public static final int ic_mr_button_connecting_09_dark = 0x7f08053e;
   public static final int ic_mr_button_connecting_09_light = 0x7f08053f;
   public static final int ic_mr_button_connecting_10_dark = 0x7f080540;
   public static final int ic_mr_button_connecting_10_light = 0x7f080541;
   public static final int ic_mr_button_connecting_11_dark = 0x7f080542;
   public static final int ic_mr_button_connecting_11_light = 0x7f080543;
   public static final int ic_mr_button_connecting_12_dark = 0x7f080544;
   public static final int ic_mr_button_connecting_12_light = 0x7f080545;
   public static final int ic_mr_button_connecting_13_dark = 0x7f080546;
   public static final int ic_mr_button_connecting_13_light = 0x7f080547;
   public static final int ic_mr_button_connecting_14_dark = 0x7f080548;
   public static final int ic_mr_button_connecting_14_light = 0x7f080549;
   public static final int ic_mr_button_connecting_15_dark = 0x7f08054a;
   public static final int ic_mr_button_connecting_15_light = 0x7f08054b;
   public static final int ic_mr_button_connecting_16_dark = 0x7f08054c;
   public static final int ic_mr_button_connecting_16_light = 0x7f08054d;
   public static final int ic_mr_button_connecting_17_dark = 0x7f08054e;
   public static final int ic_mr_button_connecting_17_light = 0x7f08054f;
   public static final int ic_mr_button_connecting_18_dark = 0x7f080550;
   public static final int ic_mr_button_connecting_18_light = 0x7f080551;
   public static final int ic_mr_button_connecting_19_dark = 0x7f080552;
   public static final int ic_mr_button_connecting_19_light = 0x7f080553;
   public static final int ic_mr_button_connecting_20_dark = 0x7f080554;
   public static final int ic_mr_button_connecting_20_light = 0x7f080555;
   public static final int ic_mr_button_connecting_21_dark = 0x7f080556;
   public static final int ic_mr_button_connecting_21_light = 0x7f080557;
   public static final int ic_mr_button_connecting_22_dark = 0x7f080558;
   public static final int ic_mr_button_connecting_22_light = 0x7f080559;
   public static final int ic_mr_button_connecting_23_dark = 0x7f08055a;
   public static final int ic_mr_button_connecting_23_light = 0x7f08055b;
   public static final int ic_mr_button_connecting_24_dark = 0x7f08055c;
   public static final int ic_mr_button_connecting_24_light = 0x7f08055d;
   public static final int ic_mr_button_connecting_25_dark = 0x7f08055e;
   public static final int ic_mr_button_connecting_25_light = 0x7f08055f;
   public static final int ic_mr_button_connecting_26_dark = 0x7f080560;
   public static final int ic_mr_button_connecting_26_light = 0x7f080561;
   public static final int ic_mr_button_connecting_27_dark = 0x7f080562;
   public static final int ic_mr_button_connecting_27_light = 0x7f080563;
   public static final int ic_mr_button_connecting_28_dark = 0x7f080564;
   public static final int ic_mr_button_connecting_28_light = 0x7f080565;
   public static final int ic_mr_button_connecting_29_dark = 0x7f080566;
   public static final int ic_mr_button_connecting_29_light = 0x7f080567;
   public static final int ic_mr_button_connecting_30_dark = 0x7f080568;
   public static final int ic_mr_button_connecting_30_light = 0x7f080569;
   /**
    * The disabled and disconnected pairs and then grey continue the run without a break, from
    * 0x7f08056a to 0x7f08056e, with dark before light in each pair.
    */
   public static final int ic_mr_button_disabled_dark = 0x7f08056a;
   public static final int ic_mr_button_disabled_light = 0x7f08056b;
   public static final int ic_mr_button_disconnected_dark = 0x7f08056c;
   public static final int ic_mr_button_disconnected_light = 0x7f08056d;
   public static final int ic_mr_button_grey = 0x7f08056e;
   /**
    * From this field at 0x7f080572 to ic_notification_stop_48dp at 0x7f080582, the ids are
    * consecutive. Only the pause, play and stop 24dp fields carry their value at the declaration;
    * the rest of the run are blank finals assigned in the static block. Before reusing a number in
    * this range, check both places, because the static block holds the numbers not shown here.
    */
   public static final int ic_notification_disconnect_24dp;
   public static final int ic_notification_forward10_48dp;
   public static final int ic_notification_forward30_48dp;
   public static final int ic_notification_forward_48dp;
   /**
    * This constant, 0x7f080576, sits between forward_48dp (0x7f080575) and pause_48dp
    * (0x7f080577), and the static block assigns both of those neighbours. play_24dp at 0x7f080578
    * follows the same pattern.
    */
   public static final int ic_notification_pause_24dp = 0x7f080576;
   public static final int ic_notification_pause_48dp;
   public static final int ic_notification_play_24dp = 0x7f080578;
   public static final int ic_notification_play_48dp;
   public static final int ic_notification_rewind10_48dp;
   public static final int ic_notification_rewind30_48dp;
   public static final int ic_notification_rewind_48dp;
   public static final int ic_notification_skip_next_48dp;
   public static final int ic_notification_skip_next_semi_48dp;
   public static final int ic_notification_skip_prev_48dp;
   public static final int ic_notification_skip_prev_semi_48dp;
   /**
    * stop_24dp at 0x7f080581 and stop_48dp at 0x7f080582 end the run. ic_pause_black_24dp
    * continues at 0x7f080583 with no gap.
    */
   public static final int ic_notification_stop_24dp = 0x7f080581;
   public static final int ic_notification_stop_48dp;
   public static final int ic_pause_black_24dp = 0x7f080583;
   public static final int ic_pause_black_36dp = 0x7f080584;
   public static final int ic_pause_black_48dp = 0x7f080585;
   public static final int ic_pause_circle_grey_64dp = 0x7f080586;
   public static final int ic_pause_circle_grey_80dp = 0x7f080587;
   public static final int ic_pause_circle_white_64dp = 0x7f080588;
   /**
    * Among the pause circle fields, only the white 80dp one is left without a value here. The
    * static block sets it to 0x7f080589, between white_64dp at 0x7f080588 and grey600_24dp at
    * 0x7f08058a, so the run stays unbroken.
    */
   public static final int ic_pause_circle_white_80dp;
   public static final int ic_pause_grey600_24dp = 0x7f08058a;
   public static final int ic_pause_grey600_36dp = 0x7f08058b;
   public static final int ic_pause_grey600_48dp = 0x7f08058c;
   public static final int ic_pause_white_24dp = 0x7f08058d;
   public static final int ic_pause_white_48dp = 0x7f08058e;
   public static final int ic_play_arrow_black_24dp = 0x7f08058f;
   public static final int ic_play_arrow_black_36dp = 0x7f080590;
   public static final int ic_play_arrow_black_48dp = 0x7f080591;
   public static final int ic_play_arrow_googblue_36dp = 0x7f080592;
   public static final int ic_play_arrow_grey600_24dp = 0x7f080593;
   public static final int ic_play_arrow_grey600_36dp = 0x7f080594;
   public static final int ic_play_arrow_grey600_48dp = 0x7f080595;
   public static final int ic_play_arrow_white_24dp = 0x7f080596;
   public static final int ic_play_arrow_white_36dp = 0x7f080597;
   public static final int ic_play_arrow_white_48dp = 0x7f080598;
   public static final int ic_play_circle_grey_64dp = 0x7f080599;
   public static final int ic_play_circle_grey_80dp = 0x7f08059a;
   public static final int ic_play_circle_white_64dp = 0x7f08059b;
   /**
    * Set to 0x7f08059c in the static block, one above ic_play_circle_white_64dp and one below
    * ic_playlist_black_24dp, in the same way as the pause circle field.
    */
   public static final int ic_play_circle_white_80dp;
   public static final int ic_playlist_black_24dp = 0x7f08059d;
   public static final int ic_playlist_grey_24dp = 0x7f08059e;
   public static final int ic_playlist_white_24dp = 0x7f08059f;
   public static final int ic_remove_circle_white_24dp = 0x7f0805a0;
   public static final int ic_repeat_grey600_36dp = 0x7f0805a1;
   public static final int ic_repeat_one_grey600_36dp = 0x7f0805a2;
   public static final int ic_repeat_one_white_36dp = 0x7f0805a3;
   public static final int ic_repeat_white_36dp = 0x7f0805a4;
   public static final int ic_replay_10_white_48dp = 0x7f0805a5;
   public static final int ic_replay_30_white_48dp = 0x7f0805a6;
   public static final int ic_replay_white_48dp = 0x7f0805a7;
   public static final int ic_shuffle_grey600_36dp = 0x7f0805a8;
   public static final int ic_shuffle_white_36dp = 0x7f0805a9;
   public static final int ic_skip_next_grey300_48dp = 0x7f0805aa;
   public static final int ic_skip_next_grey600_48dp = 0x7f0805ab;
   public static final int ic_skip_next_white_36dp = 0x7f0805ac;
   public static final int ic_skip_next_white_48dp = 0x7f0805ad;
   public static final int ic_skip_next_white_semi_48dp = 0x7f0805ae;
   public static final int ic_skip_previous_grey300_48dp = 0x7f0805af;
   public static final int ic_skip_previous_grey600_48dp = 0x7f0805b0;
   public static final int ic_skip_previous_white_36dp = 0x7f0805b1;
   public static final int ic_skip_previous_white_48dp = 0x7f0805b2;
   public static final int ic_skip_previous_white_semi_48dp = 0x7f0805b3;
   public static final int ic_stat_action_democast = 0x7f0805b4;
   public static final int ic_stat_action_notification = 0x7f0805b5;
   public static final int ic_stat_content_remove = 0x7f0805b6;
   public static final int ic_stop_black_36dp = 0x7f0805b7;
   /**
    * Set to 0x7f0805b8 in the static block, between ic_stop_black_36dp at 0x7f0805b7 and
    * ic_stop_grey600_24dp at 0x7f0805b9. Unlike the pause and play groups, this stop circle field
    * has no grey or 64dp sibling in this class.
    */
   public static final int ic_stop_circle_white_80dp;
   public static final int ic_stop_grey600_24dp = 0x7f0805b9;
   public static final int ic_stop_grey600_36dp = 0x7f0805ba;
   public static final int ic_stop_grey600_48dp = 0x7f0805bb;
   public static final int ic_stop_white_18dp = 0x7f0805bc;
   public static final int ic_stop_white_24dp = 0x7f0805bd;
   public static final int ic_stop_white_36dp = 0x7f0805be;
   public static final int ic_stop_white_48dp = 0x7f0805bf;
   /**
    * The ic_vol_type speaker fields do not keep each dark and light pair on adjacent ids.
    * speaker_dark is 0x7f0805c0, then speaker_group_dark, speaker_group_light and finally
    * speaker_light at 0x7f0805c3, so a light id is not always its dark id plus one. tv_dark and
    * tv_light are adjacent at 0x7f0805c4 and 0x7f0805c5.
    */
   public static final int ic_vol_type_speaker_dark = 0x7f0805c0;
   public static final int ic_vol_type_speaker_group_dark = 0x7f0805c1;
   public static final int ic_vol_type_speaker_group_light = 0x7f0805c2;
   public static final int ic_vol_type_speaker_light = 0x7f0805c3;
   public static final int ic_vol_type_tv_dark = 0x7f0805c4;
   public static final int ic_vol_type_tv_light = 0x7f0805c5;
   /**
    * Values jump from 0x7f0805c5 to 0x7f0805d9 here. The mini_ fields then run to 0x7f0805dc, and
    * the mr_ fields resume at 0x7f0805df after a further two-value gap.
    */
   public static final int mini_bg = 0x7f0805d9;
   public static final int mini_bg_shadow = 0x7f0805da;
   public static final int mini_controller_img_placeholder = 0x7f0805db;
   public static final int mini_gradient_light = 0x7f0805dc;
   /**
    * In the mr_ run, each name has dark and light variants on adjacent ids, dark first. The
    * exceptions are mr_group_collapse and mr_group_expand, which have no variants and take
    * 0x7f0805e9 and 0x7f0805ea. For example, mr_media_play_dark is 0x7f0805ed and its light form
    * is 0x7f0805ee.
    */
   public static final int mr_button_connected_dark = 0x7f0805df;
   public static final int mr_button_connected_light = 0x7f0805e0;
   public static final int mr_button_connecting_dark = 0x7f0805e1;
   public static final int mr_button_connecting_light = 0x7f0805e2;
   public static final int mr_button_dark = 0x7f0805e3;
   public static final int mr_button_light = 0x7f0805e4;
   public static final int mr_dialog_close_dark = 0x7f0805e5;
   public static final int mr_dialog_close_light = 0x7f0805e6;
   public static final int mr_dialog_material_background_dark = 0x7f0805e7;
   public static final int mr_dialog_material_background_light = 0x7f0805e8;
   public static final int mr_group_collapse = 0x7f0805e9;
   public static final int mr_group_expand = 0x7f0805ea;
   public static final int mr_media_pause_dark = 0x7f0805eb;
   public static final int mr_media_pause_light = 0x7f0805ec;
   public static final int mr_media_play_dark = 0x7f0805ed;
   public static final int mr_media_play_light = 0x7f0805ee;
   public static final int mr_media_stop_dark = 0x7f0805ef;
   public static final int mr_media_stop_light = 0x7f0805f0;
   public static final int mr_vol_type_audiotrack_dark = 0x7f0805f1;
   public static final int mr_vol_type_audiotrack_light = 0x7f0805f2;
   /**
    * The ids from this field to notify_panel_notification_icon_bg run without a break, from
    * 0x7f0805f6 to 0x7f080602. The slot for notification_small_icon, 0x7f0805fe, is filled by the
    * static block rather than at its declaration.
    */
   public static final int notification_action_background = 0x7f0805f6;
   public static final int notification_bg = 0x7f0805f7;
   public static final int notification_bg_low = 0x7f0805f8;
   public static final int notification_bg_low_normal = 0x7f0805f9;
   public static final int notification_bg_low_pressed = 0x7f0805fa;
   public static final int notification_bg_normal = 0x7f0805fb;
   public static final int notification_bg_normal_pressed = 0x7f0805fc;
   public static final int notification_icon_background = 0x7f0805fd;
   /**
    * A blank final. Because it is not a constant variable, the first time any class reads it the
    * JVM initializes this class, which runs the static block before the value is returned.
    */
   public static final int notification_small_icon;
   public static final int notification_template_icon_bg = 0x7f0805ff;
   public static final int notification_template_icon_low_bg = 0x7f080600;
   public static final int notification_tile_bg = 0x7f080601;
   public static final int notify_panel_notification_icon_bg = 0x7f080602;
   /**
    * These are the last two blank finals, assigned 0x7f080614 and 0x7f080615 in the static block.
    * They sit after a gap following 0x7f080602 and before progress_drawable at 0x7f08061b, which
    * keeps the increasing order.
    */
   public static final int elrinix_notification;
   public static final int podcast_icon;
   /**
    * The remaining fields are constants separated by gaps. This one is 0x7f08061b, the skip
    * buttons are 0x7f080625 and 0x7f080626, and the tooltip_frame pair is 0x7f08062f and
    * 0x7f080630, the highest id in the class.
    */
   public static final int progress_drawable = 0x7f08061b;
   public static final int skip_next_button = 0x7f080625;
   public static final int skip_previous_button = 0x7f080626;
   public static final int tooltip_frame_dark = 0x7f08062f;
   public static final int tooltip_frame_light = 0x7f080630;

   // These ids are assigned at class initialization, so they are not compile-time constants.
   static {
      // Each assignment here sets one blank final declared above, in the same order as the
      // declarations. Java's definite-assignment rules bind this block: if a blank final is left
      // out or assigned twice, the class does not compile. Constant fields are initialized before
      // this block runs. The block only stores literals and calls nothing, so no code can read one
      // of these fields while it still holds its default zero. The JVM initializes a class under a
      // lock, so every thread sees these values once initialization has finished.
      album_art_placeholder = 0x7f08005e;
      album_art_placeholder_large = 0x7f08005f;
      // These three values, 0x7f0804e9 to 0x7f0804eb, sit just below the
      // ic_mini_controller_upcoming constants at 0x7f0804ec and 0x7f0804ed.
      ic_mini_controller_pause = 0x7f0804e9;
      ic_mini_controller_play = 0x7f0804ea;
      ic_mini_controller_stop = 0x7f0804eb;
      // This group fills the ic_notification run from 0x7f080572 to 0x7f080582. The exceptions are
      // 0x7f080576, 0x7f080578 and 0x7f080581, which belong to the 24dp pause, play and stop
      // constants declared above.
      ic_notification_disconnect_24dp = 0x7f080572;
      ic_notification_forward10_48dp = 0x7f080573;
      ic_notification_forward30_48dp = 0x7f080574;
      ic_notification_forward_48dp = 0x7f080575;
      ic_notification_pause_48dp = 0x7f080577;
      ic_notification_play_48dp = 0x7f080579;
      ic_notification_rewind10_48dp = 0x7f08057a;
      ic_notification_rewind30_48dp = 0x7f08057b;
      ic_notification_rewind_48dp = 0x7f08057c;
      ic_notification_skip_next_48dp = 0x7f08057d;
      ic_notification_skip_next_semi_48dp = 0x7f08057e;
      ic_notification_skip_prev_48dp = 0x7f08057f;
      ic_notification_skip_prev_semi_48dp = 0x7f080580;
      ic_notification_stop_48dp = 0x7f080582;
      // The three white 80dp circle ids, 0x7f080589, 0x7f08059c and 0x7f0805b8, are each exactly
      // one above the declared field before them and one below the one after. Changing one here
      // without checking those neighbours can create a duplicate.
      ic_pause_circle_white_80dp = 0x7f080589;
      ic_play_circle_white_80dp = 0x7f08059c;
      ic_stop_circle_white_80dp = 0x7f0805b8;
      // Takes 0x7f0805fe, between notification_icon_background at 0x7f0805fd and
      // notification_template_icon_bg at 0x7f0805ff.
      notification_small_icon = 0x7f0805fe;
      // These are the final two assignments. Callers load these fields at run time instead of
      // inlining them, so changing a value here changes what callers see without recompiling them.
      // This differs from the constants declared with their values.
      elrinix_notification = 0x7f080614;
      podcast_icon = 0x7f080615;
   }
}
