/*
 * Every member is a public static final int, so any class can read a value without an instance.
 * The class declares no method and no constructor, so javac supplies only a public no-argument one
 * and any object made from it carries nothing. Names run in ASCII order and values rise with them,
 * so the first field holds the smallest value and the last field the largest. A value between the
 * two ends may belong to no field here, since the sequence has gaps.
 */
package app.res.dimen;

/**
 * Holds one int per name and nothing else. Every field is a compile-time constant, so javac copies
 * its literal into each class that reads it. A changed number here reaches those readers only
 * after they are recompiled. The values never repeat, so any switch using these fields as case
 * labels stays legal.
 */
public final class DimenResources {
  /**
   * The number is an identifier, not the measure the name suggests; 2131100309 is far beyond any
   * inset in pixels. From here the values rise by exactly one per field through
   * abc_text_size_title_material_toolbar at 2131100386, 78 fields in all.
   */
  public static final int abc_action_bar_content_inset_material = 2131100309;

  /**
   * content_inset_material sorts before content_inset_with_nav because m precedes w, so this name
   * takes the next value, 2131100310.
   */
  public static final int abc_action_bar_content_inset_with_nav = 2131100310;

  public static final int abc_action_bar_default_height_material = 2131100311;

  public static final int abc_action_bar_default_padding_end_material = 2131100312;

  public static final int abc_action_bar_default_padding_start_material = 2131100313;

  public static final int abc_action_bar_elevation_material = 2131100314;

  public static final int abc_action_bar_icon_vertical_padding_material = 2131100315;

  public static final int abc_action_bar_overflow_padding_end_material = 2131100316;

  public static final int abc_action_bar_overflow_padding_start_material = 2131100317;

  /**
   * The tenth abc_ field: 2131100318 minus 2131100309 is 9, its offset from the first, and within
   * a contiguous run a value is always the run's first value plus that offset.
   */
  public static final int abc_action_bar_stacked_max_height = 2131100318;

  public static final int abc_action_bar_stacked_tab_max_width = 2131100319;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100320;

  public static final int abc_action_bar_subtitle_top_margin_material = 2131100321;

  /**
   * abc_action_button_ follows every abc_action_bar_ name because u comes after a. The 13
   * action_bar entries end at 2131100321, so this one is 2131100322.
   */
  public static final int abc_action_button_min_height_material = 2131100322;

  public static final int abc_action_button_min_width_material = 2131100323;

  public static final int abc_action_button_min_width_overflow_material = 2131100324;

  /**
   * button_bar_height precedes button_dimen because b precedes d, giving 2131100325 and
   * 2131100326.
   */
  public static final int abc_alert_dialog_button_bar_height = 2131100325;

  public static final int abc_alert_dialog_button_dimen = 2131100326;

  public static final int abc_button_inset_horizontal_material = 2131100327;

  public static final int abc_button_inset_vertical_material = 2131100328;

  public static final int abc_button_padding_horizontal_material = 2131100329;

  public static final int abc_button_padding_vertical_material = 2131100330;

  public static final int abc_cascading_menus_min_smallest_width = 2131100331;

  /**
   * The capital D in prefDialogWidth plays no part in placing this name: config already differs
   * from control at its fourth letter, f before t, and from cascading at its second, o after a.
   */
  public static final int abc_config_prefDialogWidth = 2131100332;

  public static final int abc_control_corner_material = 2131100333;

  public static final int abc_control_inset_material = 2131100334;

  public static final int abc_control_padding_material = 2131100335;

  public static final int abc_dialog_corner_radius_material = 2131100336;

  /**
   * fixed_height_major and fixed_height_minor differ only at ma against mi, so major comes first;
   * the width pair at 2131100339 and 2131100340 keeps that order.
   */
  public static final int abc_dialog_fixed_height_major = 2131100337;

  public static final int abc_dialog_fixed_height_minor = 2131100338;

  public static final int abc_dialog_fixed_width_major = 2131100339;

