// Stand-in for the Sinch voice SDK: one in-process call shared by caller and callee. Listeners of both sides
// hear established (once, on answer) and ended (once, on hangup from either side); the caller's hear
// progressing. Events are posted to the main looper and go to the listeners present when the post runs.
package com.sinch.android.rtc;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallDetails;
import com.sinch.android.rtc.calling.CallListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LocalCall implements Call, CallDetails {
    final String callerId, calleeId;
    LocalSinchClient callee;
    private final List<CallListener> listeners = new ArrayList<>();
    private boolean answered, ended;

    LocalCall(String callerId, String calleeId) {
        this.callerId = callerId;
        this.calleeId = calleeId;
    }

    synchronized boolean isAnswered() { return answered; }
    synchronized boolean isEnded() { return ended; }

    @Override
    public synchronized void addCallListener(CallListener listener) {
        if (!ended) listeners.add(listener);
    }

    @Override
    public void answer() {
        synchronized (this) {
            if (answered || ended) return;
            answered = true;
        }
        ringingOver();
        fire(l -> l.onCallEstablished(this));
    }

    @Override
    public void hangup() {
        synchronized (this) {
            if (ended) return;
            ended = true;
        }
        ringingOver();
        fire(l -> l.onCallEnded(this));
    }

    @Override
    public CallDetails getDetails() { return this; }

    /**
     * Always null here; a real call that failed reports its error.
     */
    @Override
    public SinchError getError() { return null; }

    void progressing() { fire(l -> l.onCallProgressing(this)); }

    /**
     * Passes no push pairs here; the real SDK gives the pairs that the push should carry.
     */
    void pushNeeded() { fire(l -> l.onShouldSendPushNotification(this, Collections.<PushPair>emptyList())); }

    private void ringingOver() {
        synchronized (LocalSinchClient.RINGING) { LocalSinchClient.RINGING.remove(this); }
    }

    private interface Event { void to(CallListener l); }

    private void fire(final Event e) {
        LocalSinchClient.post(() -> {
            List<CallListener> now;
            synchronized (this) { now = new ArrayList<>(listeners); }
            for (CallListener l : now) e.to(l);
        });
    }
}
