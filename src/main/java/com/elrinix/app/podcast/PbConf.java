/*
 * Holds app-wide static configuration: endpoint and credentials read from a native library, time
 * units, cache and timeout settings, key and broadcast names, database versions and relative API
 * paths. Because every member is static, the first use of the class loads the library and makes
 * the native lookups before any value can be read. Several settings are non-final statics, so code
 * can reassign them at runtime and every reader sees the change.
 */
package com.elrinix.app.podcast;

import android.os.Build;

public class PbConf {

    // native library supplying the base URL and API credentials
    static {
        // Static initializers run in textual order, so this load comes before the BASE_URL,
        // API_KEY and API_PWD initializers that call the native methods; if it came after them,
        // class initialization would fail.
        System.loadLibrary("pbconfig");
    }

    public static final String OS = "android";
    public static final String BASE_URL = baseUrl(0);
    /**
     * The isDebug argument is false for both the key and the secret.
     */
    public static final String API_KEY = apiKey(false);
    public static final String API_PWD = apiSec(false);
    public static final String OS_VERSION = Build.VERSION.RELEASE;
    public static final String DEVICE_NAME = Build.MODEL;

    /**
     * These are millisecond units: MIN is 60,000, HOUR 3,600,000 and DAY 86,400,000. Each step
     * multiplies an existing long, so YEAR (365 days, 31,536,000,000) does not overflow int
     * arithmetic.
     */
    public static final long MIN = 60*1000;
    public static final long HOUR = 60*MIN;
    public static final long DAY = 24*HOUR;
    public static final long YEAR = 365*DAY;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    public static final long DISK_CACHE_MAX = 20 * 1024 * 1024;
    public static final String DEFAULT_EXT = "epi";

    public static final String API_SCOPE = "mobile_app";

    public static final String IMGLOADER_AGENT = "PodcastApp/Android redcast 1.0.0 +  (http://podcastapp.example)";
    public static final String PLAYER_AGENT = "PodcastApp/Android redcast 1.0.0 (http://podcastapp.example)";

    public static final String EPISODE_DELETED_ACTION = "com.elrinix.app.redcast.episode_delelted_action";
    public static final String MY_PDC_DIR = "Android/data/com.elrinix.app.redcast/mypodcast";

    public static final int DEFAULT_AUTO_DOWNLOADS_COUNT = 3;

    /**
     * Integer.MAX_VALUE means any int count compares at or below this cap.
     */
    public static final int MAX_UNPLAYED_COUNT = Integer.MAX_VALUE;

    public static final String SP_NAME = "com_elrinix_app_singlepodcast";
    public static final String ELRINIX_DIR = "Android/data/com.elrinix.app.redcast/media_files";

    /**
     * Templates with one %s slot, so each substituted value produces its own key.
     */
    public static final String DL_PROGRESS_KEY = "%s.dl.progress";
    public static final String RELATED_PDC_KEY = "com.elrinix.related.pdc.%s";

    public static final String DB_NAME = "podcast.db";

    /**
     * This interval and PODCAST_UPDATE_INTERVAL are both one hour, but in different units: 3600
     * seconds here and 3,600,000 milliseconds below.
     */
    public static long BG_SYNC_INTERVAL = 60*60; // in seconds
    public static long PODCAST_UPDATE_INTERVAL = HOUR; // in millis

    public static int CHANNEL_LIST_TIMEOUT = 30 * 60;
    /**
     * 7*24*3600 = 604,800, one week when read as seconds, like the 1800 values nearby.
     */
    public static int FOLLOWING_LIST_TIMEOUT = 7*24*3600;

    public static int COMPANY_CATEGORY_TIMEOUT = 1800;

    public static int EPISODE_COMMENTS_CACHE_TIME = 1800; // seconds

    public static final String DEVICE_TYPE = "android";

    /**
     * DbUpgradeHelper holds five statements and accepts a newVersion of at most 5, so a new
     * version added here needs a matching statement there.
     */
    public static final int DB_VERSION_START = 1;
    public static final int DB_VERSION_2 = 2;
    public static final int DB_VERSION_3 = 3;
    public static final int DB_VERSION_4 = 4;
    public static final int DB_VERSION_5 = 5;

