/*
 * Read-only data class for one post with a no-argument constructor for the Database. A field
 * absent from the stored post keeps Java's default: null for the texts and 0 for time_post_ago.
 */
package com.solrenex.profession.Models;

/**
 * One post under post/<uid>/<postkey>, as written by EditProfileActivity.sendPost.
 */
public class Post {

    private String textPost;
    private String postImage;
    private long time_post_ago;

    public Post() {
    }

    public String getTextPost() {
        return textPost;
    }

    public String getPostImage() {
        return postImage;
    }

    public long getTime_post_ago() {
        return time_post_ago;
    }
}
