/*
 * Shared string keys, default values, message paths and shortcut codes, all static so any class
 * reads them without an instance. Most keys begin with KEY_ROOT and every PATH_ value begins with
 * KEY_PATH; values such as STOPWATCH or ZERO are codes and text fragments, not keys.
 */
package com.raldafen.watch.lib.common;

import android.graphics.Color;

public class Constants {
    public static final String KEY_COMPONENT_PLACEHOLDER_1 = "neo_key_place_1";
    public static final String KEY_COMPONENT_PLACEHOLDER_2 = "neo_key_place_2";
    public static final String KEY_COMPONENT_PLACEHOLDER_3 = "neo_key_place_3";
    public static final String KEY_COMPONENT_PLACEHOLDER_4 = "neo_key_place_4";
    /**
     * KEY_PLACEHOLDER_VALUE_n holds n − 1 as a string, so the four values "0" to "3" equal the
     * component codes STOPWATCH, PLAYER, COMPASS and STEPS further down.
     */
    public static final String KEY_PLACEHOLDER_VALUE_1 = "0";
    public static final String KEY_PLACEHOLDER_VALUE_2 = "1";
    public static final String KEY_PLACEHOLDER_VALUE_3 = "2";
    public static final String KEY_PLACEHOLDER_VALUE_4 = "3";
    /**
     * Background code 0, the code BgImageType.S_0 carries, so
     * BgImageType.getBgImageType(DEFAULT_BG) returns 0.
     */
    public static final int DEFAULT_BG = 0;
    public static final String KEY_SHOW_SHORTCUTS = "neo_show_shortcuts";
    /**
     * Boolean defaults sit next to their keys, as KEY_USE_PREMIUM_DEFAULT does below; both are
     * false.
     */
    public static final boolean KEY_SHORTCUTS_DEFAULT = false;
    public static final String KEY_BG = "neo_bg";
    public static final String KEY_USE_PREMIUM = "neo_premium";
    public static final boolean KEY_USE_PREMIUM_DEFAULT = false;
    public static final String KEY_OK_CENTER = "neo_ok_center";
    public static final String KEY_WEATHER_UNIT = "neo_weather_unit";
    public static final String KEY_CONFIG_DATA = "neo_config_data";
    public static final String KEY_LOCATION_TYPE = "neo_location_type";
    public static final String KEY_WEATHER_ICON = "neo_weather_icon";
    public static final String KEY_WEATHER_TEMP = "neo_weather_temp";
    public static final String KEY_WEATHER_TAG = "neo_weather_tag";
    public static final String KEY_WEATHER_REFRESH = "neo_weather_refresh";
    public static final String KEY_WEATHER_PROVIDER = "neo_weather_provider";
    public static final String KEY_SMALL_PEEK_CARD = "neo_small_peek_card";
    public static final String KEY_USE_INTERACTIVE = "neo_use_interactive";
    public static final String KEY_USE_TAP_INDICATOR = "neo_use_tap";
    public static final String KEY_USE_STEP_COUNTER = "neo_use_step_counter";
    public static final String KEY_USE_BATTERY = "neo_use_battery";
    public static final String KEY_USE_COMPASS_SENSOR = "neo_use_compass";
    public static final String KEY_TRANSPARENT_PEEK = "neo_transparent_peek";
    /**
     * KEY_START_WATCH_FACE and PATH_START_WATCH_FACE differ only by the leading slash, but
     * PATH_STOP_WATCH_FACE uses "destroy" in place of "stop", so it can't be built from
     * KEY_STOP_WATCH_FACE by adding a slash.
     */
    public static final String KEY_STOP_WATCH_FACE = "neo_stop_watch_face";
    public static final String KEY_START_WATCH_FACE = "neo_start_watch_face";
    public static final String KEY_FULL_AMBIENT = "neo_full_ambient";
    /**
     * Five seconds in milliseconds, the unit ScreenTimeType uses; it matches S_5, which is
     * position 1 in that list, not S_3, whose title reads Default.
     */
    public static final int DEFAULT_SCREEN_TIME = 5000;
    public static final String KEY_SCREEN_TIME = "neo_screen_time";
    /**
     * KEY_PATH is KEY_ROOT with a leading slash. KEY_IS_ENABLE_PUSH, KEY_TIME, UPDATE_COLORS and
     * SHOW_NEW_WATCHFACE don't carry the prefix, so a startsWith(KEY_ROOT) test is false for them.
     */
    public static final String KEY_ROOT = "neo_";
    public static final String KEY_PATH = "/neo_";
    public static final String KEY_USE_24H_FORMAT = "neo_use_24h_format";
    public static final String KEY_COLOR_PRESET = "neo_color_preset";
    public static final String KEY_USE_WEATHER = "neo_use_weather";
    public static final String KEY_USE_ANIMATION = "neo_use_animation";