  public static final int abc_dialog_fixed_width_minor = 2131100340;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100341;

  public static final int abc_dialog_list_padding_top_no_title = 2131100342;

  public static final int abc_dialog_min_width_major = 2131100343;

  public static final int abc_dialog_min_width_minor = 2131100344;

  /**
   * padding_material comes before padding_top_material because, after padding_, m precedes t.
   */
  public static final int abc_dialog_padding_material = 2131100345;

  public static final int abc_dialog_padding_top_material = 2131100346;

  public static final int abc_dialog_title_divider_material = 2131100347;

  /**
   * Alpha-named fields hold an int identifier like the rest. The number says nothing of an
   * opacity.
   */
  public static final int abc_disabled_alpha_material_dark = 2131100348;

  public static final int abc_disabled_alpha_material_light = 2131100349;

  /**
   * dropdownitem follows disabled because, after abc_d, r comes after i.
   */
  public static final int abc_dropdownitem_icon_width = 2131100350;

  public static final int abc_dropdownitem_text_padding_left = 2131100351;

  public static final int abc_dropdownitem_text_padding_right = 2131100352;

  public static final int abc_edit_text_inset_bottom_material = 2131100353;

  public static final int abc_edit_text_inset_horizontal_material = 2131100354;

  public static final int abc_edit_text_inset_top_material = 2131100355;

  public static final int abc_floating_window_z = 2131100356;

  /**
   * The three list_item_height names order by their last word, large, material, small, since l, m
   * and s rise, giving 2131100357, 2131100358 and 2131100359.
   */
  public static final int abc_list_item_height_large_material = 2131100357;

  public static final int abc_list_item_height_material = 2131100358;

  public static final int abc_list_item_height_small_material = 2131100359;

  public static final int abc_list_item_padding_horizontal_material = 2131100360;

  public static final int abc_panel_menu_list_width = 2131100361;

  public static final int abc_progress_bar_height_material = 2131100362;

  /**
   * preferred_height precedes preferred_width, h before w. search then precedes seekbar, a before
   * e at the third letter, and seekbar precedes select, e before l.
   */
  public static final int abc_search_view_preferred_height = 2131100363;

  public static final int abc_search_view_preferred_width = 2131100364;

  public static final int abc_seekbar_track_background_height_material = 2131100365;

  public static final int abc_seekbar_track_progress_height_material = 2131100366;

  public static final int abc_select_dialog_padding_start_material = 2131100367;

  public static final int abc_switch_padding = 2131100368;

  /**
   * body_1 and body_2 order by digit because digit characters rise like the numbers they show;
   * display_1 through display_4 at 2131100373 to 2131100376 follow the same rule.
   */
  public static final int abc_text_size_body_1_material = 2131100369;

  public static final int abc_text_size_body_2_material = 2131100370;

  public static final int abc_text_size_button_material = 2131100371;

  public static final int abc_text_size_caption_material = 2131100372;

  public static final int abc_text_size_display_1_material = 2131100373;

  public static final int abc_text_size_display_2_material = 2131100374;

  public static final int abc_text_size_display_3_material = 2131100375;

  public static final int abc_text_size_display_4_material = 2131100376;

  public static final int abc_text_size_headline_material = 2131100377;

  public static final int abc_text_size_large_material = 2131100378;

  public static final int abc_text_size_medium_material = 2131100379;

  public static final int abc_text_size_menu_header_material = 2131100380;

  public static final int abc_text_size_menu_material = 2131100381;

  public static final int abc_text_size_small_material = 2131100382;

  public static final int abc_text_size_subhead_material = 2131100383;

  /**
   * subhead precedes subtitle_material_toolbar because, after sub, h precedes t.
   */
  public static final int abc_text_size_subtitle_material_toolbar = 2131100384;

  /**
   * A name that is a prefix of another sorts first, so title_material at 2131100385 comes before
   * title_material_toolbar at 2131100386.
   */
  public static final int abc_text_size_title_material = 2131100385;

