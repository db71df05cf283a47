/*
 * Holds view id constants as public static final ints and nothing else; names are listed in ASCII
 * sort order, and values rise strictly in that same order, so no two names share a value.
 */
package unnamed;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it,
 * and a changed value reaches a reading class only once that class is recompiled.
 */
public final class ViewIds {

    /**
     * The lowest value here is 2131361810, and the accessibility_custom_action names follow it
     * with no gap, one value each.
     */
    public static final int accessibility_action_clickable_span = 2131361810;
    /**
     * Numeric suffixes sort as text, not as numbers, so values do not follow the suffix: action_0
     * is 2131361811, action_1 is 2131361812, action_10 is 2131361813, and action_2 only comes at
     * 2131361823, after the ten names 10 to 19.
     */
    public static final int accessibility_custom_action_0 = 2131361811;
    public static final int accessibility_custom_action_1 = 2131361812;
    public static final int accessibility_custom_action_10 = 2131361813;
    public static final int accessibility_custom_action_11 = 2131361814;
    public static final int accessibility_custom_action_12 = 2131361815;
    public static final int accessibility_custom_action_13 = 2131361816;
    public static final int accessibility_custom_action_14 = 2131361817;
    public static final int accessibility_custom_action_15 = 2131361818;
    public static final int accessibility_custom_action_16 = 2131361819;
    public static final int accessibility_custom_action_17 = 2131361820;
    public static final int accessibility_custom_action_18 = 2131361821;
    public static final int accessibility_custom_action_19 = 2131361822;
    /**
     * The same rule holds here: action_2 and action_20 to action_29 take the eleven values
     * 2131361823 to 2131361833, so an id cannot be found by adding a suffix number to action_0's
     * value.
     */
    public static final int accessibility_custom_action_2 = 2131361823;
    public static final int accessibility_custom_action_20 = 2131361824;
    public static final int accessibility_custom_action_21 = 2131361825;
    public static final int accessibility_custom_action_22 = 2131361826;
    public static final int accessibility_custom_action_23 = 2131361827;
    public static final int accessibility_custom_action_24 = 2131361828;
    public static final int accessibility_custom_action_25 = 2131361829;
    public static final int accessibility_custom_action_26 = 2131361830;
    public static final int accessibility_custom_action_27 = 2131361831;
    public static final int accessibility_custom_action_28 = 2131361832;
    public static final int accessibility_custom_action_29 = 2131361833;
    public static final int accessibility_custom_action_3 = 2131361834;
    public static final int accessibility_custom_action_30 = 2131361835;
    public static final int accessibility_custom_action_31 = 2131361836;
    public static final int accessibility_custom_action_4 = 2131361837;
    public static final int accessibility_custom_action_5 = 2131361838;
    public static final int accessibility_custom_action_6 = 2131361839;
    public static final int accessibility_custom_action_7 = 2131361840;
    public static final int accessibility_custom_action_8 = 2131361841;
    /**
     * action_9 ends the run at 2131361842, while the next name, action_bar, is 2131361848, so
     * neighbouring names may skip values.
     */
    public static final int accessibility_custom_action_9 = 2131361842;
    /**
     * The skips vary in size: action_bar_title is 2131361854 but action_container is 2131361856,
     * and action_context_bar at 2131361857 is followed by action_divider at 2131361859.
     */
    public static final int action_bar = 2131361848;
    public static final int action_bar_activity_content = 2131361849;
    public static final int action_bar_container = 2131361850;
    public static final int action_bar_root = 2131361851;
    public static final int action_bar_spinner = 2131361852;
    public static final int action_bar_subtitle = 2131361853;
    public static final int action_bar_title = 2131361854;
    public static final int action_container = 2131361856;
    public static final int action_context_bar = 2131361857;
    public static final int action_divider = 2131361859;
    public static final int action_image = 2131361862;
    public static final int action_menu_divider = 2131361864;
    public static final int action_menu_presenter = 2131361865;
    public static final int action_mode_bar = 2131361866;
    public static final int action_mode_bar_stub = 2131361867;
    public static final int action_mode_close_button = 2131361868;
    public static final int action_text = 2131361872;
    public static final int actions = 2131361873;
    public static final int activity_chooser_view_content = 2131361874;
    public static final int add = 2131361875;
    public static final int alertTitle = 2131361880;
    public static final int async = 2131361883;
    public static final int blocking = 2131361889;
    /**
     * Steps can be large: blocking is 2131361889 and buttonPanel 2131361946, a step of 57 between
     * adjacent names.
     */
    public static final int buttonPanel = 2131361946;
    public static final int checkbox = 2131361958;
    public static final int checked = 2131361959;
    public static final int chronometer = 2131361961;
    public static final int content = 2131361982;
    public static final int contentPanel = 2131361983;
    public static final int custom = 2131361992;
    public static final int customPanel = 2131361993;
    public static final int decor_content_parent = 2131361997;
    public static final int default_activity_button = 2131361998;
    public static final int dialog_button = 2131362018;
    public static final int edit_query = 2131362026;
    public static final int expand_activities_button = 2131362050;
    public static final int expanded_menu = 2131362051;
    public static final int forever = 2131362061;
    public static final int group_divider = 2131362083;
    public static final int home = 2131362099;
    public static final int icon = 2131362102;
    public static final int icon_group = 2131362103;
    public static final int image = 2131362108;
    public static final int info = 2131362119;
    public static final int italic = 2131362124;
    /**
     * line1 and line3 take adjacent values, 2131362203 and 2131362204, so a gap in a name's digits
     * does not show up as a gap in the values.
     */
    public static final int line1 = 2131362203;
    public static final int line3 = 2131362204;
    /**
     * listMode sorts before list_item because uppercase M comes before the underscore in ASCII,
     * and its value 2131362210 is one below list_item's 2131362211.
     */
    public static final int listMode = 2131362210;
    public static final int list_item = 2131362211;
    public static final int message = 2131362246;
    public static final int multiply = 2131362252;
    public static final int none = 2131362261;
    public static final int normal = 2131362262;
    public static final int notification_background = 2131362263;
    public static final int notification_main_column = 2131362264;
    public static final int notification_main_column_container = 2131362265;
    /**
     * Names that read as a pair need not be close: off is 2131362266 and on 2131362270, while
     * checked at 2131361959 and unchecked at 2131362562 lie 603 apart, since sort order alone
     * fixes the values.
     */
    public static final int off = 2131362266;
    public static final int on = 2131362270;
    public static final int parentPanel = 2131362283;
    public static final int progress_circular = 2131362303;
    public static final int progress_horizontal = 2131362304;
    public static final int radio = 2131362306;
    public static final int right_icon = 2131362335;
    public static final int right_side = 2131362336;
    public static final int screen = 2131362346;
    public static final int scrollIndicatorDown = 2131362350;
    public static final int scrollIndicatorUp = 2131362351;
    public static final int scrollView = 2131362352;
    /**
     * The ten search_ names take the ten unbroken values 2131362356 to 2131362365, and
     * select_dialog_listview continues at 2131362366.
     */
    public static final int search_badge = 2131362356;
    public static final int search_bar = 2131362357;
    public static final int search_button = 2131362358;
    public static final int search_close_btn = 2131362359;
    public static final int search_edit_frame = 2131362360;
    public static final int search_go_btn = 2131362361;
    public static final int search_mag_icon = 2131362362;
    public static final int search_plate = 2131362363;
    public static final int search_src_text = 2131362364;
    public static final int search_voice_btn = 2131362365;
    public static final int select_dialog_listview = 2131362366;
    public static final int shortcut = 2131362372;
    public static final int spacer = 2131362383;
    public static final int split_action_bar = 2131362384;
    public static final int src_atop = 2131362388;
    public static final int src_in = 2131362389;
    public static final int src_over = 2131362390;
    public static final int submenuarrow = 2131362397;
    public static final int submit_area = 2131362398;
    public static final int tabMode = 2131362405;
    /**
     * The eight tag_ names likewise take 2131362413 to 2131362420 without a break, and text
     * through textSpacerNoTitle carry on from 2131362421 to 2131362424.
     */
    public static final int tag_accessibility_actions = 2131362413;
    public static final int tag_accessibility_clickable_spans = 2131362414;
    public static final int tag_accessibility_heading = 2131362415;
    public static final int tag_accessibility_pane_title = 2131362416;
    public static final int tag_screen_reader_focusable = 2131362417;
    public static final int tag_transition_group = 2131362418;
    public static final int tag_unhandled_key_event_manager = 2131362419;
    public static final int tag_unhandled_key_listeners = 2131362420;
    public static final int text = 2131362421;
    public static final int text2 = 2131362422;
    public static final int textSpacerNoButtons = 2131362423;
    public static final int textSpacerNoTitle = 2131362424;
    public static final int time = 2131362436;
    /**
     * title, titleDividerNoCustom and title_template show the ASCII order again, uppercase D
     * before the underscore, with values 2131362445, 2131362446 and 2131362448.
     */
    public static final int title = 2131362445;
    public static final int titleDividerNoCustom = 2131362446;
    public static final int title_template = 2131362448;
    public static final int topPanel = 2131362457;
    public static final int unchecked = 2131362562;
    public static final int uniform = 2131362563;
    public static final int up = 2131362565;
    /**
     * wrap_content holds the highest value, 2131362593, which is 783 above the lowest, so the 142
     * names here are spread thinly over that range.
     */
    public static final int wrap_content = 2131362593;

}
