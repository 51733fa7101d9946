// Stand-in for the Firebase Realtime Database library: a path in the in-memory tree; writes apply at
// once and return play-services Tasks that complete after the write.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime, pushCount;

    DatabaseReference(List<String> path) { super(path, null); }

    public DatabaseReference child(String pathString) { return new DatabaseReference(join(path, pathString)); }

    public String getKey() { return path.isEmpty() ? null : path.get(path.size() - 1); }

    /** A new child whose key is 8 characters of time then 12 of a counter, so later keys sort after earlier ones. */
    public DatabaseReference push() {
        long time, count;
        synchronized (DatabaseReference.class) {
            lastPushTime = time = Math.max(System.currentTimeMillis(), lastPushTime);
            count = ++pushCount;
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, time >>>= 6) key[i] = PUSH_CHARS.charAt((int) (time & 63));
        // The last 12 characters come from a process-wide counter here; the real client fills them
        // randomly.
        for (int i = 19; i >= 8; i--, count >>>= 6) key[i] = PUSH_CHARS.charAt((int) (count & 63));
        return child(new String(key));
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(Collections.singletonList(path), Collections.singletonList(FirebaseDatabase.normalize(value)));
        // This Task is already complete; the real one completes when the server accepts the write.
        return done();
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            paths.add(join(path, e.getKey()));
            values.add(FirebaseDatabase.normalize(e.getValue()));
        }
        FirebaseDatabase.write(paths, values);
        return done();
    }

    public Task<Void> removeValue() { return setValue(null); }

    public void keepSynced(boolean keepSynced) { }

    /** Runs the handler on the current value, writes its result if it succeeded, then posts onComplete. */
    public void runTransaction(Transaction.Handler handler) {
        // Runs the handler once, on the calling thread; the real client runs it on its own thread,
        // possibly several times.
        MutableData data = new MutableData(FirebaseDatabase.get(path));
        Transaction.Result result = handler.doTransaction(data);
        if (result.success) FirebaseDatabase.write(Collections.singletonList(path), Collections.singletonList(data.value));
        DataSnapshot snapshot = new DataSnapshot(this, FirebaseDatabase.get(path), null);
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, result.success, snapshot));
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
