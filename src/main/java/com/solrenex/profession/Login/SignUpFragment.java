/*
 * Registers a new account from a form screen. It collects names, username, email, password, sex
 * and a birthday chosen from three spinners, validates them, then checks the username against
 * stored users before creating the account. A tap on the sign-up button runs
 * declareEditTextAndSpinner, then the local checks, then checkifUsernameExist, whose one-time
 * database read calls signUp only when no stored username equals the typed one. signUp creates the
 * email/password account with Firebase Authentication and, once that succeeds, writes the user
 * record, the profile record, default privacy settings and counters, then opens the home screen
 * and posts a welcome notification. The form values live in shared String fields that
 * declareEditTextAndSpinner fills and signUp reads.
 */
package com.solrenex.profession.Login;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.Home.HomeActivity;
import com.solrenex.profession.Home.TermsandConditions;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.DialogUtils;
import com.solrenex.profession.Utils.Notification;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity holding the whole sign-up screen; its String fields are a snapshot of the form taken by
 * declareEditTextAndSpinner and reused later by the Firebase callbacks.
 */
public class SignUpFragment extends AppCompatActivity {
   private static final String TAG = "SignUpFragment";

    private EditText edtemail,edtpass,edtfirstName,edtLastName,edtUsername;
    private String email,pass,firstName,lastName,username,birthDay,birthMonth,birthYears,age,sex;
    private Button btnsignup;
    private CheckBox cbCondition;
    private RadioGroup rgSex;
    private Spinner spDays,spMonth,spYears;
    private ImageView icBackSignUp;
    private TextView tvConditionsSignUp;


    /**
     * Both formatters use Locale.ENGLISH so digits stay ASCII whatever the device locale; this one
     * gives a four-digit year, month and day joined by dots, and its result is stored as the join
     * date.
     */
    DateFormat df = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
    DateFormat dfYears = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    /**
     * Both strings are computed once, when the activity instance is created, not at the moment of
     * sign-up.
     */
    String date = df.format(Calendar.getInstance().getTime());
    /**
     * Only the year is kept here; it is parsed as an int to derive the age.
     */
    String getDateYears = dfYears.format(Calendar.getInstance().getTime());

    private NotificationManager notificationManagerHelloApp;
    private NotificationCompat.Builder notificationCompatHelloApp;



    private FirebaseAuth mAuth;
    private DatabaseReference dbRef,dbRefUser;
    private FirebaseDatabase fbDb;
    /**
     * Text flag holding "true" or "false"; the username check sets it to "false" on a match, and
     * signUp runs only while it still reads "true".
     */
    private String isNotMatch = "true";

    private dbClassFirebase classFirebase;
    private Notification notification;

    private FirebaseAuth.AuthStateListener authStateListener;



    ProgressDialog proDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupWidgets, because every findViewById there looks
        // inside it; fillSpinners and onClickEventButtons then use the views it found.
        setContentView(R.layout.fragment_sign_up);
        mAuth = FirebaseAuth.getInstance();

