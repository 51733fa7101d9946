/*
 * Records the signed-in user's lifecycle state by writing one of the fixed strings "pause",
 * "start" or "killed" to app_state under that user's node in users; each call needs a signed-in
 * user.
 */
package com.solrenex.profession.Firebase;

public class AppState {

    public static void setAppStatePause(dbClassFirebase dbClassFirebase){
        dbClassFirebase.getDbRefUSers().child(dbClassFirebase.getUserID()).child("app_state").setValue("pause");
    }
    public static void setAppStateStart(dbClassFirebase dbClassFirebase){
        dbClassFirebase.getDbRefUSers().child(dbClassFirebase.getUserID()).child("app_state").setValue("start");
    }
    public static void setAppStateKilled(dbClassFirebase dbClassFirebase){
        dbClassFirebase.getDbRefUSers().child(dbClassFirebase.getUserID()).child("app_state").setValue("killed");
    }
}