  public static final int abc_text_size_title_material_toolbar = 2131100386;

  /**
   * Follows every abc_ name because the second letters compare b before c. Its value, 2131100387,
   * is one above the last abc_ entry.
   */
  public static final int action_bar_size = 2131100387;

  /**
   * The value skips 2131100388 and rises by two. The sequence is strictly ascending but not
   * contiguous, so a field's value cannot be worked out from its position in the list.
   */
  public static final int appcompat_dialog_background_inset = 2131100389;

  /**
   * Rises by six, from 2131100389 to 2131100395. Ascending order still holds.
   */
  public static final int cardview_compat_inset_shadow = 2131100395;

  /**
   * The three cardview_ values step by one, from 2131100395 to 2131100397; compat_inset_shadow
   * comes first because c precedes d.
   */
  public static final int cardview_default_elevation = 2131100396;

  public static final int cardview_default_radius = 2131100397;

  /**
   * Rises by five, from 2131100397 to 2131100402. A contiguous run then continues through
   * disabled_alpha_material_light at 2131100457.
   */
  public static final int compat_button_inset_horizontal_material = 2131100402;

  public static final int compat_button_inset_vertical_material = 2131100403;

  public static final int compat_button_padding_horizontal_material = 2131100404;

  public static final int compat_button_padding_vertical_material = 2131100405;

  public static final int compat_control_corner_material = 2131100406;

  /**
   * large_icon_max_height precedes large_icon_max_width, h before w. The compat_ run holds seven
   * fields, 2131100402 to 2131100408.
   */
  public static final int compat_notification_large_icon_max_height = 2131100407;

  public static final int compat_notification_large_icon_max_width = 2131100408;

  /**
   * default_dimension takes 2131100409 between compat_ and design_, since def sorts before des, f
   * before s.
   */
  public static final int default_dimension = 2131100409;

  public static final int design_appbar_elevation = 2131100410;

  /**
   * design_ is the largest run outside mtrl_: 46 fields from 2131100410 to 2131100455.
   * active_item_max_width comes before active_item_min_width because a precedes i.
   */
  public static final int design_bottom_navigation_active_item_max_width = 2131100411;

  public static final int design_bottom_navigation_active_item_min_width = 2131100412;

  public static final int design_bottom_navigation_active_text_size = 2131100413;

  public static final int design_bottom_navigation_elevation = 2131100414;

  public static final int design_bottom_navigation_height = 2131100415;

  /**
   * icon_size at 2131100416 precedes item_max_width because ico and ite differ at c against t.
   */
  public static final int design_bottom_navigation_icon_size = 2131100416;

  public static final int design_bottom_navigation_item_max_width = 2131100417;

  public static final int design_bottom_navigation_item_min_width = 2131100418;

  public static final int design_bottom_navigation_margin = 2131100419;

  public static final int design_bottom_navigation_shadow_height = 2131100420;

  public static final int design_bottom_navigation_text_size = 2131100421;

  public static final int design_bottom_sheet_elevation = 2131100422;

  public static final int design_bottom_sheet_modal_elevation = 2131100423;

  public static final int design_bottom_sheet_peek_height_min = 2131100424;

  /**
   * design_fab_ covers 2131100425 to 2131100431, seven fields; size_mini precedes size_normal
   * because m precedes n.
   */
  public static final int design_fab_border_width = 2131100425;

  public static final int design_fab_elevation = 2131100426;

  public static final int design_fab_image_size = 2131100427;

  public static final int design_fab_size_mini = 2131100428;

  public static final int design_fab_size_normal = 2131100429;

  public static final int design_fab_translation_z_hovered_focused = 2131100430;

  public static final int design_fab_translation_z_pressed = 2131100431;

  public static final int design_navigation_elevation = 2131100432;

  public static final int design_navigation_icon_padding = 2131100433;

  public static final int design_navigation_icon_size = 2131100434;

  public static final int design_navigation_item_horizontal_padding = 2131100435;

