/*
 * Defines the string keys under which label values are named, grouped by the reporting formats
 * that use them. As interface fields each is implicitly public, static and final, so a class can
 * use them by name or pick them up by implementing the interface. The keys in the later group are
 * much shorter, and one idea often has a key in each group, for example MEDIA_LENGTH is "ns_st_cl"
 * while RUM_MEDIA_LENGTH is "len", so a caller must take its keys from the group that matches the
 * output it builds.
 */
package uk.co.quarator.echo;

public interface EchoLabelKeys {

    // ECHO LABELS USED BY MULTIPLE IMPLEMENTATIONS
    public static final String ECHO_EVENT_NAME = "echo_event";
    /**
     * MEASUREMENT_LIB_NAME, MEASUREMENT_LIB_VERSION and ECHO_TRACE hold the same strings as the
     * constants of the same names in EchoConfigKeys, so one key string names the item both as
     * configuration and as a label; if either side changes, the two stop matching.
     */
    public static final String MEASUREMENT_LIB_NAME = "ml_name";
    public static final String MEASUREMENT_LIB_VERSION = "ml_version";
    public static final String ECHO_TRACE = "trace";

    // ECHO LABELS COMMON TO STREAMSENSE/ICHAD IMPLEMENTATIONS
    public static final String BBC_UI_ORIENTATION = "bbc_st_or";
    public static final String BBC_SCREENREADER_ENABLED = "bbc_st_sr";
    public static final String PLAYER_POPPED = "bbc_st_pop";
    public static final String PLAYER_SUBTITLED = "bbc_st_sub";
    /**
     * SCORECARD_DOMAIN_SITE is the only key in this group that starts "ns_" without the "ns_st_"
     * used by the player, playlist and media keys below.
     */
    public static final String SCORECARD_DOMAIN_SITE = "ns_site";

    public static final String BBC_APPLICATION_NAME = "app_name";
    public static final String BBC_APPLICATION_TYPE = "app_type";
    public static final String BBC_APPLICATION_VERSION = "app_version";
    public static final String BBC_COUNTER_NAME = "name";

    public static final String BBC_VISITOR_ID = "istats_visitor_id";
    public static final String BBC_ID_LOGGED_IN = "bbc_identity";
    public static final String EVENT_MASTER_BRAND = "event_master_brand";
    public static final String BBC_SITE = "bbc_site";
    public static final String IPLAYER_STATE = "iplayer_state";
    public static final String STORE_ED_TYPE = "store_ed_type";
    public static final String IPLAYER_AVAIL = "iplayer_avail";
    public static final String STORE_REFERRAL = "store_referral";
    public static final String BBC_HASHED_ID = "bbc_hid";

    /**
     * These four describe the event itself rather than the player or the media, and two of them
     * use the "ns_st_" prefix while the two user action keys do not.
     */
    public static final String EVENT_TRIGGERED_BY_USER = "ns_st_ui";
    public static final String STREAMSENSE_CUSTOM_EVENT_TYPE = "ns_st_ev";
    public static final String USER_ACTION_TYPE = "action_type";
    public static final String USER_ACTION_NAME = "action_name";

    public static final String PLAYLIST_END = "ns_st_pe";
    public static final String REWIND_FF_RATE = "ffrw_rate";

    public static final String PLAYER_NAME = "ns_st_mp";
    public static final String PLAYER_VERSION = "ns_st_mv";
    public static final String PLAYER_WINDOW_STATE = "ns_st_ws";
    public static final String PLAYER_VOLUME = "ns_st_vo";

    public static final String PLAYLIST_NAME = "ns_st_pl";
    public static final String PLAYLIST_CLIP_COUNT = "ns_st_cp";
    public static final String PLAYLIST_LENGTH = "ns_st_ca";

