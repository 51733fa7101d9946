package com.solrenex.profession.Models;

/**
 * One post under post/<uid>/<postkey>, as written by EditProfileActivity.sendPost.
 */
public class Post {

    private String userID;
    private String textPost;
    private String postImage;
    private long time_post_ago;
    private String like;
    private String typelocationPost;

    public Post() {
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTextPost() {
        return textPost;
    }

    public void setTextPost(String textPost) {
        this.textPost = textPost;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public long getTime_post_ago() {
        return time_post_ago;
    }

    public void setTime_post_ago(long time_post_ago) {
        this.time_post_ago = time_post_ago;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getTypelocationPost() {
        return typelocationPost;
    }

    public void setTypelocationPost(String typelocationPost) {
        this.typelocationPost = typelocationPost;
    }
}
