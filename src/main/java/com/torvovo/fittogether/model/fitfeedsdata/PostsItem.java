/*
 * Holds one feed entry as Gson maps it from JSON: the Post itself under "post", plus the author,
 * counts, media albums and whichever optional sections the entry carries, such as a challenge,
 * group, fitspot, goal posts or event. Nested objects and lists start as null and stay null when
 * their key is absent, so callers must check each section before use. Like Post it is
 * Serializable; serializing an instance throws NotSerializableException if any non-null nested
 * object is not serializable.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.apiresponse.VideoAlbumItem;
import com.torvovo.fittogether.model.notifications.Event;

import java.io.Serializable;
import java.util.List;

public class PostsItem implements Serializable {


    @SerializedName("user")
    @Expose
    private UserInfo user = null;

    @SerializedName("video_album")
    private List<VideoAlbumItem> videoAlbum = null;

    @SerializedName("album")
    @Expose
    private String album;

    /**
     * Starts null; Gson builds a list here only when album_images appears in the JSON, and an
     * empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("album_images")
    private List<AlbumImages > albumImagesList=null;


    @Expose
    @SerializedName("fitbit")
    private Fitbit fitbit;
    @SerializedName("challenge_category")
    @Expose
    private ChallengeCategory challengeCategory;

    @Expose
    @SerializedName("group")
    private GroupItem groupItem = null;
    @SerializedName("challengeto")
    @Expose
    private List<Challengeto> challengeto = null;
    @SerializedName("post")
    @Expose
    private Post post;


    /**
     * Primitive boolean: a missing or null kudo key leaves it false.
     */
    @SerializedName("kudo")
    @Expose
    private boolean kudo;


    @SerializedName("challenges")
    @Expose
    private Challenges challenges;

    /**
     * Boxed, so null means the key was absent; unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("comment_count")
    @Expose
    private Integer commentCount;

    @Expose
    @SerializedName("kudos_count")
    private Integer kudosCount;
    /**
     * Kept as the raw JSON string; no parsing of the time happens here.
     */
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("preview")
    @Expose
    private String preview;

    @SerializedName("remaining_time")
    @Expose
    private String remainingTime;

    @Expose
    @SerializedName("goal_post")
    private List<GoalPost> goalPosts =null;

    @Expose
    @SerializedName("fitspot")
    private Fitspot fitspot;



    // keys coming with event
    @Expose
    @SerializedName("events")
    private Event event=null;

    /**
     * Starts null; when present it holds the JSON array's numbers, in their given order, as
     * Doubles.
     */
    @Expose
    @SerializedName("lat_long")
    private List<Double> latLong=null;

    /**
     * Boxed Boolean, so three states are possible: true, false, or null when the key is missing.
     */
    @Expose
    @SerializedName("attending")
    private Boolean attending;


    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public boolean isKudo() {
        return kudo;
    }

    public void setKudo(boolean kudo) {
        this.kudo = kudo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setChallengeCategory(ChallengeCategory challengeCategory) {
        this.challengeCategory = challengeCategory;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setFitbit(Fitbit fitbit) {
        this.fitbit = fitbit;
    }


    public void setGroupItem(GroupItem groupItem) {
        this.groupItem = groupItem;
    }

    public void setChallengeto(List<Challengeto> challengeto) {
        this.challengeto = challengeto;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getUser() {
        return user;
    }

    public ChallengeCategory getChallengeCategory() {
        return challengeCategory;
    }

    public List<VideoAlbumItem> getVideoAlbum() {
        return videoAlbum;
    }

    public String getAlbum() {
        return album;
    }

    /**
     * Returns the live list or null, so a caller's edits change this item.
     */
    public List<AlbumImages> getAlbumImagesList() {
        return albumImagesList;
    }

    public void setAlbumImagesList(List<AlbumImages> albumImagesList) {
        this.albumImagesList = albumImagesList;
    }

    public Fitbit getFitbit() {
        return fitbit;
    }

    public GroupItem getGroupItem() {
        return groupItem;
    }

    public List<Challengeto> getChallengeto() {
        return challengeto;
    }

    /**
     * Returns null when the JSON has no post key, which callers must handle before reading post
     * fields.
     */
    public Post getPost() {
        return post;
    }

    public Integer getCommentCount() {
        return commentCount;
    }


    public Integer getKudosCount() {
        return kudosCount;
    }

    public void setKudosCount(Integer kudosCount) {
        this.kudosCount = kudosCount;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public List<GoalPost> getGoalPosts() {
        return goalPosts;
    }

    public void setGoalPosts(List<GoalPost> goalPosts) {
        this.goalPosts = goalPosts;
    }

    public Fitspot getFitspot() {
        return fitspot;
    }

    public void setFitspot(Fitspot fitspot) {
        this.fitspot = fitspot;
    }

    public Challenges getChallenges() {
        return challenges;
    }

    public void setChallenges(Challenges challenges) {
        this.challenges = challenges;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public List<Double> getLatLong() {
        return latLong;
    }

    public void setLatLong(List<Double> latLong) {
        this.latLong = latLong;
    }

    /**
     * Returns a Boolean that may be null; using it directly in a condition unboxes it and throws
     * NullPointerException.
     */
    public Boolean getAttending() {
        return attending;
    }

    public void setAttending(Boolean attending) {
        this.attending = attending;
    }
}