  public static final int design_navigation_item_icon_padding = 2131100436;

  public static final int design_navigation_max_width = 2131100437;

  public static final int design_navigation_padding_bottom = 2131100438;

  public static final int design_navigation_separator_vertical_padding = 2131100439;

  public static final int design_snackbar_action_inline_max_width = 2131100440;

  public static final int design_snackbar_action_text_color_alpha = 2131100441;

  public static final int design_snackbar_background_corner_radius = 2131100442;

  public static final int design_snackbar_elevation = 2131100443;

  public static final int design_snackbar_extra_spacing_horizontal = 2131100444;

  public static final int design_snackbar_max_width = 2131100445;

  public static final int design_snackbar_min_width = 2131100446;

  public static final int design_snackbar_padding_horizontal = 2131100447;

  public static final int design_snackbar_padding_vertical = 2131100448;

  /**
   * padding_vertical_2lines comes straight after padding_vertical because the shorter name is its
   * prefix; design_tab_text_size_2line at 2131100454 follows text_size for the same reason.
   */
  public static final int design_snackbar_padding_vertical_2lines = 2131100449;

  public static final int design_snackbar_text_size = 2131100450;

  public static final int design_tab_max_width = 2131100451;

  public static final int design_tab_scrollable_min_width = 2131100452;

  public static final int design_tab_text_size = 2131100453;

  public static final int design_tab_text_size_2line = 2131100454;

  public static final int design_textinput_caption_translate_y = 2131100455;

  /**
   * This pair, 2131100456 and 2131100457, is separate from abc_disabled_alpha_material_dark and
   * _light at 2131100348 and 2131100349: the prefix makes them distinct names with distinct
   * values.
   */
  public static final int disabled_alpha_material_dark = 2131100456;

  public static final int disabled_alpha_material_light = 2131100457;

  /**
   * Skips 2131100458 and 2131100459. fastscroll_ sorts after disabled_ because f follows d.
   */
  public static final int fastscroll_default_thickness = 2131100460;

  public static final int fastscroll_margin = 2131100461;

  public static final int fastscroll_minimum_range = 2131100462;

  /**
   * Rises by 19, from 2131100462 to 2131100481, the widest step in this list.
   */
  public static final int highlight_alpha_material_colored = 2131100481;

  public static final int highlight_alpha_material_dark = 2131100482;

  public static final int highlight_alpha_material_light = 2131100483;

  /**
   * hint_alpha comes before hint_pressed_alpha because a precedes p, and every alpha group lists
   * dark before light, d before l.
   */
  public static final int hint_alpha_material_dark = 2131100484;

  public static final int hint_alpha_material_light = 2131100485;

  public static final int hint_pressed_alpha_material_dark = 2131100486;

  public static final int hint_pressed_alpha_material_light = 2131100487;

  /**
   * Skips 2131100488. The three item_touch_helper_ fields then run contiguously to 2131100491.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100489;

  public static final int item_touch_helper_swipe_escape_max_velocity = 2131100490;

  public static final int item_touch_helper_swipe_escape_velocity = 2131100491;

  /**
   * Skips 2131100492 and 2131100493. A contiguous run then covers every material_ and mtrl_ field,
   * from 2131100494 to 2131100664.
   */
  public static final int material_emphasis_disabled = 2131100494;

  /**
   * high_type sits between disabled and medium because d, h and m rise.
   */
  public static final int material_emphasis_high_type = 2131100495;

  public static final int material_emphasis_medium = 2131100496;

  public static final int material_text_view_test_line_height = 2131100497;

  /**
   * _override follows line_height as the longer name that shares it. mtrl_ then begins at
   * 2131100499 after the five material_ fields, since a precedes t at the second letter.
   */
  public static final int material_text_view_test_line_height_override = 2131100498;

  public static final int mtrl_alert_dialog_background_inset_bottom = 2131100499;

  public static final int mtrl_alert_dialog_background_inset_end = 2131100500;

  public static final int mtrl_alert_dialog_background_inset_start = 2131100501;

