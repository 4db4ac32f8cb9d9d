/*
 * A podcast record that can be stored as a row of the "Podcast" table through the xUtils database
 * annotations and filled from JSON by Gson, where three fields take a different JSON key through
 * SerializedName. Fields marked Transient, such as the episode list, the category, the settings
 * and the parsed user profile, stay out of the table and live only on the object. The user profile
 * is held twice, as JSON text in a stored column and as a parsed object, and its two setters keep
 * each copy in step with the other. Two podcasts are equal when their ids match, whatever their
 * other fields hold.
 */
package com.elrinix.app.podcast.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@Table(name = "Podcast")
public class Podcast implements Serializable {
    /**
     * Primary key taken as given by the caller, not generated by the database; equals dereferences
     * it, so it must be set before a podcast is compared with another one.
     */
    @Id
    @NoAutoIncrement
    private String id;
    @Column(column = "title")
    private String title;
    @Column(column = "desc")
    private String desc;
    @Column(column = "logo")
    private String logo;
    @Column(column = "large_logo")
    private String large_logo;
    @Column(column = "is_follow")
    private int is_follow;
    @Column(column = "follower_count")
    private int follower_count;
    @Column(column = "be_liked_count")
    private int be_liked_count;
    @Column(column = "is_local")
    private boolean is_local;
    @Column(column = "should_delete_after_playing")
    private boolean should_delete_after_playing;

    private int comments_count;
    @Column(column = "object")
    private String object;
    @Column(column = "patron")
    private int patron;
    @Column(column = "patron_desc")
    private String patron_desc;
    @Column(column = "patron_url")
    private String patron_url;
    /**
     * Not stored, so a podcast read back from the table has no episodes until a caller sets them.
     */
    @Transient
    private List<Episode> episodes;

    /**
     * A new object starts with its creation time in milliseconds, so a podcast built in code never
     * reports 0 here unless a caller sets it.
     */
    @Column(column = "last_update_time", defaultValue = "0")
    private long last_update_time = System.currentTimeMillis();
    @Column(column = "last_publish_time")
    private long last_publish_time;
    /**
     * JSON text form of user_profile; this is the copy that is stored, and setUserProfile parses
     * it into the object form.
     */
    @Column(column = "userProfile")
    private String userProfile;
    @Column(column = "hits_count")
    private int hits_count;
    @Column(column = "id_tag")
    private String id_tag;
    @Column(column = "subtitle")
    private String subtitle;
    @Column(column = "author")
    private String author;
    @Column
    private String feed;
    @Transient
    private String category_id;
    @Transient
    private String category_name;
    @Column(column = "sorted_order")
    private long sorted_order;
    @Transient
    private PodcastSetting podcast_settings;
    @Column(column = "unplayed_count")
    private int unplayed_count;

    /**
     * Starts true, so a podcast reports more episodes until a caller clears it; not stored, so an
     * object read back from the table also starts true.
     */
    @Transient
    private boolean episode_has_more = true;
    @Transient
    private int episode_count;
    @Transient
    private String defaultOrder = "d";

    /**
     * Gson reads the JSON key is_premium into this field; the table column uses the same name.
     */
    @SerializedName("is_premium")
    @Column(column = "is_premium")
    private boolean premium;

    /**
     * Filled from the JSON key user_is_premium_subscriber and stored under that column name.
     */
    @SerializedName("user_is_premium_subscriber")
    @Column(column = "user_is_premium_subscriber")
    private boolean premiumSubscriber;

    @SerializedName("premium_purchase_url")
    @Column(column = "premium_purchase_url")
    private String premiumPurchaseUrl;

    /**
     * Parsed form of userProfile, not stored; after a load from the table it is filled only by
     * calling setUserProfile with the stored text.
     */
    @Transient
    private UserProfile user_profile;

