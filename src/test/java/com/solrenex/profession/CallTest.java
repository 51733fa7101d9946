/*
 * Exercises the voice-call flow between two accounts. One account opens a chat, taps call and
 * grants microphone permission; the other answers, toggles mute and speaker, and hangs up. Each
 * step is checked against the Calling, notification and counter nodes of the database and against
 * the call state shown on both screens. Both screens stay alive together, so each one's reaction
 * to the other's database writes can be observed. The helpers read widgets and the private
 * ringtone player of a CallingActivity, and the order of sign-ups and sign-ins decides which user
 * each screen acts for.
 */
package com.solrenex.profession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.solrenex.profession.Chat.CallingActivity;
import com.solrenex.profession.Chat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

public class CallTest extends AppTestBase {

    /**
     * Signing out first makes the email sign-in replace whoever is current, and idle() lets the
     * asynchronous sign-in finish before a screen is launched; it relies on the account having the
     * password secret1.
     */
    private static void signIn(String email) {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        idle();
    }

    /**
     * Tests compare this label with resource strings such as ringing, connected and call_ended
     * rather than literal text.
     */
    private static String state(CallingActivity screen) {
        return ((TextView) screen.findViewById(R.id.tvcallState)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow reports the resource id the image was created from, so a
     * toggle is checked by which mipmap it shows.
     */
    private static int icon(CallingActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The screen's ringtone, the one sound the user hears while a call comes in. */
    private static MediaPlayer ringtone(CallingActivity screen) throws Exception {
        // Reflection is needed because mp1 is private; setAccessible lifts the access check.
        Field mp1 = CallingActivity.class.getDeclaredField("mp1");
        mp1.setAccessible(true);
        return (MediaPlayer) mp1.get(screen);
    }

    @Test
    public void callerCallsCalleeAcceptsTalksAndHangsUp() throws Exception {
        // Every media source reports a 300 ms duration and prepares with no delay, so the ringtone
        // can be prepared and started without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The callee is signed up first and the caller last, and the screens below act as the
        // caller.
        String callee = signUpAccount("callee@example.com");
        String caller = signUpAccount("caller@example.com");
        db().child("profile_user/" + callee + "/firstName").setValue("Bola");
        db().child("profile_user/" + callee + "/lastName").setValue("Ade");
        db().child("profile_user/" + caller + "/firstName").setValue("Kemi");
        db().child("profile_user/" + caller + "/lastName").setValue("Ojo");

        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("from_user_id", callee));
        assertEquals("Bola Ade", ChatActivity.tvFullnameChat.getText().toString());
        chat.findViewById(R.id.btnCallChat).performClick();
        CallingActivity calling = (CallingActivity) follow(chat);
        // As on a device, a player started in a state that can't start goes to its error state.
        shadowOf(ringtone(calling)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertEquals("Bola Ade", ((TextView) calling.findViewById(R.id.tvusernameVoiceCall)).getText().toString());

        // The first tap only requests RECORD_AUDIO: nothing is written under the caller's Calling
        // node until permission is granted.
        calling.findViewById(R.id.btnMySendCall).performClick();
        assertNull(value("Calling/" + caller));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(calling).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not deliver the result itself, so after granting, the test calls
        // onRequestPermissionsResult directly with request code 12 and a granted result.
        calling.onRequestPermissionsResult(12, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // A placed call is recorded on both sides: call is "true" under the caller's node and
        // "false" under the callee's. The callee also gets a notification count of 1, an
        // incoming_call state, a Long send time and a Notifications entry from the caller.
        assertEquals("true", value("Calling/" + caller + "/" + callee + "/call"));
        assertEquals("false", value("Calling/" + callee + "/" + caller + "/call"));
        assertEquals("false", value("Calling/" + callee + "/" + caller + "/incommingcall"));
        assertEquals(1L, value("count_notifi/" + callee + "/count"));
        assertEquals("incoming_call", value("notifi_state/" + callee + "/" + caller + "/state"));
        assertTrue(value("Notifications_app/incoming_call/" + callee + "/" + caller + "/TimeAgoSendCall") instanceof Long);
        assertEquals(caller, snapshot("Notifications/" + callee).getChildren().iterator().next().child("From").getValue());
        assertEquals(calling.getString(R.string.ringing), state(calling));
        assertEquals(View.VISIBLE, calling.findViewById(R.id.btnMyHangUp).getVisibility());

        // The caller's screen stays open while the callee opens a call screen toward the caller.
        signIn("callee@example.com");
        CallingActivity answering = launch(CallingActivity.class, new Intent().putExtra("from_user_id", caller));
        // Before answering, the callee sees the call button but no mute control.
        assertEquals(View.VISIBLE, answering.findViewById(R.id.btnMySendCall).getVisibility());
        assertEquals(View.GONE, answering.findViewById(R.id.imgvMute).getVisibility());
        answering.findViewById(R.id.btnMySendCall).performClick();
        idle();
        // Answering sets incommingcall to "true". The caller's screen then shows connected too,
        // although only the callee clicked, so it follows the database change.
        assertEquals("true", value("Calling/" + callee + "/" + caller + "/incommingcall"));
        assertEquals(answering.getString(R.string.connected), state(answering));
        assertEquals(calling.getString(R.string.connected), state(calling));
        assertEquals(View.VISIBLE, answering.findViewById(R.id.imgvMute).getVisibility());

        // Each control toggles, so two clicks return mute to nomuted and speaker to speaker_off.
        answering.findViewById(R.id.imgvMute).performClick();
        assertEquals(R.mipmap.muted, icon(answering, R.id.imgvMute));
        answering.findViewById(R.id.imgvMute).performClick();
        assertEquals(R.mipmap.nomuted, icon(answering, R.id.imgvMute));
        answering.findViewById(R.id.imgvSpeaker).performClick();
        assertEquals(R.mipmap.speaker_on, icon(answering, R.id.imgvSpeaker));
        answering.findViewById(R.id.imgvSpeaker).performClick();
        assertEquals(R.mipmap.speaker_off, icon(answering, R.id.imgvSpeaker));

        // Hanging up on one side finishes that screen. The other side shows call_ended with its
        // call button back, and both call nodes are removed.
        answering.findViewById(R.id.btnMyHangUp).performClick();
        idle();
        assertTrue(answering.isFinishing());
        assertEquals(calling.getString(R.string.call_ended), state(calling));
        assertEquals(View.VISIBLE, calling.findViewById(R.id.btnMySendCall).getVisibility());
        assertNull(value("Calling/" + caller + "/" + callee + "/call"));
        assertNull(value("Calling/" + callee + "/" + caller + "/call"));

        // The callee calls back: the caller's screen, whose ringtone the first call stopped, rings again.
        launch(CallingActivity.class, new Intent().putExtra("from_user_id", caller)).findViewById(R.id.btnMySendCall).performClick();
        idle();
        // On the callback the caller is the one being called, so its node now holds "false". With
        // the EMULATE behaviour set above, isPlaying is true only if the stopped player was
        // started again from a valid state.
        assertEquals("false", value("Calling/" + caller + "/" + callee + "/call"));
        assertTrue(ringtone(calling).isPlaying());
    }

    @Test
    public void callTappedBeforeTheScreenConnectsWaitsAndAClosedScreenStaysSilent() throws Exception {
        // The same media stub as the first test lets the ringtone prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        String caller = signUpAccount("early.caller@example.com");
        String callee = signUpAccount("early.callee@example.com");
        launch(ChatActivity.class, new Intent().putExtra("from_user_id", caller));
        // This call screen is fully set up, then destroyed; the last assertion checks that a call
        // arriving later does not start its ringtone.
        ActivityController<CallingActivity> closed = Robolectric.buildActivity(CallingActivity.class, new Intent().putExtra("from_user_id", caller)).setup();
        idle();
        closed.pause().stop().destroy();

        signIn("early.caller@example.com");
        // Granting up front means the next tap places the call instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Shown, but the database has not answered yet.
        CallingActivity calling = Robolectric.buildActivity(CallingActivity.class, new Intent().putExtra("from_user_id", callee)).create().start().resume().get();
        // This tap comes before the database has answered, and the assertion after it shows
        // nothing is written; once idle() delivers the data, the second tap places the call.
        calling.findViewById(R.id.btnMySendCall).performClick();
        idle();
        assertNull(value("Calling/" + caller));
        calling.findViewById(R.id.btnMySendCall).performClick();
        idle();
        assertEquals("false", value("Calling/" + callee + "/" + caller + "/call"));
        assertFalse(ringtone(closed.get()).isPlaying());
    }
}
