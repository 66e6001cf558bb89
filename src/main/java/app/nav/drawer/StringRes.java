/*
 * Holds Android resource identifiers as compile-time int constants, so callers can name strings by
 * field. NavDrawerController passes exit_app, yes and no to the exit dialog builder and resolves
 * close and please_connect_internet with getString for the offline notice. Each value must equal
 * the id the resource build gave that entry; a stale value makes a lookup return a different
 * string or throw Resources.NotFoundException. Because the fields are static final, javac copies
 * each value into every class that reads it, so a changed value takes effect only after those
 * classes are recompiled. No two constants here share a value.
 */
package app.nav.drawer;

public final class StringRes {
    /**
     * Each value is a plain literal rather than a lookup, so it must match the built resources by
     * itself; reordering these lines changes nothing.
     */
    public static final int MediaControlView_ad_remaining_time = 2131755008;

    public static final int MediaControlView_ad_skip_wait_time = 2131755009;

    public static final int MediaControlView_ad_text = 2131755010;

    public static final int MediaControlView_audio_track_none_text = 2131755011;

    public static final int MediaControlView_audio_track_number_text = 2131755012;

    public static final int MediaControlView_audio_track_text = 2131755013;

    public static final int MediaControlView_custom_playback_speed_text = 2131755014;

    public static final int MediaControlView_playback_speed_normal = 2131755015;

    public static final int MediaControlView_playback_speed_text = 2131755016;

    public static final int MediaControlView_subtitle_off_text = 2131755017;

    public static final int MediaControlView_subtitle_track_number_and_lang_text = 2131755018;

    public static final int MediaControlView_subtitle_track_number_text = 2131755019;

    public static final int MediaControlView_time_placeholder = 2131755020;

    public static final int MediaControlView_video_quality_auto_text = 2131755021;

    public static final int abc_action_bar_home_description = 2131755022;

    public static final int abc_action_bar_up_description = 2131755023;

    public static final int abc_action_menu_overflow_description = 2131755024;

    public static final int abc_action_mode_done = 2131755025;

    public static final int abc_activity_chooser_view_see_all = 2131755026;

    public static final int abc_activitychooserview_choose_application = 2131755027;

    public static final int abc_capital_off = 2131755028;

    public static final int abc_capital_on = 2131755029;

    public static final int abc_menu_alt_shortcut_label = 2131755030;

    public static final int abc_menu_ctrl_shortcut_label = 2131755031;

    public static final int abc_menu_delete_shortcut_label = 2131755032;

    public static final int abc_menu_enter_shortcut_label = 2131755033;

    public static final int abc_menu_function_shortcut_label = 2131755034;

    public static final int abc_menu_meta_shortcut_label = 2131755035;

    public static final int abc_menu_shift_shortcut_label = 2131755036;

    public static final int abc_menu_space_shortcut_label = 2131755037;

    public static final int abc_menu_sym_shortcut_label = 2131755038;

    public static final int abc_prepend_shortcut_label = 2131755039;

    public static final int abc_search_hint = 2131755040;

    public static final int abc_searchview_description_clear = 2131755041;

    public static final int abc_searchview_description_query = 2131755042;

    public static final int abc_searchview_description_search = 2131755043;

    public static final int abc_searchview_description_submit = 2131755044;

    public static final int abc_searchview_description_voice = 2131755045;

    public static final int abc_shareactionprovider_share_with = 2131755046;

    public static final int abc_shareactionprovider_share_with_application = 2131755047;

    public static final int abc_toolbar_collapse_description = 2131755048;

    public static final int appbar_scrolling_view_behavior = 2131755054;

    public static final int bottom_sheet_behavior = 2131755056;

    public static final int character_counter_content_description = 2131755061;

    public static final int character_counter_pattern = 2131755063;

    public static final int common_google_play_services_unknown_issue = 2131755078;

    public static final int default_message = 2131755089;

    public static final int default_never_button_text = 2131755090;

    public static final int default_not_now_button_text = 2131755091;

    public static final int default_notification_channel_name = 2131755092;

    public static final int default_rate_button_text = 2131755093;

    public static final int default_title = 2131755094;

    public static final int do_not_show_again = 2131755097;

    public static final int fab_transformation_scrim_behavior = 2131755108;

    public static final int fab_transformation_sheet_behavior = 2131755109;

    public static final int hide_bottom_view_on_scroll_behavior = 2131755119;

