/*
 * Completes sign-up for a user already signed in with Firebase Auth, collecting name, username,
 * sex and birth date and then writing the first database records. onCreate wires up the views and
 * fills the birth-date spinners. Only when a current user exists does it read the "type_signin"
 * and "phone" extras, build references to profile_user/<uid> and users/<uid>, show or hide the
 * name fields, and attach the click handlers. The sign-up button checks the terms box and, for
 * phone sign-up, non-empty names, then calls signUpfinalphone or signUpfinalfacebook. Both write
 * user, profile, privacy and counter records, open HomeActivity, finish and post a welcome
 * notification.
 */
package com.solrenex.profession.Login;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.Home.HomeActivity;
import com.solrenex.profession.Home.TermsandConditions;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.DialogUtils;
import com.solrenex.profession.Utils.Notification;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class LoginAndRegisterActivity extends AppCompatActivity{

    /**
     * Formatted once, when the activity instance is created, with the pattern yyyy.MM.dd; it is
     * stored as the profile's join date.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
    String date = dateFormat.format(Calendar.getInstance().getTime());

    DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    /**
     * Current year as text, also fixed when the instance is created; declareEditTextAndSpinner
     * subtracts the birth year from it.
     */
    String getDateYears = yearFormat.format(Calendar.getInstance().getTime());

    private static final String TAG = "loginandregistractivity";

    //Firebase
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private DatabaseReference dbRef, dbRefUser;
    private dbClassFirebase classFirebase;
    private String userID;

    private CheckBox cbCondition;
    private RadioGroup rgSex;
    private Button btnSignUp;
    private TextView tvConditionsSignUp;

    //Notifications
    private Notification notification;
    private NotificationManager notificationManagerHelloApp;

    //Type Sign In
    private String type_signin;

    //About you from signup by phone
    private EditText edtfirstName, edtUsername,edtLastName;
    private Spinner spMonth,spDays,spYears;
    /**
     * Filled by declareEditTextAndSpinner from the widgets just before validation and before each
     * write.
     */
    private String firstName, lastName, username, birthDay,birthMonth,birthYears,age,sex;

    /**
     * Comes from the "phone" extra and is written only by the phone path.
     */
    private String phonenumber;
    private ProgressDialog proDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mAuth = FirebaseAuth.getInstance();

        notification = new Notification(LoginAndRegisterActivity.this);

        //Login with phone
        edtfirstName = (EditText) findViewById(R.id.edtFirstNameContinue);
        edtLastName = (EditText) findViewById(R.id.edtLastNameContinue);
        edtUsername = (EditText) findViewById(R.id.edtUsernameSignUpContinue);

        cbCondition = (CheckBox) findViewById(R.id.chbConditionsContinue);
        rgSex = (RadioGroup) findViewById(R.id.rgSexContinue);
        btnSignUp = (Button) findViewById(R.id.btnSignUpContinue);

        tvConditionsSignUp = (TextView) findViewById(R.id.tvConditionsSignUpContinue);

        spDays = (Spinner) findViewById(R.id.spDayContinue);
        spMonth = (Spinner) findViewById(R.id.spMonthContinue);
        spYears = (Spinner) findViewById(R.id.spYearContinue);
        fillSpinners();

        //Firebase
        if(mAuth.getCurrentUser() != null){
            HomeActivity.isLogin = true;

            classFirebase = new dbClassFirebase();
            // The caller must pass "type_signin"; it is compared with equals below and in the
            // button handler.
            type_signin = getIntent().getStringExtra("type_signin");
            phonenumber = getIntent().getStringExtra("phone");

            userID = mAuth.getUid();
            dbRef = FirebaseDatabase.getInstance().getReference().child("profile_user").child(userID);
            dbRefUser = FirebaseDatabase.getInstance().getReference().child("users").child(userID);
            // "phone" shows the name and username fields. Any other value hides them, and the
            // fields then stay empty, which the non-phone path never reads.
            if(type_signin.equals("phone")){

                edtUsername.setVisibility(View.VISIBLE);
                edtfirstName.setVisibility(View.VISIBLE);
                edtLastName.setVisibility(View.VISIBLE);

            } else {

                edtUsername.setVisibility(View.GONE);
                edtfirstName.setVisibility(View.GONE);
                edtLastName.setVisibility(View.GONE);

            }
            onClickButtons();

        }

    }


    private void notificationHelloApp(){

        notificationManagerHelloApp = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Uses notification ID 1, so posting again replaces the earlier welcome notification
        // instead of adding a second one.
        notificationManagerHelloApp.notify(1, notification.notificationHello(getString(R.string.notfi_welcome),getString(R.string.thank_you_using_bitlike),getApplicationContext()).build());
    }

    private void onClickButtons(){

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The values are read before any check, so a sex option must already be checked,
                // as declareEditTextAndSpinner requires.
                declareEditTextAndSpinner();
                //Check if user accept the conditions and terms before let sign up
                if(!cbCondition.isChecked()){

                    try {
                        // Any exception while showing the Snackbar is swallowed; the handler still
                        // returns without signing up.
                        Snackbar.make(btnSignUp,getResources().getString(R.string.help_conditions),Snackbar.LENGTH_LONG).show();
                    } catch (Exception e){
                        //ignore
                    }

                    return;
                }

                if(type_signin.equals("phone")){
                    // TextUtils.isEmpty only rejects empty text, so a value made only of spaces
                    // passes.
                    if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(username)) {
                        try {

                            Snackbar.make(btnSignUp,getResources().getString(R.string.help_isEmpty),Snackbar.LENGTH_LONG).show();

                        } catch (Exception e){
                            //ignore
                        }
                        return;
                    } else {

                        signUpfinalphone();
                    }
                } else {
                    // Every type other than "phone" takes this path, which writes no names and no
                    // username.
                    signUpfinalfacebook();
                }

            }
        });

        tvConditionsSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The terms link opens TermsandConditions.
                startActivity(new Intent(LoginAndRegisterActivity.this, TermsandConditions.class));

            }
        });

    }

    private void declareEditTextAndSpinner() {

        firstName = edtfirstName.getText().toString();
        lastName = edtLastName.getText().toString();
        username = edtUsername.getText().toString();
        // getCheckedRadioButtonId returns -1 when nothing is checked; findViewById then finds no
        // button, so a sex option must be checked before this runs.
        sex = ((RadioButton) findViewById(rgSex.getCheckedRadioButtonId())).getText().toString();

        birthDay = spDays.getSelectedItem().toString();
        birthMonth = spMonth.getSelectedItem().toString();
        birthYears = spYears.getSelectedItem().toString();

        //calculate age
        int cal = Integer.parseInt(getDateYears) - Integer.parseInt(birthYears);

        //put age on string variable
        age = String.valueOf(cal);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Each spinner gets its choices from a string-array resource, with the platform's simple item
     * and dropdown layouts.
     */
    private void fillSpinners(){

        //Days
        ArrayAdapter<CharSequence> adapterDays = ArrayAdapter.createFromResource(this, R.array.birthday_days, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapterDays.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spDays.setAdapter(adapterDays);

        //Month
        ArrayAdapter<CharSequence> adapterMonth = ArrayAdapter.createFromResource(this, R.array.birthday_month, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spMonth.setAdapter(adapterMonth);

        //Years
        ArrayAdapter<CharSequence> adapterYears = ArrayAdapter.createFromResource(this, R.array.birthday_years, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapterYears.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spYears.setAdapter(adapterYears);

    }

    /**
     * Sign-up for non-phone logins: phone is written as "0", and no username, names or email are
     * written.
     */
    private void signUpfinalfacebook() {

        declareEditTextAndSpinner();

        proDialog = DialogUtils.showProgressDialog(this, getResources().getString(R.string.pb_wait_forsignup));

        proDialog.show();

        //put informations about the user on database(USERS)
        HashMap<String, String> users = new HashMap<>();
        // FirebaseInstanceId.getToken can return null if no token has been generated yet.
        users.put("device_token", FirebaseInstanceId.getInstance().getToken());
        users.put("numberPhone", "0");
        users.put("userID",userID);
        users.put("online","true");
        users.put("rateApp","false");

        //put informations about the user on database(PROFILE_USER)
        HashMap<String, String> profile = new HashMap<>();
        profile.put("age",age);
        profile.put("sex",sex);
        profile.put("followers","0");
        profile.put("following","0");
        profile.put("likes","0");
        profile.put("status","Your status");
        // "none" is the value that setUserImageLikeYou in the visitors list treats as no photo.
        profile.put("photoCover","none");
        profile.put("thumbPhotoProfile","thumbProfile");
        profile.put("photoProfile","none");
        profile.put("birthDay",birthDay);
        profile.put("birthMonth",birthMonth);
        profile.put("birthYears",birthYears);
        profile.put("liveIn","City-Country");
        profile.put("originIn","City-Country");
        profile.put("work","None");
        profile.put("joinedbBitLike",date);
        profile.put("relationship","None");
        profile.put("numbrerelationship","0");

        // setValue replaces the whole users/<uid> node with this map, so any existing children
        // there are overwritten.
        dbRefUser.setValue(users);
        // The "number" child is written only after the profile write succeeds.
        dbRef.setValue(profile).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                Long number = System.currentTimeMillis();
                // Negating the time makes later sign-ups sort first in ascending order: 1000
                // becomes -1000 and a later 2000 becomes -2000, which sorts before it.
                number = number * -1;
                dbRefUser.child("number").setValue(number);

            }
        });
        // Dismissed straight away; the writes above are asynchronous and are not awaited.
        proDialog.dismiss();
        // Eight privacy keys under this user's security node all start as "public".
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("photos").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("about_info").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("posts").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("likes").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("followers").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("following").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("video_call").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("voice_call").setValue("public");

        // Both counters under this user's count entry start at 0.
        classFirebase.dbrefCountRef().child(classFirebase.getUserID()).child("count").setValue(0);
        classFirebase.dbrefCountRef().child(classFirebase.getUserID()).child("countmsg").setValue(0);


        proDialog.dismiss();
        Toast.makeText(this,getString(R.string.auth_success),Toast.LENGTH_SHORT).show();
        //Take the user to Home
        startActivity(new Intent(LoginAndRegisterActivity.this,HomeActivity.class));
        // Finishing removes this screen, so Back from home does not return to sign-up; the welcome
        // notification is posted after that.
        finish();
        //Notification
        notificationHelloApp();

    }

    /**
     * Phone sign-up: it writes the same records as the other path, plus username, the phone number
     * from the intent, a placeholder email, and first and last names.
     */
    private void signUpfinalphone() {

        declareEditTextAndSpinner();

        proDialog = DialogUtils.showProgressDialog(this, getResources().getString(R.string.pb_wait_forsignup));

        proDialog.show();

        //put informations about the user on database(USERS)
        HashMap<String, String> users = new HashMap<>();
        users.put("device_token", FirebaseInstanceId.getInstance().getToken());
        // The username here and the firstName and lastName below use the same key names that the
        // visitors list reads for each row.
        users.put("username",username);
        users.put("numberPhone",phonenumber);
        users.put("userID",userID);
        users.put("online","true");
        users.put("rateApp","false");
        users.put("email","put your email here");

        //put informations about the user on database(PROFILE_USER)
        HashMap<String, String > profile = new HashMap<>();
        profile.put("firstName",firstName);
        profile.put("lastName",lastName);
        profile.put("age",age);
        profile.put("sex",sex);
        profile.put("followers","0");
        profile.put("following","0");
        profile.put("likes","0");
        profile.put("status","Your status");
        profile.put("photoCover","none");
        profile.put("thumbPhotoProfile","thumbProfile");
        profile.put("photoProfile","none");
        profile.put("birthDay",birthDay);
        profile.put("birthMonth",birthMonth);
        profile.put("birthYears",birthYears);
        profile.put("liveIn","City-Country");
        profile.put("originIn","City-Country");
        profile.put("work","None");
        profile.put("joinedbBitLike",date);
        profile.put("relationship","None");
        profile.put("numbrerelationship","0");

        // Replaces the whole users/<uid> node, as in the other path.
        dbRefUser.setValue(users);
        dbRef.setValue(profile).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                Long number = System.currentTimeMillis();
                // The negated sign-up time, so ascending order puts the newest users first.
                number = number * -1;
                dbRefUser.child("number").setValue(number);

            }
        });
        // Dismissed without waiting for the asynchronous writes to finish.
        proDialog.dismiss();
        // All eight privacy keys start as "public", the same as in the other path.
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("photos").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("about_info").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("posts").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("likes").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("followers").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("following").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("video_call").setValue("public");
        classFirebase.getDbrefSecurityProfile(classFirebase.getUserID()).child("voice_call").setValue("public");

        // Both counters start at 0.
        classFirebase.dbrefCountRef().child(classFirebase.getUserID()).child("count").setValue(0);
        classFirebase.dbrefCountRef().child(classFirebase.getUserID()).child("countmsg").setValue(0);

        proDialog.dismiss();
        Toast.makeText(this,getString(R.string.auth_success),Toast.LENGTH_SHORT).show();
        //Take the user to Home
        startActivity(new Intent(LoginAndRegisterActivity.this,HomeActivity.class));
        // Finishing removes this screen from the back stack; the welcome notification follows.
        finish();
        //Notification
        notificationHelloApp();

    }

}