  public static final int mtrl_alert_dialog_background_inset_top = 2131100502;

  public static final int mtrl_alert_dialog_picker_background_inset = 2131100503;

  public static final int mtrl_badge_horizontal_edge_offset = 2131100504;

  public static final int mtrl_badge_long_text_horizontal_padding = 2131100505;

  public static final int mtrl_badge_radius = 2131100506;

  public static final int mtrl_badge_text_horizontal_edge_offset = 2131100507;

  public static final int mtrl_badge_text_size = 2131100508;

  /**
   * with_text_radius follows text_size because w follows t; badge_ spans 2131100504 to 2131100509.
   */
  public static final int mtrl_badge_with_text_radius = 2131100509;

  /**
   * Names sort in plain ASCII order. The camel-case fabOffsetEndMode (uppercase O, 0x4F) therefore
   * comes before fab_bottom_margin (underscore, 0x5F), and the values follow suit: 2131100510,
   * then 2131100511. A case-insensitive or dictionary sort would put these two the other way round
   * and break the rising sequence.
   */
  public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131100510;

  public static final int mtrl_bottomappbar_fab_bottom_margin = 2131100511;

  public static final int mtrl_bottomappbar_fab_cradle_margin = 2131100512;

  public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131100513;

  public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131100514;

  public static final int mtrl_bottomappbar_height = 2131100515;

  public static final int mtrl_btn_corner_radius = 2131100516;

  public static final int mtrl_btn_dialog_btn_min_width = 2131100517;

  public static final int mtrl_btn_disabled_elevation = 2131100518;

  /**
   * disabled_elevation precedes disabled_z, e before z. The same letter puts mtrl_btn_z at
   * 2131100537, the last of the 22 mtrl_btn_ fields that begin at 2131100516.
   */
  public static final int mtrl_btn_disabled_z = 2131100519;

  public static final int mtrl_btn_elevation = 2131100520;

  public static final int mtrl_btn_focused_z = 2131100521;

  public static final int mtrl_btn_hovered_z = 2131100522;

  /**
   * icon_btn_padding_left precedes icon_padding because, after icon_, b precedes p.
   */
  public static final int mtrl_btn_icon_btn_padding_left = 2131100523;

  public static final int mtrl_btn_icon_padding = 2131100524;

  public static final int mtrl_btn_inset = 2131100525;

  public static final int mtrl_btn_letter_spacing = 2131100526;

  public static final int mtrl_btn_padding_bottom = 2131100527;

  public static final int mtrl_btn_padding_left = 2131100528;

  public static final int mtrl_btn_padding_right = 2131100529;

  public static final int mtrl_btn_padding_top = 2131100530;

  public static final int mtrl_btn_pressed_z = 2131100531;

  public static final int mtrl_btn_stroke_size = 2131100532;

  public static final int mtrl_btn_text_btn_icon_padding = 2131100533;

  public static final int mtrl_btn_text_btn_padding_left = 2131100534;

  public static final int mtrl_btn_text_btn_padding_right = 2131100535;

  public static final int mtrl_btn_text_size = 2131100536;

  public static final int mtrl_btn_z = 2131100537;

  public static final int mtrl_calendar_action_height = 2131100538;

  public static final int mtrl_calendar_action_padding = 2131100539;

  public static final int mtrl_calendar_bottom_padding = 2131100540;

  public static final int mtrl_calendar_content_padding = 2131100541;

  public static final int mtrl_calendar_day_corner = 2131100542;

  public static final int mtrl_calendar_day_height = 2131100543;

  public static final int mtrl_calendar_day_horizontal_padding = 2131100544;

  public static final int mtrl_calendar_day_today_stroke = 2131100545;

  public static final int mtrl_calendar_day_vertical_padding = 2131100546;

  public static final int mtrl_calendar_day_width = 2131100547;

  /**
   * day_width precedes days_of_week_height because the underscore (0x5F) sorts before s (0x73), so
   * every day_ name comes before days_.
   */
  public static final int mtrl_calendar_days_of_week_height = 2131100548;

