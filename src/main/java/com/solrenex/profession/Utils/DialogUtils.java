/*
 * Static helpers that build a progress dialog and a custom-view alert builder and return them
 * unshown.
 */
package com.solrenex.profession.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * Small builders for the dialogs the screens use. Nothing is shown here: the callers call show().
 */
public class DialogUtils {

    /**
     * A progress dialog with the given message, not yet shown and not cancelable.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Back presses and outside touches cannot close it, so the caller must dismiss it when its
        // work ends.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * A dialog builder holding the given custom view.
     */
    public static AlertDialog.Builder CustomAlertDialog(View view, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The view is placed as the dialog's whole content; buttons and title, if any, are added
        // by the caller on the returned builder.
        builder.setView(view);
        return builder;
    }
}
