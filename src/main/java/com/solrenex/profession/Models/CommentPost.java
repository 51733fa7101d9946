/*
 * Data class for one comment, with a no-argument constructor so the Database can build it. It
 * exposes only the comment's time through a getter.
 */
package com.solrenex.profession.Models;

/**
 * One comment under comment/<postkey>. timeAgoComment is the server time of the comment.
 */
public class CommentPost {

    private long timeAgoComment;

    public CommentPost() {
    }

    public long getTimeAgoComment() {
        return timeAgoComment;
    }
}