  public static final int mtrl_calendar_dialog_background_inset = 2131100549;

  public static final int mtrl_calendar_header_content_padding = 2131100550;

  public static final int mtrl_calendar_header_content_padding_fullscreen = 2131100551;

  public static final int mtrl_calendar_header_divider_thickness = 2131100552;

  public static final int mtrl_calendar_header_height = 2131100553;

  /**
   * header_height_fullscreen follows header_height as its extension, as
   * header_content_padding_fullscreen at 2131100551 follows header_content_padding.
   */
  public static final int mtrl_calendar_header_height_fullscreen = 2131100554;

  public static final int mtrl_calendar_header_selection_line_height = 2131100555;

  public static final int mtrl_calendar_header_text_padding = 2131100556;

  public static final int mtrl_calendar_header_toggle_margin_bottom = 2131100557;

  public static final int mtrl_calendar_header_toggle_margin_top = 2131100558;

  public static final int mtrl_calendar_landscape_header_width = 2131100559;

  public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131100560;

  public static final int mtrl_calendar_month_horizontal_padding = 2131100561;

  public static final int mtrl_calendar_month_vertical_padding = 2131100562;

  public static final int mtrl_calendar_navigation_bottom_padding = 2131100563;

  public static final int mtrl_calendar_navigation_height = 2131100564;

  public static final int mtrl_calendar_navigation_top_padding = 2131100565;

  public static final int mtrl_calendar_pre_l_text_clip_padding = 2131100566;

  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131100567;

  public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131100568;

  /**
   * This name sits between _to_bottom and _to_top: _to_bottom is its prefix, and b precedes t.
   */
  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131100569;

  public static final int mtrl_calendar_selection_text_baseline_to_top = 2131100570;

  public static final int mtrl_calendar_text_input_padding_top = 2131100571;

  public static final int mtrl_calendar_title_baseline_to_top = 2131100572;

  public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131100573;

  public static final int mtrl_calendar_year_corner = 2131100574;

  public static final int mtrl_calendar_year_height = 2131100575;

  public static final int mtrl_calendar_year_horizontal_padding = 2131100576;

  public static final int mtrl_calendar_year_vertical_padding = 2131100577;

  public static final int mtrl_calendar_year_width = 2131100578;

  /**
   * mtrl_card_ follows mtrl_calendar_ because r follows l at the third letter; the calendar run
   * has 41 fields, 2131100538 to 2131100578.
   */
  public static final int mtrl_card_checked_icon_margin = 2131100579;

  public static final int mtrl_card_checked_icon_size = 2131100580;

  public static final int mtrl_card_corner_radius = 2131100581;

  public static final int mtrl_card_dragged_z = 2131100582;

  public static final int mtrl_card_elevation = 2131100583;

  public static final int mtrl_card_spacing = 2131100584;

  public static final int mtrl_chip_pressed_translation_z = 2131100585;

  public static final int mtrl_chip_text_size = 2131100586;

  public static final int mtrl_edittext_rectangle_top_offset = 2131100587;

  public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131100588;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131100589;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131100590;

  public static final int mtrl_extended_fab_bottom_padding = 2131100591;

  public static final int mtrl_extended_fab_corner_radius = 2131100592;

  public static final int mtrl_extended_fab_disabled_elevation = 2131100593;

  public static final int mtrl_extended_fab_disabled_translation_z = 2131100594;

  public static final int mtrl_extended_fab_elevation = 2131100595;

  public static final int mtrl_extended_fab_end_padding = 2131100596;

  /**
   * end_padding_icon follows end_padding as its extension; start_padding_icon at 2131100603
   * follows start_padding the same way.
   */
  public static final int mtrl_extended_fab_end_padding_icon = 2131100597;

  public static final int mtrl_extended_fab_icon_size = 2131100598;

  public static final int mtrl_extended_fab_icon_text_spacing = 2131100599;

