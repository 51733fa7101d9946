/*
 * Builds Realtime Database references for the app's top-level trees and reads the signed-in user's
 * uid. Every getter starts again from the database root via getDbref and appends fixed child
 * names, so the references are recreated on each call rather than reused. The per-user getters
 * take their id either from getUserID, for the current user, or from a caller-supplied id. Callers
 * such as AppState, OnlineUser and the activities hand an instance around and call getters as
 * needed; no call order is required beyond having a signed-in user where getUserID is involved.
 */
package com.solrenex.profession.Firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class dbClassFirebase {

    private String userID;
    private FirebaseUser user;

    /**
     * Each field only holds the last reference its own getter built; the getters overwrite it on
     * every call and never read it back, so the fields carry no state between calls.
     */
    private DatabaseReference dbref,dbRefUSers,dbrefProfile,dbrefPost,dbrefFollowers,
                            dbrefLikes,dbrefSecurityProfile,dbrefFollowing,dbrefVisitedProfile,
                            dbrefNotifiApp,dbrefFollowRequest,dbrefnotification,dbrefSpam,dbrefBlockedUsers,
                            dbrefnotificationState,dbrefnotificationIncommingCall,dbrefCartoon,dbrefEmoji,
                            dbrefCalling,dbreflinksApp,dbrefConfigApp,dbrefCountRef;


    /**
     * Points at count_notifi under the root; unlike the other getters, this one has no get prefix.
     */
    public DatabaseReference dbrefCountRef() {
        dbrefCountRef = getDbref().child("count_notifi");
        return dbrefCountRef;
    }

    /**
     * Points at the root child Config_calling_sinch.
     */
    public DatabaseReference getdbrefConfigApp() {
        dbrefConfigApp = getDbref().child("Config_calling_sinch");
        return dbrefConfigApp;
    }

    public DatabaseReference getdbreflinksApp() {
        dbreflinksApp = getDbref().child("links_app");
        return dbreflinksApp;
    }

    public DatabaseReference getdbrefnotificationState() {
        dbrefnotificationState = getDbref().child("notifi_state");
        return dbrefnotificationState;
    }

    public DatabaseReference getdbrefnotificationIncommingCall() {
        // Nested path: Notifications_app/incoming_call, built through getDbrefNotifiApp.
        dbrefnotificationIncommingCall = getDbrefNotifiApp().child("incoming_call");
        return dbrefnotificationIncommingCall;
    }

    public DatabaseReference getdbrefnotification() {
        dbrefnotification = getDbref().child("Notifications");
        return dbrefnotification;
    }

    public DatabaseReference getdbrefCalling() {
        dbrefCalling = getDbref().child("Calling");
        return dbrefCalling;
    }

    public DatabaseReference getdbrefEmoji() {
        dbrefEmoji = getDbref().child("Emoji");
        return dbrefEmoji;
    }

    public DatabaseReference getdbrefCartoon() {
        dbrefCartoon = getDbref().child("Cartoon");
        return dbrefCartoon;
    }

    public DatabaseReference getdbrefSpam() {
        // Scoped to the current user, giving spam_users/<uid>; it fails the same way getUserID
        // does when no one is signed in.
        dbrefSpam = getDbref().child("spam_users").child(getUserID());
        return dbrefSpam;
    }

    /**
     * Takes the user id as an argument rather than using the current user, giving
     * users/<id>/blocked_users for any user.
     */
    public DatabaseReference getdbrefBlockedUsers(String getuserID) {
        dbrefBlockedUsers = getDbRefUSers().child(getuserID).child("blocked_users");
        return dbrefBlockedUsers;
    }

    public DatabaseReference getdbrefFollowRequest() {
        // Resolves to Notifications_app/follow_request.
        dbrefFollowRequest = getDbrefNotifiApp().child("follow_request");
        return dbrefFollowRequest;
    }

    public DatabaseReference getDbrefVisitedProfile() {
        // Resolves to Notifications_app/Visitors.
        dbrefVisitedProfile = getDbrefNotifiApp().child("Visitors");
        return dbrefVisitedProfile;
    }

    public DatabaseReference getDbrefNotifiApp() {
        dbrefNotifiApp = getDbref().child("Notifications_app");
        return dbrefNotifiApp;
    }

    /**
     * Root reference that every other getter builds on, taken from the default FirebaseDatabase
     * instance.
     */
    public DatabaseReference getDbref() {
        dbref = FirebaseDatabase.getInstance().getReference();
        return dbref;
    }

    public DatabaseReference getDbrefSecurityProfile(String getuserID) {
        // Like getdbrefBlockedUsers, this works for any id: users/<id>/security_profile.
        dbrefSecurityProfile = getDbRefUSers().child(getuserID).child("security_profile");
        return dbrefSecurityProfile;
    }

    public DatabaseReference getDbrefFollowers() {
        dbrefFollowers = getDbref().child("Followers");
        return dbrefFollowers;
    }

    public DatabaseReference getDbrefLikes() {
        dbrefLikes = getDbref().child("likes");
        return dbrefLikes;
    }

    public DatabaseReference getDbrefFollowing() {
        dbrefFollowing = getDbref().child("Following");
        return dbrefFollowing;
    }

    public DatabaseReference getDbRefUSers() {
        // The users node that AppState and OnlineUser write presence fields under.
        dbRefUSers = getDbref().child("users");
        return dbRefUSers;
    }

    public DatabaseReference getDbrefProfile() {
        dbrefProfile = getDbref().child("profile_user");
        return dbrefProfile;
    }

    public DatabaseReference getDbrefPost() {
        dbrefPost = getDbref().child("post");
        return dbrefPost;
    }

    public String getUserID() {
        // The current user is read fresh on each call; getCurrentUser returns null when no one is
        // signed in, and getUid then throws NullPointerException.
        user = FirebaseAuth.getInstance().getCurrentUser();
        userID = user.getUid();
        return userID;
    }

}