    /**
     * The media identifier keys here line up by name with the version, episode, clip and service
     * ids a Media object holds, each under its own label rather than one shared id key.
     */
    public static final String MEDIA_PID = "ns_st_ci";
    public static final String MEDIA_LENGTH = "ns_st_cl";
    public static final String MEDIA_BITRATE = "ns_st_br";
    public static final String MEDIA_STREAM_TYPE = "ns_st_ty";
    public static final String MEDIA_IS_LIVE = "ns_st_li";
    public static final String MEDIA_EPISODE_ID = "episode_id";
    public static final String MEDIA_CLIP_ID = "clip_id";
    public static final String MEDIA_VERSION_ID = "version_id";
    public static final String MEDIA_SERVICE_ID = "service_id";
    public static final String MEDIA_CLIP_NUMBER = "ns_st_cn";
    public static final String MEDIA_PART_NUMBER = "ns_st_pn";
    public static final String MEDIA_TOTAL_PARTS = "ns_st_tp";
    public static final String MEDIA_MEDIUM = "bbc_st_med";
    public static final String MEDIA_LIVE_OR_ONDEMAND = "bbc_st_lod";
    public static final String AMBIGUOUS_ID = "ambig_ci";
    public static final String MEDIA_FORM = "bbc_st_mf";
    public static final String MEDIA_RETRIEVAL_TYPE = "bbc_st_ret";
    public static final String MEDIA_SCHEDULE_INDICATOR = "bbc_st_sch";
    public static final String MEDIA_CODEC = "bbc_st_co";
    public static final String MEDIA_CDN = "bbc_st_cdn";
    public static final String LANGUAGE ="language";

    public static final String BBC_STORE_STATE = "bbc_store_pf";
    public static final String BBC_STORE_EDITORIAL = "bbc_store_ed";
    public static final String BBC_STORE_AVAILABILITY = "bbc_store_fr";
    public static final String BBC_STORE_SOURCE = "bbc_store_src";




    // ECHO LABELS COMMON TO CHEETAH/SPRING IMPLEMENTATIONS
    public static final String RUM_API_VERSION = "cv";
    /**
     * From here the keys are one to four characters long, so a label set built from this group
     * stays small but a wrong constant is harder to spot by its value.
     */
    public static final String RUM_CLIENT_TIMESTAMP = "ts";
    public static final String RUM_PRODUCT_NAME = "p";
    /**
     * RUM_EVENT_ID and RUM_DEVICE_ID are the near-identical "id" and "id2"; choose by the constant
     * name, since a swap still produces a plausible key.
     */
    public static final String RUM_EVENT_ID = "id";
    public static final String RUM_DEVICE_ID = "id2";
    public static final String RUM_SESSION_ID = "sid";
    public static final String RUM_DISARDED_EVENT_COUNT = "de";
    public static final String RUM_USER_LABEL_BLOCK = "l";
    public static final String RUM_EVENT_DATA_BLOCK = "data";
    
    /**
     * RUM_MEDIA_PLAYHEAD has no counterpart in the earlier group, while MEDIA_CODEC and the
     * separate episode, clip, version and service id keys have none here.
     */
    public static final String RUM_MEDIA_CONTENT_ID = "pid";
    public static final String RUM_MEDIA_TYPE = "mt";
    public static final String RUM_MEDIA_ON_DEMAND = "od";
    public static final String RUM_MEDIA_RETRIEVAL_TYPE = "ret";
    public static final String RUM_MEDIA_LENGTH = "len";
    public static final String RUM_MEDIA_BITRATE = "br";
    public static final String RUM_MEDIA_CDN = "cdn";
    public static final String RUM_MEDIA_PLAYHEAD = "pos";
    
    public static final String RUM_USER_ACTION_TYPE = "uat";
    public static final String RUM_USER_ACTION_NAME = "uan";
    
    public static final String RUM_COUNTER_NAME = "cn";
    
    public static final String RUM_ERROR_MSG = "m";
    public static final String RUM_ERROR_FILE = "file";
    public static final String RUM_ERROR_LINE = "line";

    public static final String RUM_EVENTS_ARRAY = "events";
    
    /**
     * Their strings differ from every RUM key above, so either can sit in one label set alongside
     * RUM keys without one overwriting the other.
     */
    public static final String SPRING_STREAM_TYPE_KEY = "stream";    
    public static final String SPRING_CONTENT_ID_KEY = "cq";

}