  public static final int mtrl_extended_fab_min_height = 2131100600;

  public static final int mtrl_extended_fab_min_width = 2131100601;

  public static final int mtrl_extended_fab_start_padding = 2131100602;

  public static final int mtrl_extended_fab_start_padding_icon = 2131100603;

  public static final int mtrl_extended_fab_top_padding = 2131100604;

  public static final int mtrl_extended_fab_translation_z_base = 2131100605;

  public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131100606;

  public static final int mtrl_extended_fab_translation_z_pressed = 2131100607;

  public static final int mtrl_fab_elevation = 2131100608;

  public static final int mtrl_fab_min_touch_target = 2131100609;

  public static final int mtrl_fab_translation_z_hovered_focused = 2131100610;

  public static final int mtrl_fab_translation_z_pressed = 2131100611;

  public static final int mtrl_high_ripple_default_alpha = 2131100612;

  public static final int mtrl_high_ripple_focused_alpha = 2131100613;

  public static final int mtrl_high_ripple_hovered_alpha = 2131100614;

  public static final int mtrl_high_ripple_pressed_alpha = 2131100615;

  public static final int mtrl_large_touch_target = 2131100616;

  /**
   * high, large and low order as hi, la, lo; large precedes low because a precedes o.
   */
  public static final int mtrl_low_ripple_default_alpha = 2131100617;

  public static final int mtrl_low_ripple_focused_alpha = 2131100618;

  public static final int mtrl_low_ripple_hovered_alpha = 2131100619;

  public static final int mtrl_low_ripple_pressed_alpha = 2131100620;

  /**
   * min_touch_target_size follows the low_ names because l precedes m.
   */
  public static final int mtrl_min_touch_target_size = 2131100621;

  public static final int mtrl_navigation_elevation = 2131100622;

  public static final int mtrl_navigation_item_horizontal_padding = 2131100623;

  public static final int mtrl_navigation_item_icon_padding = 2131100624;

  public static final int mtrl_navigation_item_icon_size = 2131100625;

  public static final int mtrl_navigation_item_shape_horizontal_margin = 2131100626;

  public static final int mtrl_navigation_item_shape_vertical_margin = 2131100627;

  public static final int mtrl_progress_circular_inset = 2131100628;

  public static final int mtrl_progress_circular_radius = 2131100629;

  public static final int mtrl_progress_indicator_width = 2131100630;

  /**
   * large, medium and small component sizes follow alphabetical order, 2131100631 to 2131100633.
   */
  public static final int mtrl_shape_corner_size_large_component = 2131100631;

  public static final int mtrl_shape_corner_size_medium_component = 2131100632;

  public static final int mtrl_shape_corner_size_small_component = 2131100633;

  public static final int mtrl_slider_halo_radius = 2131100634;

  public static final int mtrl_slider_label_padding = 2131100635;

  public static final int mtrl_slider_label_radius = 2131100636;

  public static final int mtrl_slider_label_square_side = 2131100637;

  public static final int mtrl_slider_thumb_elevation = 2131100638;

  public static final int mtrl_slider_thumb_radius = 2131100639;

  public static final int mtrl_slider_track_height = 2131100640;

  public static final int mtrl_slider_track_side_padding = 2131100641;

  public static final int mtrl_slider_track_top = 2131100642;

  public static final int mtrl_slider_widget_height = 2131100643;

  /**
   * mtrl_snackbar_ holds four fields, 2131100644 to 2131100647. action precedes both background
   * names, and background_corner precedes background_overlay, c before o.
   */
  public static final int mtrl_snackbar_action_text_color_alpha = 2131100644;

  public static final int mtrl_snackbar_background_corner_radius = 2131100645;

  public static final int mtrl_snackbar_background_overlay_color_alpha = 2131100646;

  public static final int mtrl_snackbar_margin = 2131100647;

  public static final int mtrl_switch_thumb_elevation = 2131100648;

