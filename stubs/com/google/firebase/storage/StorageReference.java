// Stand-in for the Cloud Storage for Firebase library: a path under <app files dir>/firebase-storage/;
// putFile copies a file there and getDownloadUrl gives the file URI of the stored copy.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) { this.path = path; }

    public StorageReference child(String pathString) {
        String p = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(p);
    }

    /**
     * Copies synchronously on the calling thread, so the task is already complete on return; the
     * real upload runs in the background.
     */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            File target = file();
            target.getParentFile().mkdirs();
            try (InputStream in = open(uri); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (Exception e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File f = file();
        if (f.isFile()) source.setResult(Uri.fromFile(f));
        else source.setException(new Exception("Object does not exist at location: " + path));
        return source.getTask();
    }

    private static Context app() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    private File file() {
        try {
            return new File(new File(app().getFilesDir(), "firebase-storage"), path);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static InputStream open(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        InputStream in = app().getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in;
    }
}
