/*
 * Declares every server call as a Retrofit method, and ApiClient.getApi() supplies the
 * implementation. Methods returning Observable go through the RxJava adapter: they send their
 * request each time they are subscribed and report non-2xx replies as HttpException. Methods
 * returning Call are run by the caller, either with execute on the current thread or with enqueue.
 * @Path values replace the matching braces in the PbConf URL, and methods with @Url ignore the
 * base URL.
 */
package com.elrinix.app.podcast.http;

import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.model.HomePageResult;
import com.elrinix.app.podcast.model.PodcastIdListResult;
import com.elrinix.app.podcast.model.TokenInfo;
import com.elrinix.app.podcast.model.json.CommentResult;
import com.elrinix.app.podcast.model.json.CommonBean;
import com.elrinix.app.podcast.model.json.EpisodeIdV2Result;
import com.elrinix.app.podcast.model.json.EpisodeIds;
import com.elrinix.app.podcast.model.json.EpisodeList;
import com.elrinix.app.podcast.model.json.EpisodeObject;
import com.elrinix.app.podcast.model.json.FollowingPodcast;
import com.elrinix.app.podcast.model.json.PodcastInfo;
import com.elrinix.app.podcast.model.json.PodcastsList;
import com.elrinix.app.podcast.model.json.SendCommentResult;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The podcast API, relative to PbConf.BASE_URL. Null arguments are left out of the request.
 */
public interface ApiService {

    /**
     * Form-encoded, so the password travels in the request body, not the URL; Gson parses the
     * reply into TokenInfo.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_LOGIN)
    Observable<TokenInfo> login(@Field("email") String email, @Field("password") String password,
                                @Field("scope") String scope, @Field("os") String os,
                                @Field("device_token") String deviceToken, @Field("device_name") String deviceName,
                                @Field("device_type") String deviceType, @Field("os_version") String osVersion);

    /**
     * Takes the eight login fields in the same order as login, plus uuid and device_serial.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_SIGN_UP)
    Observable<TokenInfo> signUp(@Field("email") String email, @Field("password") String password,
                                 @Field("scope") String scope, @Field("os") String os,
                                 @Field("device_token") String deviceToken, @Field("device_name") String deviceName,
                                 @Field("device_type") String deviceType, @Field("os_version") String osVersion,
                                 @Field("uuid") String uuid, @Field("device_serial") String deviceSerial);

    /**
     * Same fields as signUp without the password.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_GUEST_SIGNUP)
    Observable<TokenInfo> guestSignup(@Field("email") String email,
                                      @Field("scope") String scope, @Field("os") String os,
                                      @Field("device_token") String deviceToken, @Field("device_name") String deviceName,
                                      @Field("device_type") String deviceType, @Field("os_version") String osVersion,
                                      @Field("uuid") String uuid, @Field("device_serial") String deviceSerial);

    /**
     * Returns only a CommonBean, not a token.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_FORGET_PASSWORD)
    Observable<CommonBean> forgetPwd(@Field("email") String email);

    @FormUrlEncoded
    @POST(PbConf.URL_REFRESH_TOKEN)
    Observable<TokenInfo> refreshToken(@Field("refresh_token") String refreshToken);

    /**
     * Same endpoint and field as refreshToken, but returned as a Call that the caller can execute
     * on the current thread instead of subscribing.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_REFRESH_TOKEN)
    Call<TokenInfo> refreshTokenSync(@Field("refresh_token") String refreshToken);

    /**
     * Sends device_id where signUp sends uuid and device_serial; the reply is again a TokenInfo.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_UPDATE_DEVICE_TOKEN)
    Observable<TokenInfo> updateGcmToken(@Field("device_token") String deviceToken, @Field("os") String os,
                                         @Field("device_id") String deviceId, @Field("device_type") String deviceType,
                                         @Field("os_version") String osVersion, @Field("device_name") String deviceName);

    /**
     * Both company listings return the same PodcastsList shape, filtered by company code here and
     * by category id in the next method.
     */
    @GET(PbConf.URL_COMPANY_PODCASTS)
    Call<PodcastsList> requestCompanyPodcast(@Query("company_code") String companyCode);

    @GET(PbConf.URL_PODCASTS_CATES)
    Call<PodcastsList> requestCompanyPodcastByCategory(@Query("category_id") String categoryId);

    @GET(PbConf.URL_HOMEPAGE)
    Call<HomePageResult> getHomePage();

    @GET(PbConf.URL_PODCAST_INFO)
    Observable<PodcastInfo> getPdcInfo(@Path("podcast_id") String podcastId, @Query("id_tag") String idTag);

    /**
     * Synchronous twin of getPdcInfo: same URL and query, returned as a Call.
     */
    @GET(PbConf.URL_PODCAST_INFO)
    Call<PodcastInfo> getPdcInfoSync(@Path("podcast_id") String podcastId, @Query("id_tag") String idTag);