  /**
   * corner_radius_medium precedes corner_radius_small because m precedes s.
   */
  public static final int mtrl_textinput_box_corner_radius_medium = 2131100649;

  public static final int mtrl_textinput_box_corner_radius_small = 2131100650;

  public static final int mtrl_textinput_box_label_cutout_padding = 2131100651;

  public static final int mtrl_textinput_box_stroke_width_default = 2131100652;

  public static final int mtrl_textinput_box_stroke_width_focused = 2131100653;

  public static final int mtrl_textinput_counter_margin_start = 2131100654;

  public static final int mtrl_textinput_end_icon_margin_start = 2131100655;

  public static final int mtrl_textinput_outline_box_expanded_padding = 2131100656;

  public static final int mtrl_textinput_start_icon_margin_end = 2131100657;

  /**
   * The 160th mtrl_ field: 2131100658 minus 2131100499 is 159.
   */
  public static final int mtrl_toolbar_default_height = 2131100658;

  /**
   * Camel-case suffixes under mtrl_tooltip_ still sort by ASCII: arrowSize, cornerSize, minHeight,
   * minWidth, padding. mtrl_toolbar_ comes just before because b precedes t.
   */
  public static final int mtrl_tooltip_arrowSize = 2131100659;

  public static final int mtrl_tooltip_cornerSize = 2131100660;

  public static final int mtrl_tooltip_minHeight = 2131100661;

  public static final int mtrl_tooltip_minWidth = 2131100662;

  public static final int mtrl_tooltip_padding = 2131100663;

  /**
   * Ends the mtrl_ run at 2131100664, 166 fields after 2131100499 counting both ends; tr sorts
   * after to.
   */
  public static final int mtrl_transition_shared_axis_slide_distance = 2131100664;

  /**
   * Skips 2131100665. The notification_ fields then run contiguously to 2131100680.
   */
  public static final int notification_action_icon_size = 2131100666;

  public static final int notification_action_text_size = 2131100667;

  public static final int notification_big_circle_margin = 2131100668;

  public static final int notification_content_margin_start = 2131100669;

  public static final int notification_large_icon_height = 2131100670;

  public static final int notification_large_icon_width = 2131100671;

  public static final int notification_main_column_padding_top = 2131100672;

  public static final int notification_media_narrow_margin = 2131100673;

  /**
   * right_icon_size precedes right_side_padding_top because i precedes s.
   */
  public static final int notification_right_icon_size = 2131100674;

  public static final int notification_right_side_padding_top = 2131100675;

  public static final int notification_small_icon_background_padding = 2131100676;

  public static final int notification_small_icon_size_as_large = 2131100677;

  public static final int notification_subtext_size = 2131100678;

  /**
   * top_pad precedes top_pad_large_text as its prefix; notification_ holds 15 fields in all.
   */
  public static final int notification_top_pad = 2131100679;

  public static final int notification_top_pad_large_text = 2131100680;

  /**
   * Rises by 12, from 2131100680 to 2131100692. The test_ prefix sorts between notification_ and
   * tooltip_ like any other name.
   */
  public static final int test_mtrl_calendar_day_cornerSize = 2131100692;

  /**
   * Rises by four, from 2131100692 to 2131100696. The tooltip_ fields then run contiguously to the
   * end.
   */
  public static final int tooltip_corner_radius = 2131100696;

  public static final int tooltip_horizontal_padding = 2131100697;

  public static final int tooltip_margin = 2131100698;

  public static final int tooltip_precise_anchor_extra_offset = 2131100699;

  public static final int tooltip_precise_anchor_threshold = 2131100700;

  public static final int tooltip_vertical_padding = 2131100701;

  /**
   * y_offset_non_touch comes before y_offset_touch because n precedes t.
   */
  public static final int tooltip_y_offset_non_touch = 2131100702;

  /**
   * Last and highest value. 2147483647 minus 2131100703 leaves 16382944, so every field here is a
   * positive int.
   */
  public static final int tooltip_y_offset_touch = 2131100703;
}
