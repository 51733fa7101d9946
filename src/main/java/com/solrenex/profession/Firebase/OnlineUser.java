/*
 * Writes the signed-in user's presence under that user's node in users, using two fields: online
 * and onlineKilled. online holds either the string "true" or a server-filled millisecond
 * timestamp, so readers must handle both types.
 */
package com.solrenex.profession.Firebase;

import com.google.firebase.database.ServerValue;

public class OnlineUser {
    public static void setUserOnlineTrue(dbClassFirebase dbClassFirebase){
        dbClassFirebase.getDbRefUSers().child(dbClassFirebase.getUserID()).child("online").setValue("true");
    }
    /**
     * Pause and false both write the same server timestamp, so the stored value alone can't tell
     * them apart.
     */
    public static void setUserOnlinePause(dbClassFirebase dbClassFirebase){
        dbClassFirebase.getDbRefUSers().child(dbClassFirebase.getUserID()).child("online").setValue(ServerValue.TIMESTAMP);
    }
    public static void setUserOnlineFalse(dbClassFirebase dbClassFirebase){
        dbClassFirebase.getDbRefUSers().child(dbClassFirebase.getUserID()).child("online").setValue(ServerValue.TIMESTAMP);
    }
    /**
     * onlineKilled is separate from online and holds the strings "true" or "false", not booleans.
     */
    public static void setUserOnlineKilledAppTrue(dbClassFirebase dbClassFirebase){
        dbClassFirebase.getDbRefUSers().child(dbClassFirebase.getUserID()).child("onlineKilled").setValue("true");
    }
    public static void setUserOnlineKilledAppFalse(dbClassFirebase dbClassFirebase){
        dbClassFirebase.getDbRefUSers().child(dbClassFirebase.getUserID()).child("onlineKilled").setValue("false");
    }
}