    public static final int KEY_COLOR_PRESET_DEFAULT = 0;
    public static final String KEY_DATE_FORMAT = "neo_key_date_format";
    public static final int KEY_DATE_FORMAT_DEFAULT = 0;

    public static final String KEY_DIGITAL = "neo_digital";

    public static final String KEY_MISSED_CALLS_NUMBER = "neo_missed_calls_number";
    public static final String KEY_MISSED_CALLS_LIST = "neo_missed_calls_list";

    /**
     * The value uses a hyphen before "number"; anything matching this key by text must use that
     * exact spelling.
     */
    public static final String KEY_UNREAD_SMS_NUMBER = "neo_unread_sms-number";
    public static final String KEY_UNREAD_SMS_LIST = "neo_unread_sms_list";

    //phone battery information
    public static final String KEY_PHONE_BATTERY_LEVEL = "neo_level";
    public static final String KEY_PHONE_BATTERY_SCALE = "neo_scale";
    public static final String KEY_PHONE_BATTERY_STATUS = "neo_status";

    public static final String KEY_LATITUDE = "neo_lat";
    public static final String KEY_LONGITUDE = "neo_lng";

    public static final String KEY_INTRO_APP_SKIP = "neo_intro_app_skipped";
    public static final String KEY_IS_UNLOCKED = "neo_premium_unlocked";

    public static final String KEY_GOOGLE_FIT_LOGGEDIN = "neo_google_fit_logged_in";

    public static final String UPDATE_BATTERY_NOW = "neo_update_battery_now";
    public static final String RETRIEVE_STEPS = "neo_retrieve_steps";

    public static final String KEY_STEPS_HISTORY = "neo_steps_history";

    public static final String KEY_FORCE_CURRENT_LOCATION = "neo_force_current_location";
    public static final String KEY_LOCKED = "neo_locked";
    public static final String KEY_LOADS_NUMBER = "neo_loads_number";
    public static final String KEY_TEXT_COLOR = "neo_text_color";
    /**
     * Color.parseColor on a six-digit "#RRGGBB" string returns an ARGB int with alpha 0xFF, so
     * this and the other color defaults are fully opaque.
     */
    public static final int DEFAULT_TEXT_COLOR_VALUE = Color.parseColor("#FFFFFF");

    public static final String KEY_BG_INTERACTIVE_COLOR = "neo_bg_interactive_color";
    public static final String KEY_BG_AMBIENT_COLOR = "neo_bg_ambient_color";
    public static final int DEFAULT_BG_INTERACTIVE_COLOR_VALUE = Color.parseColor("#63BCEC");
    public static final int DEFAULT_BG_AMBIENT_COLOR_VALUE = Color.parseColor("#FFFFFF");
    public static final String KEY_IS_ENABLE_PUSH = "enable_push";

    public static final String KEY_VIEW_OPTION = "neo_view_option";
    public static final String KEY_SMOOTH_SECOND = "neo_smooth_seconds";
    public static final String KEY_WATCH_HANDS = "neo_watch_hands";
    public static final String KEY_WATCH_HANDS_VALUE = "0";

