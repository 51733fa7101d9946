/*
 * Base class for Robolectric tests. Before each test it resets sign-in, the database and Picasso.
 * It also gives helpers to drive screens: running the main looper, reading database values,
 * launching and following activities, filling forms, binding list rows and collecting visible
 * views and texts. Most helpers call idle() so queued callbacks have run before they return.
 */
package com.solrenex.profession;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solrenex.profession.Login.SignUpFragment;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The host's part for each test: the manifest's provider, nobody signed in and an empty database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startHost() {
        // Picasso.get() takes its context from this provider, so it must be registered before any
        // screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solrenex.profession.com.squareup.picasso");
        FirebaseAuth.getInstance().signOut();
        // Clears the whole tree, so no test sees data left by another.
        db().removeValue();
        // Lets the sign-out and removal callbacks run before the test starts.
        idle();
    }

    protected static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, which is where Database and Auth callbacks
        // arrive here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value stored at {@code path}, read through the Database stand-in. */
    protected static Object value(String path) {
        return snapshot(path).getValue();
    }

    protected static DataSnapshot snapshot(String path) {
        // A one-slot array, because the anonymous listener cannot assign a local variable.
        final DataSnapshot[] out = new DataSnapshot[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Null if the read's callback did not run during idle().
        return out[0];
    }

    /** The text of the snackbar shown last in {@code activity}, or null; it is then let time out, so the next shows at once. */
    protected static String snackbar(Activity activity) {
        idle();
        String text = null;
        for (View v : views(activity.getWindow().getDecorView())) {
            // The last matching view wins, so with several snackbars present the one found last is
            // returned.
            if (v.getId() == com.google.android.material.R.id.snackbar_text) text = ((TextView) v).getText().toString();
        }
        letSnackbarTimeOut();
        return text;
    }

    /** Past a long snackbar's time and its animations, so the next one shows at once. */
    private static void letSnackbarTimeOut() {
        // Four seconds covers a long snackbar's 2750 ms display plus its enter and exit
        // animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    protected static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String startedClass(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a later call, or follow, sees
        // the one started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Creates an account through the Auth stand-in; it is left signed in. Returns its uid. */
    protected static String signUpAccount(String email) {
        // Every account made here gets the password "secret1", which the sign-in tests can type.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Signs up through the sign-up form, born {@code age} years ago with {@code sex} chosen; it is left signed in. Returns its uid. */
    protected static String signUpThroughForm(String username, String sex, int age) {
        SignUpFragment form = launch(SignUpFragment.class, new Intent());
        // Fields and values are paired by index, so both arrays must stay the same length and
        // order.
        int[] fields = {R.id.edtFirstName, R.id.edtLastName, R.id.edtUsernameSignUp, R.id.edtEmailSignUp, R.id.edtPassSignUp};
        String[] values = {"Ada", "Obi", username, username + "@example.com", "secret1"};
        for (int i = 0; i < fields.length; i++) fill(form, fields[i], values[i]);
        Spinner years = form.findViewById(R.id.spYear);
        // The year entry is the current year minus age, so age 30 selects the entry thirty years
        // back.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - age);
        // If no entry matches, the spinner keeps its default selection.
        for (int i = 0; i < years.getCount(); i++) if (years.getItemAtPosition(i).toString().equals(year)) years.setSelection(i);
        // The radio button is found by its visible label, so sex must match the label text
        // exactly.
        for (View v : views(form.findViewById(R.id.rgSex))) if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(sex)) v.performClick();
        ((CheckBox) form.findViewById(R.id.chbConditions)).setChecked(true);
        form.findViewById(R.id.btnSignUp).performClick();
        idle();
        // Fails with a null pointer if the form's sign-up did not leave a user signed in.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible, as a real
        // launch does.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the activity that {@code from} started last, as the host would. */
    protected static Activity follow(Activity from) {
        // Consumes the next started intent, so calling startedClass first makes this open the
        // activity started after that one.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            // A class name that does not load is turned into a test failure.
            throw new AssertionError(e);
        }
    }

    /** A new row of {@code list} bound to the adapter's item at each of {@code positions} in turn, as scrolling reuses a row. */
    protected static View row(RecyclerView list, int... positions) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder made from the first position's view type is then bound to every position in
        // turn, as scrolling reuses a row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(positions[0]));
        for (int position : positions) {
            adapter.bindViewHolder(holder, position);
            idle();
        }
        return holder.itemView;
    }

    /** The resource the picture in {@code view} was made from, once it is {@code expected} or two seconds have passed: Picasso loads off the main thread. */
    protected static int picture(ImageView view, int expected) {
        int id = 0;
        // At most 100 rounds of 20 ms, about two seconds, stopping early once the expected
        // resource appears.
        for (int i = 0; i < 100 && id != expected; i++) {
            SystemClock.sleep(20);
            idle();
            // Anything other than a BitmapDrawable counts as 0, so a missing picture never matches
            // a real resource id.
            id = view.getDrawable() instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId() : 0;
        }
        return id;
    }

    /** The visible views under {@code view}, itself first. */
    protected static List<View> views(View view) {
        List<View> out = new ArrayList<>();
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return out;
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The texts of the visible TextViews under {@code view}. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Buttons and edit texts are TextViews too, so their texts are included.
        for (View v : views(view)) if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        return out;
    }
}