    @Override
    public boolean equals(Object obj) {
        // The same instance is always equal to itself, even when its id is null.
        if (this == obj) return true;
        // Requires the exact class, so a subclass instance never equals a Podcast, which keeps the
        // comparison symmetric.
        if (obj == null || Podcast.class != obj.getClass()) return false;
        Podcast podcast = (Podcast)obj;
        // Only the ids are compared, so an old copy and a freshly fetched copy of the same podcast
        // are equal even when their titles or counts differ.
        return id.equals(podcast.getId());
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to match equals; a null id does not throw here and hashes to 31, the
        // value Objects.hash gives for a single null element.
        return Objects.hash(id);
    }

    public String getAuthor() {
        return author;
    }

    public int getBe_liked_count() {
        return be_liked_count;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getComments_count() {
        return comments_count;
    }

    public String getDefaultOrder() {
        return defaultOrder;
    }

    public String getDesc() {
        return desc;
    }

    public int getEpisode_count() {
        return episode_count;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public String getFeed() {
        return feed;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public int getHits_count() {
        return hits_count;
    }

    public String getId() {
        return id;
    }

    public String getId_tag() {
        return id_tag;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getLarge_logo() {
        return large_logo;
    }

    public long getLast_publish_time() {
        return last_publish_time;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public String getLogo() {
        return logo;
    }

    public String getObject() {
        return object;
    }

    public int getPatron() {
        return patron;
    }

    public String getPatron_desc() {
        return patron_desc;
    }

    public String getPatron_url() {
        return patron_url;
    }

    public PodcastSetting getPodcast_settings() {
        return podcast_settings;
    }

    public String getPremiumPurchaseUrl() {
        return premiumPurchaseUrl;
    }

    public long getSorted_order() {
        return sorted_order;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getUnplayed_count() {
        return unplayed_count;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public UserProfile getUser_profile() {
        return user_profile;
    }

    public boolean isEpisode_has_more() {
        return episode_has_more;
    }

    public boolean isIs_local() {
        return is_local;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isPremiumSubscriber() {
        return premiumSubscriber;
    }

    public boolean isShould_delete_after_playing() {
        return should_delete_after_playing;
    }

    /**
     * Reads the same field as isIs_local; both names return is_local.
     */
    public boolean is_local() {
        return is_local;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBe_liked_count(int be_liked_count) {
        this.be_liked_count = be_liked_count;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public void setDefaultOrder(String defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEpisode_count(int episode_count) {
        this.episode_count = episode_count;
    }

    public void setEpisode_has_more(boolean episode_has_more) {
        this.episode_has_more = episode_has_more;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public void setHits_count(int hits_count) {
        this.hits_count = hits_count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_tag(String id_tag) {
        this.id_tag = id_tag;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_local(boolean is_local) {
        this.is_local = is_local;
    }

    public void setLarge_logo(String large_logo) {
        this.large_logo = large_logo;
    }

    public void setLast_publish_time(long last_publish_time) {
        this.last_publish_time = last_publish_time;
    }

    /**
     * Overwrites the creation-time value set when the object was built.
     */
    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setPatron(int patron) {
        this.patron = patron;
    }

    public void setPatron_desc(String patron_desc) {
        this.patron_desc = patron_desc;
    }

    public void setPatron_url(String patron_url) {
        this.patron_url = patron_url;
    }

    public void setPodcast_settings(PodcastSetting podcast_settings) {
        this.podcast_settings = podcast_settings;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setPremiumPurchaseUrl(String premiumPurchaseUrl) {
        this.premiumPurchaseUrl = premiumPurchaseUrl;
    }

    public void setPremiumSubscriber(boolean premiumSubscriber) {
        this.premiumSubscriber = premiumSubscriber;
    }

    public void setShould_delete_after_playing(boolean should_delete_after_playing) {
        this.should_delete_after_playing = should_delete_after_playing;
    }

    public void setSorted_order(long sorted_order) {
        this.sorted_order = sorted_order;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnplayed_count(int unplayed_count) {
        this.unplayed_count = unplayed_count;
    }

    // Keeps the stored JSON text and the parsed profile in step
    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
        // Null and the empty string both clear the parsed profile, so the two forms agree that
        // there is no profile.
        if (TextUtils.isEmpty(userProfile)) {
            this.user_profile = null;
        } else {
            // A malformed JSON string lands in the catch: the raw text stays in userProfile while
            // user_profile becomes null, so the two copies disagree from then on.
            try {
                Logger.e("=====setUserProfile=====");
                // A new Gson instance is built on each call; the field names of UserProfile decide
                // which JSON keys are read.
                this.user_profile = (new Gson()).fromJson(userProfile, UserProfile.class);
            } catch (Exception e) {
                this.user_profile = null;
                e.printStackTrace();
            }

        }
    }

    public void setUser_profile(UserProfile user_profile) {
        // The object is stored before the text is rebuilt, so it stays set even if serialising it
        // fails below.
        this.user_profile = user_profile;
        // Clearing the object also clears the stored text.
        if (user_profile == null) {
            this.userProfile = null;
        } else {
            try {
                Logger.e("=====userProfile=====");
                // If toJson throws, userProfile keeps its previous text while user_profile already
                // holds the new object.
                this.userProfile = (new Gson()).toJson(user_profile);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Quotes the string fields and prints numbers, flags and nested objects bare, using the
     * episode list's and the profile's own toString; comments_count, last_publish_time, id_tag,
     * unplayed_count, episode_count and episode_has_more are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Podcast{id='");
        builder.append(this.id);
        builder.append('\'');
        builder.append(", title='");
        builder.append(this.title);
        builder.append('\'');
        builder.append(", desc='");
        builder.append(this.desc);
        builder.append('\'');
        builder.append(", logo='");
        builder.append(this.logo);
        builder.append('\'');
        builder.append(", large_logo='");
        builder.append(this.large_logo);
        builder.append('\'');
        builder.append(", is_follow=");
        builder.append(this.is_follow);
        builder.append(", follower_count=");
        builder.append(this.follower_count);
        builder.append(", be_liked_count=");
        builder.append(this.be_liked_count);
        builder.append(", is_local=");
        builder.append(this.is_local);
        builder.append(", should_delete_after_playing=");
        builder.append(this.should_delete_after_playing);
        builder.append(", object='");
        builder.append(this.object);
        builder.append('\'');
        builder.append(", patron=");
        builder.append(this.patron);
        builder.append(", patron_desc='");
        builder.append(this.patron_desc);
        builder.append('\'');
        builder.append(", patron_url='");
        builder.append(this.patron_url);
        builder.append('\'');
        builder.append(", episodes=");
        builder.append(this.episodes);
        builder.append(", user profile = ");
        builder.append(this.user_profile);
        builder.append(", userProfile = ");
        builder.append(this.userProfile);
        builder.append(", hits_count = ");
        builder.append(this.hits_count);
        builder.append(", author = ");
        builder.append(this.author);
        builder.append(", feed = ");
        builder.append(this.feed);
        builder.append(", subtitle = ");
        builder.append(this.subtitle);
        builder.append(", category_id = ");
        builder.append(this.category_id);
        builder.append(", category_name = ");
        builder.append(this.category_name);
        builder.append(", sorted_order =");
        builder.append(this.sorted_order);
        builder.append(", last_update_time =");
        builder.append(this.last_update_time);
        builder.append(", podcast_settings=");
        builder.append(this.podcast_settings);
        builder.append(", defaultOrder=");
        builder.append(this.defaultOrder);
        builder.append(", premium=");
        builder.append(this.premium);
        builder.append(", premiumSubscriber=");
        builder.append(this.premiumSubscriber);
        builder.append(", premiumPurchaseUrl=");
        builder.append(this.premiumPurchaseUrl);
        builder.append('}');
        return builder.toString();
    }

}