    /**
     * Key under which WeatherUtil stores and reads the serialized CurrentWeatherData object.
     */
    public static final String KEY_WEATHER_DATA = "neo_weather_data";
    public static final String PATH_LOCATION = "/neo_location";
    public static final String PATH_STOP_WATCH_FACE = "/neo_destroy_watch_face";
    public static final String PATH_START_WATCH_FACE = "/neo_start_watch_face";

    public static final String KEY_WEATHER_LAST_UPDATE = "neo_weather_last_update";
    public static final String LAST_STEPS_COUNT = "neo_last_step_count";
    public static final String LAST_STEPS_TIME = "neo_last_step_count_time";
    public static final String LAST_TOTAL_STEPS_COUNT = "neo_last_total_step_count";

    public final static String DEFAULT_WEATHER_PROVIDER = "YR";
    public final static String AUTOMATIC_LOCATION_TYPE = "neo_automatic";

    public final static String SELECTED_CITY = "neo_selected_city";
    public final static String SELECTED_LOCATION_TYPE = "neo_selected_location";
    public static final String SHOW_INFO_DIALOG = "neo_show_info_dialog";
    public static final String KEY_TIME = "time";

    /**
     * Short text fragments; DEGREE includes its own leading space, so concatenating 22 and DEGREE
     * yields "22 °".
     */
    public final static String DASH = "-";
    public final static String PERCENT = "%";
    public final static String DEGREE = " °";
    public final static String EMPTY_SPACE = " ";
    public final static String AM = "AM";
    public final static String PM = "PM";
    public final static String ZERO = "0";
    public final static String COLON = ":";

    public final static String PATH_BATTERY_DATA = "/neo_battery_data";
    public final static String PATH_CHECK_STEPS = "/neo_check_steps";
    public final static String PATH_ALL_DATA = "/neo_all_data";
    public final static String PATH_CONFIG_DATA = "/neo_config_data";
    public final static String PATH_UPDATE_WEATHER_ON_PHONE = "/neo_update_weather_on_phone";

    public final static String PATH_COMMAND_PLAYER_FF = "/neo_command_player_ff";
    public final static String PATH_COMMAND_PLAYER_REWIND = "/neo_command_player_rewind";
    public final static String PATH_COMMAND_PLAYER_START_STOP = "/neo_command_player_start_stop";
    public final static String PATH_VOLUME_DOWN = "/neo_volume_down";
    public final static String PATH_VOLUME_UP = "/neo_volume_up";

    /**
     * Component codes kept as decimal strings "0" to "11"; compare them with equals rather than
     * ==, since string identity isn't guaranteed for values built at run time.
     */
    public final static String STOPWATCH = "0";
    public final static String PLAYER = "1";
    public final static String COMPASS = "2";
    public final static String STEPS = "3";
    public final static String MUSIC = "4";
    public final static String ALARM = "5";
    public final static String KEEP = "6";
    public final static String MAPS = "7";
    public final static String HANGOUT = "8";
    public final static String TRANSLATE = "9";
    public final static String FLASHLIGHT = "10";
    public final static String TIMER = "11";
    public final static String GOOGLE_FIT = "12";
    /**
     * From here codes 12, 13 and 14 each belong to two names (GOOGLE_FIT and KEEP_SHORTCUT,
     * ALARM_SHORTCUT and AGENDA, FIND_PHONE and COLORS_SHORTCUT), so a bare value can't tell which
     * was meant; the caller must know which set it reads.
     */
    public final static String KEEP_SHORTCUT = "12";
    public final static String ALARM_SHORTCUT = "13";
    public final static String AGENDA = "13";
    public static final String FIND_PHONE = "14";
    public static final String COLORS_SHORTCUT = "14";

    /**
     * Seven-field cron string with seconds first: second 0 of every second minute, any hour, every
     * day, with day-of-week left as ? and any year.
     */
    public static final String CRON_EXPRESSION_2_MIN = "0 0/2 * 1/1 * ? *";
    public static final String UPDATE_COLORS = "UPDATE_COLORS";
    public static final String SHOW_NEW_WATCHFACE = "show_new_watchface";

    /**
     * Private and empty so the class can't be instantiated; every member is a static constant.
     */
    private Constants() {

    }
}