        setupWidgets();
        fillSpinners();
        onClickEventButtons();
    }

    private void setupWidgets() {
        Log.d(TAG, "setupWidgets: ");

        // classFirebase supplies the users, security-profile and count references that the later
        // steps write to.
        classFirebase = new dbClassFirebase();
        notification = new Notification(this);
        notification = new Notification(notificationCompatHelloApp);


        btnsignup = findViewById(R.id.btnSignUp);

        tvConditionsSignUp = findViewById(R.id.tvConditionsSignUp);

        spDays = findViewById(R.id.spDay);
        spMonth = findViewById(R.id.spMonth);
        spYears = findViewById(R.id.spYear);

        icBackSignUp  = findViewById(R.id.icBackSignUp);

        edtfirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtUsername = findViewById(R.id.edtUsernameSignUp);
        edtemail = findViewById(R.id.edtEmailSignUp);
        edtpass = findViewById(R.id.edtPassSignUp);

        cbCondition = findViewById(R.id.chbConditions);
        rgSex = findViewById(R.id.rgSex);


    }

    private void notificationHelloApp() {
        // Posts under id 1, so a second post replaces the earlier welcome notification instead of
        // adding another; the builder comes from notification.notificationHello with the welcome
        // title and text strings.
        notificationManagerHelloApp = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManagerHelloApp.notify(1, notification.notificationHello(
                getString(R.string.notfi_welcome),
                getString(R.string.thank_you_using_bitlike),
                getApplicationContext()).build());
    }

    /**
     * Once the widgets are initialize now we need to write a method which will
     * apply the events to this widgets.
     */
    private void onClickEventButtons() {
        Log.d(TAG, "onClickEvent: ");


        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // method to declare #editText and #spinner
                declareEditTextAndSpinner();
                // Reset on every tap, since checkifUsernameExist only ever sets "false"; without
                // this, one rejected username would block every later attempt on this screen.
                isNotMatch = "true";

                // All five text fields must be non-empty; birthday and sex are not part of this
                // test because they come from spinners and radio buttons.
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(firstName) &&
                       !TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(username)) {

                    // Length counts the characters of the raw password, so five characters are
                    // rejected with a hint and six pass; the method returns before the terms
                    // check.
                    if (!(edtpass.getText().length() >= 6)) {
                        try {
                            // Failures while showing the hint are ignored; the return that follows
                            // still ends the tap.
                            Snackbar.make(btnsignup, getResources().
                                    getString(R.string.help_passwordShould), Snackbar.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // The terms box is checked only after the password length, so the user sees at
                    // most one hint per tap.
                    if (!cbCondition.isChecked()){
                        try {
                            Snackbar.make(btnsignup, getResources().
                                    getString(R.string.help_conditions), Snackbar.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // method to check if username is already exist
                    checkifUsernameExist();

                } else {
                    try {
                        Snackbar.make(btnsignup, getResources().
                                getString(R.string.help_isEmpty), Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }

            }
        });

        tvConditionsSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms screen on top of this one, so going back returns to the filled
                // form.
                Intent intent = new Intent(SignUpFragment.this,TermsandConditions.class);
                startActivity(intent);
            }
        });


        icBackSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the sign-in screen without finishing this activity, so it stays on the
                // back stack.
                Intent intent = new  Intent(SignUpFragment.this,SignInFragment.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Reads the entered texts and the selected birthday values and computes the age.
     */

    private void declareEditTextAndSpinner() {
        // Reads each field fresh, so the values reflect the form at the moment of the call.
        email = edtemail.getText().toString();
        pass = edtpass.getText().toString();
        firstName = edtfirstName.getText().toString();
        lastName = edtLastName.getText().toString();
        username = edtUsername.getText().toString();
        // Needs one radio button in rgSex to be checked, because the id of the checked button is
        // what locates the button whose label becomes sex.
        sex = ((RadioButton) findViewById(rgSex.getCheckedRadioButtonId())).getText().toString();

        // Spinner items are stored as their display text, exactly as written in the array
        // resources.
        birthDay = spDays.getSelectedItem().toString();
        birthMonth = spMonth.getSelectedItem().toString();
        birthYears = spYears.getSelectedItem().toString();

        // Age is the difference of the two year numbers only; with a current year N and a chosen
        // year N-20 the result is "20" whatever day and month were picked. Each item of the years
        // array must parse as an int, or parseInt throws.
        age = String.valueOf(Integer.parseInt(getDateYears) - Integer.parseInt(birthYears));
    }

    /**
     * Fills the birthday spinners from the array resources.
     */
    private void fillSpinners() {
        Log.d(TAG, "fillSpinners: ");
        // fill spinner with array list of days
        ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(this
                , R.array.birthday_days, android.R.layout.simple_spinner_item);
        // Each spinner uses the same pair of platform layouts: a simple item for the closed view
        // and the dropdown item for the open list.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDays.setAdapter(spinnerArrayAdapter);

        // fill spinner with array list of months
        ArrayAdapter<CharSequence> spinnerMonth = ArrayAdapter.createFromResource(this
                , R.array.birthday_month, android.R.layout.simple_spinner_item);
        spinnerMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMonth.setAdapter(spinnerMonth);

        // fill spinner with array list of years
        ArrayAdapter<CharSequence> spinnerArrayYears = ArrayAdapter.createFromResource(this
                , R.array.birthday_years, android.R.layout.simple_spinner_item);
        spinnerArrayYears.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spYears.setAdapter(spinnerArrayYears);
    }

    /**
     * Creates the account and saves the user data inside #firebase
     */
    private void signUp() {


        // Reads the form again, because the username lookup finishes later and the user may have
        // edited fields in between; those later values are what get saved.
        declareEditTextAndSpinner();

        /**
         * make a progress dialog to shown while the account is being created
         */
        try {
            // Shown before the network call and dismissed on both outcomes of it; any failure to
            // show the dialog is ignored.
            proDialog = DialogUtils.showProgressDialog(SignUpFragment.this, getResources().getString(R.string.pb_wait_forsignup));
            proDialog.show();
        } catch (Exception e) {

        }

        // create the account with the email and password
        mAuth.createUserWithEmailAndPassword(email, pass)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        // Everything below runs only after Firebase Authentication has created the
                        // account and signed it in, so getCurrentUser returns the new user.
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "createUserWithEmail:success");

                            // get userID and assign it with child databaseRefrenece
                            String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

                            // The account is split across two nodes keyed by the same uid:
                            // profile_user holds the profile fields, users holds account data such
                            // as email, username and device token.
                            dbRef = FirebaseDatabase.getInstance().getReference().child("profile_user").child(userId);
                            dbRefUser = FirebaseDatabase.getInstance().getReference().child("users").child(userId);

                            HashMap<String, String> firstValues = new HashMap<>();

                            firstValues.put("device_token", FirebaseInstanceId.getInstance().getToken());
                            firstValues.put("email", email);
                            firstValues.put("username", username);
                            // New accounts start with placeholder values: phone "0", online "true"
                            // and rateApp "false".
                            firstValues.put("numberPhone", "0");
                            firstValues.put("userID", userId);
                            firstValues.put("online", "true");
                            // rate button
                            firstValues.put("rateApp", "false");


                            // now save the data inside #HashMap prefrenced  with our keys
                            HashMap<String, String> secondValues = new HashMap<>();
                            // Counters are stored as the string "0" and pictures as "none", so
                            // readers of these keys get text rather than numbers.
                            secondValues.put("firstName", firstName);
                            secondValues.put("lastName", lastName);
                            secondValues.put("age", age);
                            secondValues.put("sex", sex);
                            secondValues.put("followers", "0");
                            secondValues.put("following", "0");
                            secondValues.put("likes", "0");
                            secondValues.put("status", "Your status");
                            secondValues.put("photoCover", "none");
                            secondValues.put("thumbPhotoProfile", "thumbProfile");
                            secondValues.put("photoProfile", "none");
                            secondValues.put("birthDay", birthDay);
                            secondValues.put("birthMonth", birthMonth);
                            secondValues.put("birthYears", birthYears);
                            secondValues.put("liveIn", "City-Country");
                            secondValues.put("originIn", "City-Country");
                            secondValues.put("work", "None");
                            // The join date is the dotted date captured when the activity was
                            // created.
                            secondValues.put("joinedbBitLike", date);
                            secondValues.put("relationship", "None");
                            secondValues.put("numbrerelationship", "0");

                            // and now save all the data Inside #firebase

                            dbRefUser.setValue(firstValues);

                            dbRef.setValue(secondValues).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Written only after the profile record is saved; the creation
                                    // time in milliseconds is negated, so a later account gets a
                                    // smaller number and an ascending sort lists the newest first.
                                    dbRefUser.child("number").setValue(System.currentTimeMillis()*-1);
                                }
                            });

                            // Dismissed right away, while the database writes above may still be
                            // pending.
                            proDialog.dismiss();

                            // default privacy settings: everything is public
                            classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("photos").setValue("public");
                            classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("about_info").setValue("public");
                            classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("posts").setValue("public");
                            classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("likes").setValue("public");
                            classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("followers").setValue("public");
                            classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("following").setValue("public");
                            classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("video_call").setValue("public");
                            classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("voice_call").setValue("public");

                            // Two counters start at 0 under the count node for the same id.
                            classFirebase.dbrefCountRef().child(classFirebase.getUserID()).child("count").setValue(0);
                            classFirebase.dbrefCountRef().child(classFirebase.getUserID()).child("countmsg").setValue(0);

                            try {
                                Toast.makeText(SignUpFragment.this, getString(R.string.auth_success), Toast.LENGTH_SHORT).show();
                                // The static flag is set before the home screen starts, so
                                // HomeActivity sees it as soon as it launches.
                                HomeActivity.isLogin = true;
                                Intent intent = new Intent(SignUpFragment.this, HomeActivity.class);
                                startActivity(intent);
                                // finish removes the sign-up screen, so back from home does not
                                // return here; the callback still goes on to post the welcome
                                // notification.
                                finish();
                            } catch (Exception exception) {
                            }
                            // notification
                            notificationHelloApp();

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "createUserWithEmail:failure", task.getException());
                            // On failure the error is logged, a short toast is shown and the
                            // progress dialog is closed; nothing is written to the database.
                            try {
                                Toast.makeText(SignUpFragment.this, R.string.auth_failed,
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                            }

                            proDialog.dismiss();

                        }
                    }
                });
    }

    /**
     * Scans every child of the users node and compares its stored username with the field text
     * using exact, case-sensitive equals.
     */
    private void checkifUsernameExist() {
        // Read once per tap, so a later change under that node, such as the records written by
        // signUp, does not run the check again.
        classFirebase.getDbRefUSers().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot singleSnapShot : dataSnapshot.getChildren()) {

                    // String.valueOf turns a record without a username into the text "null", so
                    // the comparison never works on a null reference.
                    String username_result = String.valueOf(singleSnapShot.child("username").getValue(String.class));
                    String username_signup = edtUsername.getText().toString();

                    // The first match shows a hint, marks the flag and breaks out, so later
                    // records are not examined.
                    if (username_result.equals(username_signup)) {
                        try {
                            Snackbar.make(btnsignup, getResources().getString(R.string.username_already_exist), Snackbar.LENGTH_LONG).show();
                        } catch (Exception exception) {
                        }
                        isNotMatch = "false";
                        break;
                    }
                }

                // With no match after the full scan, sign-up starts; for an empty users node the
                // loop does nothing and sign-up also starts.
                if (isNotMatch.equals("true")) {
                    signUp();
                }
            }

            // A cancelled read does nothing, so the tap ends silently without sign-up.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }





}
