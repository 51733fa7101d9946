// Stand-in for the Sinch voice SDK: the in-process calling service. Started clients are found by user id
// (the latest started, live one per user); a call to a user with no live client waits and reaches the next
// client of that user that starts, as a push would. Every listener call is posted to the main looper.
package com.sinch.android.rtc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LocalSinchClient implements SinchClient, CallClient {
    private static final Map<String, LocalSinchClient> CLIENTS = new HashMap<>();
    static final List<LocalCall> RINGING = new ArrayList<>();

    private final Context context;
    private final String userId;
    private final List<CallClientListener> listeners = new ArrayList<>();
    private boolean started;

    LocalSinchClient(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Started, the latest started client of its user, and its activity (if any) not finishing. */
    boolean isLive() {
        synchronized (CLIENTS) {
            if (!started || CLIENTS.get(userId) != this) return false;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return true;
    }

    private static LocalSinchClient liveClient(String userId) {
        LocalSinchClient c;
        synchronized (CLIENTS) { c = CLIENTS.get(userId); }
        return c != null && c.isLive() ? c : null;
    }

    /**
     * These switches do nothing here, so calls go out and come in whenever the client is started;
     * the real client needs calling support on and takes calls through an active connection only
     * when told to listen.
     */
    @Override public void setSupportManagedPush(boolean enabled) {}
    @Override public void setSupportCalling(boolean enabled) {}
    @Override public void startListeningOnActiveConnection() {}

    @Override
    public void start() {
        if (started) return;
        // Starts at once with no started callback; the real client starts asynchronously and
        // reports to its SinchClientListener.
        started = true;
        List<LocalCall> waiting = new ArrayList<>();
        synchronized (CLIENTS) { CLIENTS.put(userId, this); }
        synchronized (RINGING) {
            for (LocalCall c : RINGING) {
                if (c.calleeId.equals(userId) && (c.callee == null || !c.callee.isLive())) waiting.add(c);
            }
        }
        for (LocalCall c : waiting) deliverIncoming(c);
    }

    @Override public void stopListeningOnActiveConnection() {}

    /** Stops the client: it is no longer live, so calls to its user wait for the next client that starts. */
    @Override
    public void terminate() {
        started = false;
        synchronized (CLIENTS) { CLIENTS.remove(userId, this); }
    }

    @Override
    public CallClient getCallClient() { return this; }

    @Override
    public void addCallClientListener(CallClientListener listener) {
        synchronized (listeners) { listeners.add(listener); }
    }

    @Override
    public Call callUser(String remoteUserId) {
        if (!started) throw new IllegalStateException("SinchClient is not started");
        LocalCall call = new LocalCall(userId, remoteUserId);
        synchronized (RINGING) { RINGING.add(call); }
        call.progressing();
        LocalSinchClient callee = liveClient(remoteUserId);
        if (callee != null) callee.deliverIncoming(call);
        else call.pushNeeded();
        return call;
    }

    /** Tells the listeners present when the post runs, unless the call was answered or ended by then. */
    private void deliverIncoming(final LocalCall call) {
        call.callee = this;
        post(() -> {
            if (call.isAnswered() || call.isEnded()) return;
            List<CallClientListener> now;
            synchronized (listeners) { now = new ArrayList<>(listeners); }
            for (CallClientListener l : now) l.onIncomingCall(this, call);
        });
    }
}