    /**
     * The podcast with only its newest limit episodes.
     */
    @GET(PbConf.URL_PODCAST_EPISODE)
    Call<PodcastInfo> getPdcEpisodesSync(@Path("podcast_id") String podcastId, @Query("id_tag") String idTag,
                                     @Query("limit") int limit, @QueryMap Map<String, String> params);

    @GET(PbConf.URL_EPISODE_IDS)
    Call<EpisodeIds> getEpisodeIdsByPdcId(@Path("podcast_id") String podcastId);

    /**
     * Unlike getEpisodeIdsByPdcId, this one also sends id_tag and parses the reply into
     * EpisodeIdV2Result.
     */
    @GET(PbConf.URL_EPISODES_ID_LIST)
    Call<EpisodeIdV2Result> reqEpisodesIdList(@Path("podcast_id") String podcastId, @Query("id_tag") String idTag);

    /**
     * @param idsJson a JSON array of episode ids
     */
    @FormUrlEncoded
    @POST(PbConf.URL_EPISODES_LIST_BY_IDS)
    Call<EpisodeList> reqEpisodesListByIds(@Field("ids") String idsJson);

    /**
     * Fetches one episode by id, sends id_tag like the podcast calls, and is run by the caller as
     * a Call.
     */
    @GET(PbConf.URL_EPISODE_INFO)
    Call<EpisodeObject> requestEpisodeSync(@Path("episode_id") String episodeId, @Query("id_tag") String idTag);

    /**
     * offset and page_size are primitive ints, so they are always in the query, even when 0; only
     * keywords and company_code can be left out.
     */
    @GET(PbConf.URL_EPISODE_SEARCH)
    Observable<EpisodeList> searchEpisode(@Query("keywords") String keywords, @Query("offset") int offset,
                                          @Query("page_size") int pageSize, @Query("company_code") String companyCode);

    /**
     * @param like "like" or "unlike"
     */
    @FormUrlEncoded
    @POST(PbConf.URL_LIKE)
    Observable<CommonBean> toggleLikeEpi(@Path("epiId") String episodeId, @Field("id_tag") String idTag,
                                         @Path("like") String like);

    /**
     * followPdc and unfollowPdc differ only in URL: both put the podcast id into the path and send
     * id_tag in the form.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_FOLLOW)
    Call<CommonBean> followPdc(@Path("pdcId") String podcastId, @Field("id_tag") String idTag);

    @FormUrlEncoded
    @POST(PbConf.URL_UNFOLLOW)
    Call<CommonBean> unfollowPdc(@Path("pdcId") String podcastId, @Field("id_tag") String idTag);

    /**
     * Has no parameters, so the only request data is the headers that ApiClient adds to every
     * call.
     */
    @GET(PbConf.URL_PODCASTIDS)
    Call<PodcastIdListResult> followingIds();

    /**
     * @param params a JSON array of UpdateParam: each podcast with the publish time of its newest
     *               stored episode
     */
    @FormUrlEncoded
    @POST(PbConf.URL_PODCASTS_UPDATE)
    Call<FollowingPodcast> updateFollowingPodcastsSync(@Field("params") String params);

    /**
     * Paged the same way as searchEpisode, with offset and page_size always sent.
     */
    @GET(PbConf.URL_EPI_COMMENTS)
    Observable<CommentResult> requestCommentsOfEpisode(@Query("offset") int offset, @Query("page_size") int pageSize,
                                                       @Query("episode_id") String episodeId, @Query("id_tag") String idTag);

    /**
     * @param replyTo the id of the comment replied to, or null
     */
    @FormUrlEncoded
    @POST(PbConf.URL_CREATE_COMMENT)
    Observable<SendCommentResult> sendOneComment(@Field("episode_id") String episodeId, @Field("id_tag") String idTag,
                                                 @Field("content") String content, @Field("parent_id") String replyTo);

    /**
     * deleteOneComment and blockOneComment both take the comment id in the path and the reason in
     * the form, and differ only in URL.
     */
    @FormUrlEncoded
    @POST(PbConf.URL_DELETE_COMMENT)
    Observable<CommonBean> deleteOneComment(@Path("comment_id") String commentId, @Field("reason") String reason);

    @FormUrlEncoded
    @POST(PbConf.URL_BLOCK_COMMENT)
    Observable<CommonBean> blockOneComment(@Path("comment_id") String commentId, @Field("reason") String reason);

    /**
     * @param url the full URL (engagement_url), not relative to the base URL
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> uploadsStats(@Url String url, @FieldMap Map<String, String> params);

    @Streaming
    @GET
    Call<ResponseBody> downloadEpisode(@Url String fileUrl);
}
