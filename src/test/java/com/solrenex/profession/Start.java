/*
 * The launcher intent comes from the package manager, and its activity is built, set up and idled.
 * After that, each activity that the latest one starts is built from the recorded intent until
 * none is started. Picasso's provider is created first because Picasso.get() takes its context
 * from that provider. The last activity's decor view is then measured and laid out at 480 by 800,
 * drawn into a bitmap and written as a PNG.
 */
package com.solrenex.profession;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the launcher does (README: "Start the app"). It plays the host's part only:
 * it creates the manifest's provider, launches the launcher activity and opens each activity the app starts, then
 * prints the activity the user is left on, its texts, and the path of a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The authority is the application id plus ".com.squareup.picasso", as Picasso's manifest
        // entry declares it.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solrenex.profession.com.squareup.picasso");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solrenex.profession");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Posted main-thread work runs before the check for started activities, so starts made
        // from posted work are seen too.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Only the newest activity is asked for its next start. The chain ends at the first
        // activity that starts nothing, and earlier activities are left as they are.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Activity: " + activity.getClass().getName());
        printTexts(root);
        // Measured and laid out explicitly at exactly the bitmap's size, so the drawing fills the
        // 480 by 800 image.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        // target is relative to the working directory. If that folder does not exist,
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE hides its whole subtree, and
     * TextViews with empty text, including EditTexts and Buttons, print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
