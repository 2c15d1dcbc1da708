package uk.co.quarator.echo;

/**
 * Configuration keys used by clients.
 */
public interface EchoConfigKeys {
    /** Tells you if echo is enabled */
    public static final String ECHO_ENABLED = "enabled";
    /** Tells you if echo is in debugging mode */
    public static final String ECHO_DEBUG = "debug";
    /** Tells you  if echo is in trace mode */
    public static final String ECHO_TRACE = "trace";
    /** Tells you the client measurement library name */
    public static final String MEASUREMENT_LIB_NAME = "ml_name";
    /** Tells you the client measurement library version */
    public static final String MEASUREMENT_LIB_VERSION = "ml_version";
    /** Tells you the client device id */
    public static final String ECHO_DEVICE_ID = "device_id";
    /** Which mode the cache is in. */
    public static final String ECHO_CACHE_MODE = "cache_mode";
    /** Tells you if Comscore reporting is enabled */
    public static final String COMSCORE_ENABLED = "comscore.enabled";
    /** Tells you your Comscore url */
    public static final String COMSCORE_URL = "comscore.url";
    /** Tells you your Comscore site code */
    public static final String COMSCORE_SITE = "comscore.site";
    /** Tells you if Comscore debugging is enabled  */
    public static final String COMSCORE_DEBUG_MODE = "comscore.debug";
    /** Tells you if RUM reporting is enabled */
    public static final String RUM_ENABLED = "rum.enabled";
    /** Tells you your RUM url */
    public static final String RUM_URL = "rum.url";
    /** Tells you if Barb reporting is enabled */
    public static final String BARB_ENABLED = "barb.enabled";
    /** Tells you your Barb site code */
    public static final String BARB_SITE_CODE = "barb.site_code";
    /** Tells you if Barb is used for offline measurement */
    public static final String BARB_OFFLINE_MEASUREMENT = "barb.offline_measurement";
}