    /**
     * 30000 is 30 seconds in the millisecond units used by MIN.
     */
    public static final int SEEK_STEP = 30000;

    public static final String LOGIN_BROADCAST = "com.elrinix.login.broadcast";

    public static final String DOWNLOADED_EPISODE_DEL = "com.elrinix.pb.deldownloadedepisode";

    public static final String CACHE_PB_TAB_ALL_ASCENDING = "com.elrinix.pb.tab.all.ascending.%s";
    public static final String CACHE_PB_TAB_DOWNLOAD_ASCENDING = "com.elrinix.pb.tab.download.ascending.%s";

    public static final int SIGNUP_MIN_PWD_LEN = 8;

    /**
     * These paths are relative and have no host. Segments in braces, such as {podcast_id}, are
     * placeholders to be replaced with ids.
     */
    public static final String URL_TOKEN = "oauth/token";
    public static final String URL_COMPANY_PODCASTS = "podcast/myCompanyPodcasts";
    public static final String URL_EPISODE_IDS = "podcasts/{podcast_id}/episodeIdList";
    public static final String URL_EPISODES_ID_LIST = "podcasts/{podcast_id}/episodeIdListV2";
    public static final String URL_PODCAST_EPISODE = "podcasts/{podcast_id}/episodes";
    public static final String URL_REFRESH_TOKEN = "oauth/refresh";
    public static final String URL_LOGIN = "users/login";
    public static final String URL_SIGN_UP = "users/signup";
    public static final String URL_GUEST_SIGNUP = "users/guestSignup";
    public static final String URL_FORGET_PASSWORD = "users/retrieve";

    public static final String URL_LIKE = "episodes/{epiId}/{like}";
    public static final String URL_STATS_V2 = "users/androidEpisodeStatsV2";

    public static final String URL_PODCAST_INFO = "podcasts/{podcast_id}";
    public static final String URL_EPISODES_LIST_BY_IDS = "episode/list";
    public static final String URL_EPISODE_INFO = "episodes/{episode_id}";
    public static final String URL_FOLLOW = "podcasts/{pdcId}/follow";
    public static final String URL_UNFOLLOW = "podcasts/{pdcId}/unfollow";
    public static final String URL_PODCASTIDS = "users/checkfollowing";
    public static final String URL_PODCASTS_UPDATE = "podcasts/update";
    public static final String URL_PODCASTS_CATES = "company/categoryPodcasts";
    /**
     * URL_HOMEPAGE and URL_COMPANY_CATES hold the same path.
     */
    public static final String URL_HOMEPAGE = "company/categories";
    public static final String URL_COMPANY_CATES = "company/categories";
    public static final String URL_EPISODE_SEARCH = "episode/companysearch";


    public static final String URL_LIKE_COMMENT = "episodeComments/{comment_id}/like";
    public static final String URL_UNLIKE_COMMENT = "episodeComments/{comment_id}/unlike";
    public static final String URL_DELETE_COMMENT = "episodeComments/{comment_id}/delete";
    public static final String URL_CREATE_COMMENT = "episodeComments/create";
    public static final String URL_BLOCK_COMMENT = "episodeComments/{comment_id}/block";
    public static final String URL_UPDATE_DEVICE_TOKEN= "users/companyDevice";
    public static final String URL_EPI_COMMENTS = "episodeComments";

    public static final String CACHE_LIKED_COMMENT_ID_LIST_KEY = "com.elrinix.likedcomment.ids.list";

    /**
     * 30*60*1000 = 1,800,000 is the millisecond form of the 1800-second timeouts above, so readers
     * must not compare the two without converting.
     */
    public static long HOMEPAGE_TIMEOUT = 30*60*1000; // expire time

    /**
     * These methods are implemented in the pbconfig library loaded above. This class uses only
     * index 0 for baseUrl.
     */
    public static native String baseUrl(int i);
    public static native String apiKey(boolean isDebug);
    public static native String apiSec(boolean isDebug);

    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_PDF = "pdf";

    /**
     * A comma-separated list of file extensions, each with its leading dot.
     */
    public static final String AUDIO_FORMAT_SUPPORTED = ".mp3,.m4a";

    public static final String GCM_REGISTRATION_COMPLETE = "com.elrinix.app.redcast.gcm_registration_complete";

}