    public static final int mcv2_back_button_desc = 2131755129;

    public static final int mcv2_cc_is_off = 2131755130;

    public static final int mcv2_cc_is_on = 2131755131;

    public static final int mcv2_error_dialog_button = 2131755132;

    public static final int mcv2_ffwd_button_desc = 2131755133;

    public static final int mcv2_full_screen_button_desc = 2131755134;

    public static final int mcv2_launch_button_desc = 2131755135;

    public static final int mcv2_music_artist_unknown_text = 2131755136;

    public static final int mcv2_music_title_unknown_text = 2131755137;

    public static final int mcv2_next_button_desc = 2131755138;

    public static final int mcv2_non_music_title_unknown_text = 2131755139;

    public static final int mcv2_overflow_left_button_desc = 2131755140;

    public static final int mcv2_overflow_right_button_desc = 2131755141;

    public static final int mcv2_pause_button_desc = 2131755142;

    public static final int mcv2_play_button_desc = 2131755143;

    public static final int mcv2_playback_error_text = 2131755144;

    public static final int mcv2_previous_button_desc = 2131755145;

    public static final int mcv2_replay_button_desc = 2131755146;

    public static final int mcv2_rewind_button_desc = 2131755147;

    public static final int mcv2_seek_bar_desc = 2131755148;

    public static final int mcv2_settings_button_desc = 2131755149;

    public static final int mcv2_video_quality_button_desc = 2131755150;

    public static final int mtrl_chip_close_icon_content_description = 2131755152;

    public static final int nav_app_bar_navigate_up_description = 2131755186;

    public static final int nav_app_bar_open_drawer_description = 2131755187;

    /**
     * These offline_ entries are separate from please_connect_internet, which is the text
     * initNavigation shows when no validated network is found.
     */
    public static final int offline_notification_text = 2131755194;

    public static final int offline_notification_title = 2131755195;

    public static final int offline_opt_in_confirm = 2131755196;

    public static final int offline_opt_in_confirmation = 2131755197;

    public static final int offline_opt_in_decline = 2131755198;

    public static final int offline_opt_in_message = 2131755199;

    public static final int offline_opt_in_title = 2131755200;

    public static final int password_toggle_content_description = 2131755202;

    public static final int path_password_eye = 2131755203;

    public static final int path_password_eye_mask_strike_through = 2131755204;

    public static final int path_password_eye_mask_visible = 2131755205;

    public static final int path_password_strike_through = 2131755206;

    public static final int pause_button_content_description = 2131755207;

    public static final int play_button_content_description = 2131755208;

    public static final int s1 = 2131755215;

    public static final int s2 = 2131755216;

    public static final int s3 = 2131755217;

    public static final int s4 = 2131755218;

    public static final int s5 = 2131755219;

    public static final int s6 = 2131755220;

    public static final int s7 = 2131755221;

    public static final int search_menu_title = 2131755224;

    public static final int skip_to_next_item_button_content_description = 2131755231;

    public static final int skip_to_previous_item_button_content_description = 2131755232;

    /**
     * These star_ entries are not the star images drawn by MarkerIconFactory, which come from
     * R.mipmap.
     */
    public static final int star_cancel_improve_app = 2131755235;

    public static final int star_mail_improve_app = 2131755236;

    public static final int star_message = 2131755237;

    public static final int star_message_improve_app = 2131755238;

    public static final int star_never_button_text = 2131755239;

    public static final int star_not_now_button_text = 2131755240;

    public static final int star_rate_button_text = 2131755241;

    public static final int star_title = 2131755242;

    public static final int star_title_improve_app = 2131755243;

    public static final int status_bar_notification_info_overflow = 2131755244;

    public static final int app_name = 2131755053;

    /**
     * Label of the only button on the offline notice in initNavigation, resolved to text with
     * getString before it reaches the builder.
     */
    public static final int close = 2131755066;

    /**
     * Message of the exit confirmation in handleBackPress; it is passed as an id, which
     * AlertDialog.Builder.setMessage resolves itself.
     */
    public static final int exit_app = 2131755106;

    /**
     * Negative button of the exit dialog; its null listener only dismisses.
     */
    public static final int no = 2131755190;

    /**
     * Offline notice text, resolved with getString before it is set as the dialog message.
     */
    public static final int please_connect_internet = 2131755209;

    /**
     * Positive button of the exit dialog, whose listener finishes the activity.
     */
    public static final int yes = 2131755251;

}
