/*
 * Describes one podcast episode in two roles: Gson fills the server fields from JSON, and xUtils
 * maps the same class to the Episode table, keyed by the server id. The device-only fields record
 * likes, playback and a download, with state, fileLength, progress, fileSavePath, fileName and
 * downloadAt set as a download runs. Their getters let other code follow a download's progress and
 * find the saved file. Because the class is Serializable, an episode is passed whole to another
 * component, including these local fields. The id is not generated, so saving an episode whose id
 * is already in the table addresses that row.
 */
package com.elrinix.app.podcast.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;

/**
 * Row of the "Episode" table, parsed from the API by Gson and passed in Intents. The fields from
 * state on are kept on the device only; state goes through HttpHandlerStateConverter and starts
 * as NULL (not downloaded).
 */
@Table(name = "Episode")
public class Episode implements Serializable {
    @Id
    @NoAutoIncrement
    private String id;
    @Column(column = "id_tag")
    private String id_tag;
    @Column(column = "podcast_id")
    private String podcast_id;
    @Column(column = "podcast_id_tag")
    private String podcast_id_tag;
    @Column(column = "title")
    private String title;
    @Column(column = "logo")
    private String logo;
    @Column(column = "large_logo")
    private String large_logo;
    @Column(column = "content")
    private String content;
    @Column(column = "media_url")
    private String media_url;
    @Column(column = "media_type")
    private String media_type;
    /** Seconds, as a numeric string. */
    @Column(column = "duration")
    private String duration;
    /** Publish time as a numeric string; ordered by in the table. */
    @Column(column = "publish_time")
    private String publish_time;
    @Column(column = "share_link")
    private String share_link;
    @Column(column = "comments_count")
    private int comments_count;
    @Column(column = "liked_count")
    private int liked_count;
    /** 1 when liked, else 0. */
    @Column(column = "is_like")
    private int is_like;
    @SerializedName("is_premium")
    @Column(column = "is_premium")
    private boolean premium;

    /**
     * Written only through its setter, with no getter, so in the shown code it is read back only
     * by the table mapping.
     */
    @Column(column = "like_timestamp")
    private long like_timestamp;
    @Column(column = "is_played")
    private boolean is_played;
    @Column(column = "play_timestamp")
    private long play_timestamp;
    /**
     * Set to true by PodcastEpisodeAdapter.markEpisodeCompleted on the adapter's own copy of the
     * episode.
     */
    @Column(column = "playedCompleted")
    private boolean playedCompleted;
    /**
     * The class has only the default constructor, so Gson runs this initializer as well, and
     * parsed episodes also start as State.NULL.
     */
    @Column(column = "state")
    private HttpHandler.State state = HttpHandler.State.NULL;
    /**
     * Together with progress, gives the download fraction: progress 250 of a fileLength of 1000 is
     * 25%.
     */
    @Column(column = "fileLength")
    private long fileLength;
    @Column(column = "progress")
    private long progress;
    /**
     * Where the downloaded file is written; fileName has only a setter, so it is read back only
     * through the table.
     */
    @Column(column = "fileSavePath")
    private String fileSavePath;
    @Column(column = "fileName")
    private String fileName;
    /**
     * Setter-only, and its unit is whatever the caller passes.
     */
    @Column(column = "downloadAt")
    private long downloadAt;
    /** Added by DbUpgradeHelper (version 4 to 5); kept so new and upgraded tables match. */
    @Column(column = "updateAt")
    private long updateAt;

    public String getId() {
        return id;
    }

    public String getId_tag() {
        return id_tag;
    }

    public String getPodcast_id() {
        return podcast_id;
    }

    public String getPodcast_id_tag() {
        return podcast_id_tag;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getLarge_logo() {
        return large_logo;
    }

    public String getContent() {
        return content;
    }

    public String getMedia_url() {
        return media_url;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getDuration() {
        return duration;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getShare_link() {
        return share_link;
    }

    public int getComments_count() {
        return comments_count;
    }

    public int getLiked_count() {
        return liked_count;
    }

    /**
     * liked_count and is_like have separate setters that don't keep each other in step, so a
     * caller that changes one must change the other itself.
     */
    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setLike_timestamp(long like_timestamp) {
        this.like_timestamp = like_timestamp;
    }

    public void setIs_played(boolean is_played) {
        this.is_played = is_played;
    }

    public void setPlay_timestamp(long play_timestamp) {
        this.play_timestamp = play_timestamp;
    }

    public boolean isPlayedCompleted() {
        return playedCompleted;
    }

    public void setPlayedCompleted(boolean playedCompleted) {
        this.playedCompleted = playedCompleted;
    }

    /**
     * Not null unless setState(null) is called; even then the converter writes null as
     * State.NULL's value.
     */
    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadAt(long downloadAt) {
        this.downloadAt = downloadAt;
    }

    @Override
    public String toString() {
        // Leaves out content, the logos, share_link, comments_count, the timestamps and fileName.
        return "Episode{id='" + id + "', id_tag='" + id_tag + "', podcast_id='" + podcast_id
                + "', title='" + title + "', media_url='" + media_url + "', media_type='" + media_type
                + "', duration='" + duration + "', publish_time='" + publish_time
                + "', liked_count=" + liked_count + ", is_like=" + is_like + ", premium=" + premium
                + ", is_played=" + is_played + ", playedCompleted=" + playedCompleted
                + ", state=" + state + ", fileLength=" + fileLength + ", progress=" + progress
                + ", fileSavePath='" + fileSavePath + "'}";
    }
}
