/*
 * Runs a one-to-one voice call between the signed-in user and the user whose id arrives in the
 * "from_user_id" extra. A Sinch client carries the audio, and Realtime Database nodes under
 * getdbrefCalling carry the signalling. The client is built asynchronously from Hostname, Key and
 * Secret read from the config node, so sinchClient stays null until that read returns. The caller
 * sets its own "call" flag to "true" and the callee's to "false"; the callee accepts by setting
 * its own "incommingcall" to "true", which its Sinch listener waits for before answering. The
 * calltext string records which of those steps the send button performs next, and listeners added
 * in onStart and stopped in onStop keep it and the buttons in line with the database.
 */
package com.solrenex.profession.Chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solrenex.profession.Firebase.AppState;
import com.solrenex.profession.Firebase.OnlineUser;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.LiveListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.Sinch;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;
import com.sinch.android.rtc.calling.CallListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class CallingActivity extends AppCompatActivity {
    private ImageView imgvMute,imgvSpeaker,btnMySendCall,btnMyHangUp,imgvPhotoUserVoiceCall,imgvHandTap,imgvCallViberation;
    private TextView tvusernameVoiceCall,tvcallState,tvCallingTime;
    private dbClassFirebase classFirebase;
    /**
     * mp plays the looping ringback the caller hears while the call is progressing and is released
     * by stopPlaying; mp1 is the looping ringtone for the callee, restarted from
     * getcallingfromFirebase when the other side calls.
     */
    private MediaPlayer mp,mp1;
    private String user_id_visited,TAG;
    /**
     * Mirrors the speakerphone choice; setupSpeaker flips it before applying it, so the first tap
     * turns the speaker on.
     */
    private boolean isSpeakerOn = false;
    /**
     * Next action of the send button: "Call" places a call, "Hang up" ends it, "Accept" tells the
     * other side this user accepts. getcallingfromFirebase rewrites it whenever this user's own
     * "call" flag changes.
     */
    private String calltext = "Call";
    private String endCalling;
    private LinearLayout lymyCalling,lyCallViber;
    private SinchClient sinchClient;
    /**
     * Current Sinch call, either placed here or answered in onIncomingCall; the hang-up paths and
     * onCallEnded set it back to null, and the send button uses null to decide whether a new call
     * may be placed.
     */
    private Call call;
    /**
     * Request code for the microphone permission; onRequestPermissionsResult continues the call
     * flow only when it sees this value.
     */
    private int SEND_AUDIO = 12;
    /**
     * Each wraps one database listener attached in onStart or getcallingfromFirebase and stopped
     * in onStop, so signalling changes are not acted on while the screen is hidden.
     */
    private final LiveListener incomingListener = new LiveListener(), stateListener = new LiveListener(), callingListener = new LiveListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        Intent i = getIntent();
        user_id_visited =i.getStringExtra("from_user_id");
        // widgets must run before onclickEvent, which sets visibility and click handlers on the
        // views it finds.
        widgets();
        onclickEvent();
        // Only starts the config read; the client is built later in its callback, so the send
        // button ignores taps while sinchClient is still null.
        coonectToSinch();
        classFirebase = new dbClassFirebase();
        // Prepared ringtone for the callee; getcallingfromFirebase replaces it with a fresh player
        // once it has been stopped.
        mp1 = MediaPlayer.create(this, R.raw.phone_ringing);
    }

    /**
     * Reads the Hostname, Key and Secret children once and builds a client for the signed-in user
     * id from them; the call client listener is added after start so incoming calls for this user
     * reach onIncomingCall. A cancelled read leaves sinchClient null.
     */
    private void coonectToSinch() {
        classFirebase.getdbrefConfigApp().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot  dataSnapshot) {
                String Hostname = String.valueOf(dataSnapshot.child("Hostname").getValue());
                String Key = String.valueOf(dataSnapshot.child("Key").getValue());
                String Secret = String.valueOf(dataSnapshot.child("Secret").getValue());
                sinchClient = Sinch.getSinchClientBuilder().context(CallingActivity.this).userId(classFirebase.getUserID())
                        .applicationKey(Key)
                        .applicationSecret(Secret)
                        .environmentHost(Hostname).build();
                sinchClient.setSupportManagedPush(true);
                sinchClient.setSupportCalling(true);
                sinchClient.startListeningOnActiveConnection();
                sinchClient.start();
                sinchClient.getCallClient().addCallClientListener(new SinchCallClientListener());
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
    /**
     * Sets the pause state for the online and app-state records; onStart sets them back when the
     * screen returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        OnlineUser.setUserOnlinePause(classFirebase);
        AppState.setAppStatePause(classFirebase);
    }

    /**
     * Finds every view used later; the name shown is copied from ChatActivity's static
     * tvFullnameChat view, so this screen shows whatever that view held when it opened.
     */
    private void widgets() {
        classFirebase = new dbClassFirebase();
        imgvMute = (ImageView) findViewById(R.id.imgvMute);
        imgvSpeaker = (ImageView) findViewById(R.id.imgvSpeaker);
        btnMySendCall = (ImageView)findViewById(R.id.btnMySendCall);
        btnMyHangUp = (ImageView)findViewById(R.id.btnMyHangUp);
        imgvPhotoUserVoiceCall = (ImageView)findViewById(R.id.imgvPhotoUserVoiceCall);
        imgvHandTap = findViewById(R.id.imgvHandTap);
        lymyCalling = findViewById(R.id.lymyCalling);
        lyCallViber = findViewById(R.id.lyCallViber);
        imgvCallViberation = findViewById(R.id.imgvCallViberation);
        tvcallState = findViewById(R.id.tvcallState);
        tvCallingTime = findViewById(R.id.tvCallingTime);
        tvusernameVoiceCall = (TextView)findViewById(R.id.tvusernameVoiceCall);
        tvusernameVoiceCall.setText(ChatActivity.tvFullnameChat.getText());
    }
    /**
     * Loads the other user's photoProfile URL once, first from Picasso's cache only, and on a
     * cache miss (onError) again with the network allowed, so a cached photo appears without a
     * request.
     */
    private void getPhotofromFirebase() {
        classFirebase.getDbrefProfile().child(user_id_visited).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot  dataSnapshot) {
                String photoProfile = String.valueOf(dataSnapshot.child("photoProfile").getValue());
                Picasso.get().load(photoProfile).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.placeholder_image).into(imgvPhotoUserVoiceCall, new Callback() {
                    @Override
                    public void onSuccess() {}
                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(photoProfile).placeholder(R.drawable.placeholder_image).into(imgvPhotoUserVoiceCall);
                    }
                });
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * Adds one to the other user's "count" child inside a transaction, so concurrent increments
     * from several devices all land; Firebase may rerun doTransaction with fresh data before
     * committing. Runs on every send tap that passes the permission and client checks, accepting
     * included.
     */
    public void incrementCounter() {
        classFirebase.dbrefCountRef().child(user_id_visited).child("count").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A missing node starts at 1; an existing value of 4 becomes 5. The Long cast
                // relies on Firebase returning whole numbers as Long.
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue((Long) mutableData.getValue() + 1);
                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
            }
        });
    }
    /**
     * Sets the idle layout, with the send button and blinking hand shown and hang-up hidden, then
     * wires all four buttons.
     */
    private void onclickEvent() {
        btnMySendCall.setVisibility(View.VISIBLE);
        btnMyHangUp.setVisibility(View.GONE);
        imgvHandTap.setVisibility(View.VISIBLE);
        blinkAnimation("a");
        btnMySendCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the microphone permission the tap only asks for it;
                // onRequestPermissionsResult repeats the branch below once granted, so a change
                // here has to be made there too.
                if (ContextCompat.checkSelfPermission(CallingActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED ) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, SEND_AUDIO);
                } else if (sinchClient != null) {
                    // These steps run for every action of the send button, whatever calltext
                    // holds.
                    incrementCounter();
                    lyCallViber.setVisibility(View.VISIBLE);
                    imgvHandTap.clearAnimation();
                    imgvHandTap.setVisibility(View.GONE);
                    blinkAnimation("phonecalling");
                    if (calltext.equals("Call")){
                        if(call == null) {
                            // Placing a call: this side marks its own flag "true" and the callee's
                            // "false" and resets the callee's "incommingcall"; the callee's
                            // getcallingfromFirebase sees "false" and turns its button into
                            // Accept.
                            classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).child("call").setValue("true");

                            classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("call").setValue("false");

                            classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("incommingcall").setValue("false");

                            btnMySendCall.setVisibility(View.GONE);
                            btnMyHangUp.setVisibility(View.VISIBLE);

                            // Starts the audio call to the other user's id; the listener attached
                            // next drives the progressing, established and ended screen states.
                            call = sinchClient.getCallClient().callUser(user_id_visited);
                            call.addCallListener(new SinchCallListener());
                            calltext = "Hang up";

                            // Writes the other user's notification data: a pushed entry naming
                            // this user, a server timestamp, and a state of "incoming_call".
                            classFirebase.getdbrefnotification().child(user_id_visited).push().child("From").setValue(classFirebase.getUserID());
                            //insert to Firebase
                            classFirebase.getdbrefnotificationIncommingCall().child(user_id_visited).child(classFirebase.getUserID()).child("TimeAgoSendCall").setValue(ServerValue.TIMESTAMP);
                            classFirebase.getdbrefnotificationState().child(user_id_visited).child(classFirebase.getUserID()).child("state").setValue("incoming_call");

                        }else {
                            // calltext is "Call" but a call object still exists, so the tap hangs
                            // that call up instead of placing a second one.
                            btnMySendCall.setVisibility(View.VISIBLE);
                            btnMyHangUp.setVisibility(View.GONE);
                            call.hangup();
                            stopPlaying();
                            mp1.stop();
                        }
                    }
                 else {
                        if (calltext.equals("Hang up")){
                            // Hanging up from the send button clears both "call" flags and the
                            // callee's "incommingcall", then closes the screen.
                            call.hangup();
                            call = null;
                            calltext = "Call";
                            //call off from caller and user sinch client
                            classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).child("call").removeValue();
                            classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("call").removeValue();
                            classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("incommingcall").removeValue();
                            stopPlaying();
                            mp1.stop();
                            finish();
                        }
                       else {
                            if (calltext.equals("Accept")){
                                // Setting this user's own "incommingcall" to "true" is what
                                // onIncomingCall and incomingListener wait for before answering.
                                classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).child("incommingcall").setValue("true");
                                btnMySendCall.setVisibility(View.GONE);
                                btnMyHangUp.setVisibility(View.VISIBLE);
                                stopPlaying();
                                mp1.stop();
                            }
                        }
                    }
                }
            }
        });
        btnMyHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hangup is sent only when a call exists; the database cleanup below runs either
                // way.
                if(call != null) {
                    call.hangup();
                }
                call = null;
                classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).child("call").removeValue();
                classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("call").removeValue();
                classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("incommingcall").removeValue();

                //user child incomming call
                classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).child("incommingcall").removeValue();

                calltext = "Call";
                btnMyHangUp.setVisibility(View.GONE);
                btnMySendCall.setVisibility(View.VISIBLE);
                imgvHandTap.setVisibility(View.VISIBLE);
                imgvMute.setVisibility(View.GONE);
                imgvSpeaker.setVisibility(View.GONE);
                blinkAnimation("a");
                stopPlaying();
                mp1.stop();
                finish();
            }
        });

        imgvSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupSpeaker();
            }
        });
        imgvMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupMute();
            }
        });
    }
    /**
     * Toggles isSpeakerOn and its icon, then puts the audio mode in call and routes output to the
     * speaker or the earpiece to match.
     */
    private void setupSpeaker(){
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (!isSpeakerOn) {
            isSpeakerOn = true;
            imgvSpeaker.setImageResource(R.mipmap.speaker_on);
        } else {
            isSpeakerOn = false;
            imgvSpeaker.setImageResource(R.mipmap.speaker_off);
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(isSpeakerOn);
    }
    /**
     * Turns milliseconds into minutes and seconds: 125000 gives 125 seconds, so 2 minutes and 5
     * seconds, printed "02:05". Minutes do not wrap into hours, so 3725000 gives "62:05";
     * Locale.US keeps the digits independent of the device locale.
     */
    private String formatTimespan(long timespanInMillis) {
        long duration = timespanInMillis / 1000;
        long minutes = duration / 60;
        long seconds = duration % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
    private void updateCallDuration() {
        tvCallingTime.setText(formatTimespan(System.currentTimeMillis()));
    }
    /**
     * Reads the mute state from the system rather than from a field and flips it, so the icon
     * follows the real microphone state after the change.
     */
    private void setupMute(){
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_IN_CALL);
        if (am.isMicrophoneMute()) {
            am.setMicrophoneMute(false);
            imgvMute.setImageResource(R.mipmap.nomuted);
        } else {
            am.setMicrophoneMute(true);
            imgvMute.setImageResource(R.mipmap.muted);
        }
    }
    /**
     * Only the exact text "phonecalling" blinks the call icon; any other value, such as the "a"
     * used for the idle screen, blinks the hand icon.
     */
    private void blinkAnimation(String phonecalling) {
        if (phonecalling.equals("phonecalling")){
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
            imgvCallViberation.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
            imgvHandTap.startAnimation(animation);
        }
    }
    /**
     * Only "ringing" does anything, creating a new looping player in mp; any other value is
     * ignored.
     */
    private void playSound(String status) {
        if (status.equals("ringing")) {
            mp = MediaPlayer.create(this, R.raw.ringing_phone);
            mp.setLooping(true);
            mp.start();
        }
    }
    /**
     * Stops, releases and clears mp, so it does nothing when no ringback is playing and can be
     * called from every path that ends ringing.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }
    /**
     * Registers the signalling listeners each time the screen becomes visible; onStop removes
     * them, so they are active only between the two.
     */
    @Override
    protected void onStart() {
        super.onStart();
        OnlineUser.setUserOnlineTrue(classFirebase);
        AppState.setAppStateStart(classFirebase);
        getcallingfromFirebase();
        getPhotofromFirebase();
        // Watches this user's own node for the other user; once "incommingcall" is "true", as
        // written by Accept, it adds another call client listener so an incoming call gets
        // answered, and stops the ringback.
        incomingListener.listen(classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull  DataSnapshot  dataSnapshot) {
                if (String.valueOf(dataSnapshot.child("incommingcall").getValue()).equals("true")){
                    sinchClient.getCallClient().addCallClientListener(new SinchCallClientListener());
                    stopPlaying();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Watches the other user's whole node; when it no longer has a child for this user, as
        // after the other side's flags for this user are removed, the ringback stops.
        stateListener.listen(classFirebase.getdbrefCalling().child(user_id_visited), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull  DataSnapshot  dataSnapshot) {
                if (!dataSnapshot.hasChild(classFirebase.getUserID())) {
                    stopPlaying();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });




    }
    @Override
    protected void onStop() {
        super.onStop();
        incomingListener.stop();
        callingListener.stop();
        stateListener.stop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sinchClient != null) {
            sinchClient.stopListeningOnActiveConnection();
            sinchClient.terminate();
        }
    }
    /**
     * Maps this user's own "call" flag to the button state: "true" means this user placed the
     * call, "false" means the other user is calling and the ringtone loops, and anything else,
     * including the text "null" that String.valueOf gives once the flag is removed, returns to
     * "Call".
     */
    private void getcallingfromFirebase() {
        callingListener.listen(classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull  DataSnapshot  dataSnapshot) {
                String txtcall = String.valueOf(dataSnapshot.child("call").getValue());
                if (txtcall.equals("true")){
                    calltext = "Hang up";
                    btnMySendCall.setVisibility(View.GONE);
                    btnMyHangUp.setVisibility(View.VISIBLE);
                }else {
                    if (txtcall.equals("false")){
                        calltext = "Accept";
                        btnMyHangUp.setVisibility(View.VISIBLE);
                        btnMySendCall.setVisibility(View.VISIBLE);
                        if (!mp1.isPlaying()) {
                            // a stopped player can't start again, so a fresh one rings
                            mp1.release();
                            mp1 = MediaPlayer.create(CallingActivity.this, R.raw.phone_ringing);
                        }
                        mp1.setLooping(true);
                        mp1.start();
                   }else {
                        calltext = "Call";
                        btnMySendCall.setVisibility(View.VISIBLE);
                        btnMyHangUp.setVisibility(View.GONE);
                   }
               }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SEND_AUDIO) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && sinchClient != null) {

                incrementCounter();
                lyCallViber.setVisibility(View.VISIBLE);
                imgvHandTap.clearAnimation();
                imgvHandTap.setVisibility(View.GONE);
                blinkAnimation("phonecalling");
                if (calltext.equals("Call")){
                    if(call == null) {
                        classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).child("call").setValue("true");

                        classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("call").setValue("false");

                        classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("incommingcall").setValue("false");

                        btnMySendCall.setVisibility(View.GONE);
                        btnMyHangUp.setVisibility(View.VISIBLE);
                        call = sinchClient.getCallClient().callUser(user_id_visited);
                        call.addCallListener(new SinchCallListener());
                        calltext = "Hang up";
                        classFirebase.getdbrefnotification().child(user_id_visited).push().child("From").setValue(classFirebase.getUserID());
                        //insert to Firebase
                        classFirebase.getdbrefnotificationIncommingCall().child(user_id_visited).child(classFirebase.getUserID()).child("TimeAgoSendCall").setValue(ServerValue.TIMESTAMP);
                        classFirebase.getdbrefnotificationState().child(user_id_visited).child(classFirebase.getUserID()).child("state").setValue("incoming_call");
                    }else {
                        btnMySendCall.setVisibility(View.VISIBLE);
                        btnMyHangUp.setVisibility(View.GONE);
                        call.hangup();
                        stopPlaying();
                        mp1.stop();
                    }
                } else {
                    if (calltext.equals("Hang up")){
                        call.hangup();
                        call = null;
                        calltext = "Call";

                        classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).child("call").removeValue();
                        classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("call").removeValue();
                        classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("incommingcall").removeValue();
                        stopPlaying();
                        mp1.stop();
                        finish();
                    }
                    else {
                        if (calltext.equals("Accept")){
                            classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).child("incommingcall").setValue("true");
                                btnMySendCall.setVisibility(View.GONE);
                                btnMyHangUp.setVisibility(View.VISIBLE);
                                stopPlaying();
                                mp1.stop();
                            }
                        }
                   }
            }
        }
    }


    /**
     * Updates the screen as Sinch reports a call's progress; a new instance is attached to each
     * placed or answered call.
     */
    private class SinchCallListener implements CallListener {
        @Override
        public void onCallEnded(Call call) {
            imgvCallViberation.setImageResource(R.drawable.end_call);
            CallingActivity.this.call = null;
            SinchError error = call.getDetails().getError();
            Log.d(TAG, "onCallEnded: " + error);
            calltext = "Call";
            tvcallState.setText(R.string.call_ended);
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);

            //call off from caller and user sinch client
            classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).child("call").removeValue();
            classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("call").removeValue();
            classFirebase.getdbrefCalling().child(user_id_visited).child(classFirebase.getUserID()).child("incommingcall").removeValue();

            btnMyHangUp.setVisibility(View.GONE);
            btnMySendCall.setVisibility(View.VISIBLE);
            imgvMute.setVisibility(View.GONE);
            imgvSpeaker.setVisibility(View.GONE);
            stopPlaying();
            mp1.stop();

        }
        @Override
        public void onCallEstablished(Call call) {
            imgvCallViberation.setImageResource(R.drawable.wifi_signal);
            blinkAnimation("phonecalling");
            tvcallState.setText(R.string.connected);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            btnMyHangUp.setVisibility(View.VISIBLE);
            btnMySendCall.setVisibility(View.GONE);
            imgvMute.setVisibility(View.VISIBLE);
            imgvSpeaker.setVisibility(View.VISIBLE);
            stopPlaying();
            mp1.stop();
        }

        @Override
        public void onCallProgressing(Call call) {
            imgvCallViberation.setImageResource(R.drawable.call);
            blinkAnimation("phonecalling");
            tvcallState.setText(R.string.ringing);
            playSound("ringing");
        }

        @Override
        public void onShouldSendPushNotification(Call call, List<PushPair> pushPairs) {

        }
    }
    /**
     * Receives calls placed to this user through the client built in coonectToSinch.
     */
    private class SinchCallClientListener implements CallClientListener {
        @Override
        public void onIncomingCall(CallClient callClient, final Call incomingCall) {
            // A value listener fires with the current data as soon as it is added, so an
            // acceptance written before the call arrived answers immediately.
            classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull  DataSnapshot  dataSnapshot) {
                    if (String.valueOf(dataSnapshot.child("incommingcall").getValue()).equals("true")) {
                        call = incomingCall;
                        call.answer();
                        call.addCallListener(new SinchCallListener());
                        calltext = "Hang up";
                        stopPlaying();
                        mp1.stop();
                        btnMyHangUp.setVisibility(View.VISIBLE);
                        btnMySendCall.setVisibility(View.GONE);
                        classFirebase.getdbrefCalling().child(classFirebase.getUserID()).child(user_id_visited).removeEventListener(this);
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

}
