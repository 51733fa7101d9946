/*
 * Lists users in a four-column grid fed from the Realtime Database path search/<city>/<sex>/<age
 * band>, whose child keys are user ids. On creation it binds views and wires listeners. It then
 * reads the signed-in user's profile once to query the opposite sex in the user's own city and age
 * band, or shows a complete-profile panel when no city is set. The search icon instead builds the
 * path from the chosen state, sex and age labels. Every cell subscribes to users/<id> and
 * profile_user/<id> for name, online icon and photo, and a tap opens the matching profile screen.
 */
package com.solrenex.profession.Home;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.MyProfile.ProfileActivity;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.LiveListener;
import com.solrenex.profession.Users.UserProfileActivity;
import com.solrenex.profession.Users.UsersSearch;
import com.solrenex.profession.Utils.DialogUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchFragment extends Fragment{

    private View view;
    private RecyclerView rcvSearchUsers;
    private GridLayoutManager mLayoutManager;
    private GridLayout gridLayout;
    private Spinner states;
    /**
     * Set only by the default query in getAllusersFirebase; searchByFull builds its own local
     * reference instead.
     */
    private DatabaseReference dbrefSearchCurrentCity;
    private DatabaseReference profileUserdatabseRef;
    private DatabaseReference userdatabseRef;
    private LinearLayout lySearchCompletProfile;
    private dbClassFirebase classFirebase;
    /**
     * Uid of the signed-in user; it keys the default profile read and marks which grid cell is the
     * user's own.
     */
    private String current_user_id;
    private TextView tvSexSearch, tvAgeSearch, tvGotoEditProfileSearch,tvCountryAndCitySearch;
    private View mViewInflateSex, mViewInflateAge;
    private RadioButton rbman, rbWoman;
    private String age;
    private ImageView btnSearchPrinciple, imgvSexSearch, imgAgeSearch;
    private Button btnOKDSex, btnOKAge, btn1417, btn1825, btn2635, btn3645, btn46;
    private Spinner spRelation;
    private int valueFive;
    private FirebaseAuth mAuth;
    /**
     * The single live grid adapter; each replacement first calls cleanup() on the old one so its
     * database listener stops.
     */
    private FirebaseRecyclerAdapter<UsersSearch, userSearchViewHolder> userSearchRecyclerAdapte;
    /**
     * valueAge holds the band label last tapped in the age dialog and outlives the dialog;
     * ageSearchparty holds the band derived from the user's own profile age.
     */
    private String valueAge, ageSearchparty;
    private static int PLACE_PICKER_REQUEST = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_search, container, false);
        // widgets() must run first: it assigns the views and database references that the
        // listeners and the profile read rely on.
        widgets();
        onClickEvent();
        getAllusersFirebase();

        return view;
    }

    private void widgets(){
        rcvSearchUsers = (RecyclerView) view.findViewById(R.id.rcSearchUsers);
        // Cells don't change the RecyclerView's own size, so it can skip a full relayout when
        // items change.
        rcvSearchUsers.setHasFixedSize(true);
        // Four columns scrolling vertically; GridLayoutManager inherits the VERTICAL constant from
        // LinearLayoutManager.
        mLayoutManager = new GridLayoutManager(getActivity(), 4, LinearLayoutManager.VERTICAL, false);
        rcvSearchUsers.setLayoutManager(mLayoutManager);
        lySearchCompletProfile = (LinearLayout) view.findViewById(R.id.lySearchCompleteProfiel);
        states = (Spinner) view.findViewById(R.id.states);
        imgvSexSearch = (ImageView) view.findViewById(R.id.imgvSexSearch);
        imgAgeSearch = (ImageView) view.findViewById(R.id.imgvAgeSearch);
        btnSearchPrinciple = (ImageView) view.findViewById(R.id.imgvSearchUsers);
        tvCountryAndCitySearch = (TextView) view.findViewById(R.id.tvAddLocationSearch);
        tvSexSearch = (TextView) view.findViewById(R.id.tvSexSearch);
        tvAgeSearch = (TextView) view.findViewById(R.id.tvAgeSearch);
        tvGotoEditProfileSearch = (TextView) view.findViewById(R.id.tvGotoEditProfileSearch);
        spRelation = view.findViewById(R.id.spRelation);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.occupation, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRelation.setAdapter(adapter);
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user: getCurrentUser() returns null otherwise and this call throws.
        current_user_id = mAuth.getCurrentUser().getUid();
        // As read below, profile_user holds sex, age, city and photo per uid, while users holds
        // the username and online state.
        profileUserdatabseRef = FirebaseDatabase.getInstance().getReference().child("profile_user");
        userdatabseRef = FirebaseDatabase.getInstance().getReference().child("users");
        tvCountryAndCitySearch.setText((CharSequence) states.getSelectedItem());
    }

    private void onClickEvent(){
        tvGotoEditProfileSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileActivity = new Intent(getActivity(), ProfileActivity.class);
                startActivity(profileActivity);
            }
        });
        // A Spinner also reports its first selection after layout, so addLocationSearch fills the
        // location text without a tap.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.states, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        states.setAdapter(adapter);
        states.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                addLocationSearch();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });


        imgvSexSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogSex();
            }
        });
        imgAgeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogAge();
            }
        });

        // Validates before searching: a label still holding the placeholder "Sex" or
        // "City-Country" means that choice was never made. Only the first failing check shows a
        // snackbar, and the age label is not checked at all.
        btnSearchPrinciple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvCountryAndCitySearch.setVisibility(View.VISIBLE);
                tvSexSearch.setVisibility(View.VISIBLE);
                tvAgeSearch.setVisibility(View.VISIBLE);
                if (tvSexSearch.getText().toString().equals("Sex")){
                    Snackbar snack = Snackbar.make(btnSearchPrinciple,getResources().getString(R.string.snack_diidnot_gender),Snackbar.LENGTH_LONG);
                    snack.show();
                } else if (tvCountryAndCitySearch.getText().toString().equals("City-Country")){
                    Snackbar snack = Snackbar.make(btnSearchPrinciple,getResources().getString(R.string.snack_diidnot_city),Snackbar.LENGTH_LONG);
                    snack.show();
                } else {
                    searchByFull();
                }
            }
        });

    }

    // shows the selected state in the location text
    private void addLocationSearch(){
        String stateOrCity = (String) states.getSelectedItem();
        tvCountryAndCitySearch.setText(stateOrCity);
    }

    /**
     * A fresh layout is inflated on each opening, so the radio buttons start from the layout's
     * defaults every time. OK writes "Man" when that radio is checked and "Woman" otherwise,
     * including when neither is checked. Cancelling leaves the label as it was. These texts become
     * the sex key in searchByFull.
     */
    private void customDialogSex(){
        mViewInflateSex = getLayoutInflater().inflate(R.layout.custom_dialog_search_sex, null);
        btnOKDSex = (Button)mViewInflateSex.findViewById(R.id.btnOKSearchSex);
        rbman = (RadioButton) mViewInflateSex.findViewById(R.id.rbMenSearch);
        rbWoman = (RadioButton) mViewInflateSex.findViewById(R.id.rbWomanSearch);

        AlertDialog.Builder mBuilder = DialogUtils.CustomAlertDialog(mViewInflateSex, getActivity());
        final AlertDialog alertDialog = mBuilder.create();
        // A transparent window lets the custom layout's own background shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);
        alertDialog.show();
        btnOKDSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSexSearch.setVisibility(View.VISIBLE);
                if (rbman.isChecked()){
                    tvSexSearch.setText("Man");
                }else {
                    tvSexSearch.setText("Woman");
                }
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Each band button stores its own label in valueAge, turns green and resets the other four to
     * the bordered drawable, so the last tapped one looks selected. OK copies valueAge to the age
     * label. Because valueAge is a field, pressing OK without a tap keeps the band from an earlier
     * opening, or shows empty text if none was ever tapped. The label text is used as a path key
     * in searchByFull.
     */
    private void customDialogAge(){
        mViewInflateAge = getLayoutInflater().inflate(R.layout.custom_dialog_search_age, null);
        btnOKAge = (Button)mViewInflateAge.findViewById(R.id.btnOKSearchAge);
        btn1825 = (Button) mViewInflateAge.findViewById(R.id.btn1825);
        btn2635 = (Button) mViewInflateAge.findViewById(R.id.btn2635);
        btn3645 = (Button) mViewInflateAge.findViewById(R.id.btn3645);
        btn46 = (Button) mViewInflateAge.findViewById(R.id.btn46);
        btn1417 = (Button) mViewInflateAge.findViewById(R.id.btn1417);

        AlertDialog.Builder mBuilder = DialogUtils.CustomAlertDialog(mViewInflateAge, getActivity());
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);
        alertDialog.show();
        btnOKAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAgeSearch.setVisibility(View.VISIBLE);
                tvAgeSearch.setText(valueAge);
                alertDialog.dismiss();
            }
        });
        btn1417.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valueAge = btn1417.getText().toString();
                btn1417.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                btn1825.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn3645.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn2635.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn46.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
            }
        });
        btn46.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valueAge = btn46.getText().toString();
                btn46.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                btn1825.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn3645.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn2635.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn1417.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
            }
        });
        btn3645.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valueAge = btn3645.getText().toString();
                btn3645.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                btn1825.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn46.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn2635.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn1417.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
            }
        });
        btn2635.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valueAge = btn2635.getText().toString();
                btn2635.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                btn3645.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn1825.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn46.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn1417.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
            }
        });
        btn1825.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valueAge = btn1825.getText().toString();
                btn1825.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                btn2635.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn3645.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn46.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
                btn1417.setBackground(getResources().getDrawable(R.drawable.border_foor_black_white));
            }
        });
    }

    /**
     * A new dbClassFirebase is made on each start. keepSynced(true) asks the Firebase client to
     * keep the returned locations current in its local cache even while no listener is attached.
     */
    @Override
    public void onStart(){
        super.onStart();
        classFirebase = new dbClassFirebase();
        classFirebase.getDbRefUSers().keepSynced(true);
        classFirebase.getDbrefProfile().keepSynced(true);
    }

    @Override
    public void onDestroyView() {
        // cleanup() detaches the adapter's query listener so it stops delivering rows to the
        // destroyed grid.
        super.onDestroyView();
        if (userSearchRecyclerAdapte != null) userSearchRecyclerAdapte.cleanup();
    }

    /**
     * Reads the profile once rather than live, so later edits to sex, city or age don't change the
     * grid until onCreateView runs again. Missing fields become the text "null" through
     * String.valueOf. Any sex other than "Man" therefore targets "Man", and a missing city is used
     * as the key "null".
     */
    private void getAllusersFirebase(){
        profileUserdatabseRef.child(current_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String city = String.valueOf(snapshot.child("liveIn").getValue());
                String sexValue = String.valueOf(snapshot.child("sex").getValue());
                String ageValue = String.valueOf(snapshot.child("age").getValue());
                String oppositeSex;
                if (sexValue.equals("Man")){
                    oppositeSex = "Woman";
                }else {
                    oppositeSex = "Man";
                }
                // "City-Country" is the unset-city placeholder: the complete-profile panel is
                // shown and no adapter is built, so the grid stays as it was.
                if (city.equals("City-Country")){
                    lySearchCompletProfile.setVisibility(View.VISIBLE);
                }
                else {
                    lySearchCompletProfile.setVisibility(View.GONE);
                    // The age must start with an integer word: "23 years" gives "23", which places
                    // the user in "18-25". A non-numeric first word makes parseInt throw
                    // NumberFormatException.
                    String year = ageValue.split(" ")[0];
                    // Bands: below 18 -> "14-17", 18-25, 26-35, 36-45, 46 and above -> "+46". So
                    // 18 falls in "18-25", not "14-17". The band strings are path keys under
                    // search.
                    if (Integer.parseInt(year) < 18){
                        ageSearchparty = "14-17";
                    }else if (Integer.parseInt(year) >= 18 && Integer.parseInt(year) <= 25){
                        ageSearchparty = "18-25";
                    }else if (Integer.parseInt(year) >= 26 && Integer.parseInt(year) <= 35){
                        ageSearchparty = "26-35";
                    }else if (Integer.parseInt(year) >= 36 && Integer.parseInt(year) <= 45){
                        ageSearchparty = "36-45";
                    }else if (Integer.parseInt(year) >= 46){
                        ageSearchparty = "+46";
                    }
                    // Example: a "Man" aged 23 whose liveIn is X reads search/X/Woman/18-25.
                    dbrefSearchCurrentCity = FirebaseDatabase.getInstance().getReference().child("search").child(city).child(oppositeSex).child(ageSearchparty);
                    // Rows come in ascending order of each child's number field, with children
                    // lacking that field first.
                    Query userFirebaseKeys = dbrefSearchCurrentCity.orderByChild("number");
                    firebaseRecyclerview(userFirebaseKeys);
                }
            }
            // A failed or denied read is ignored, leaving the grid unchanged.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {}
        });

    }

    /**
     * Builds the grid adapter over the default query. The UsersSearch model is not used when
     * binding; each row's key is taken as a user id, and that user's data is fetched live per
     * cell.
     */
    private void firebaseRecyclerview(Query userFirebaseKeys){
        if (userSearchRecyclerAdapte != null) userSearchRecyclerAdapte.cleanup();
        // The adapter listens to the query itself and inflates layout_pack_user_search for each
        // child it delivers.
        userSearchRecyclerAdapte = new FirebaseRecyclerAdapter<UsersSearch, userSearchViewHolder>(
                UsersSearch.class,
                R.layout.layout_pack_user_search,
                userSearchViewHolder.class,
                userFirebaseKeys) {
            @Override
            protected void populateViewHolder(@NonNull userSearchViewHolder userSearchViewHolder, @NonNull UsersSearch usersSearch, int position) {
                // every image and username should be synced if changed in every place!!!!
                String user_ids = getRef(position).getKey();
                // A persistent listener, so name and online icon update live. Each bind of a cell
                // first removes the cell's previous one.
                userSearchViewHolder.userListener.listen(userdatabseRef.child(user_ids), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // String.valueOf turns a missing field into the text "null", which the
                        // cell then shows or compares.
                        String username = String.valueOf(snapshot.child("username").getValue());
                        String online = String.valueOf(snapshot.child("online").getValue());
                        String onlineKilled = String.valueOf(snapshot.child("onlineKilled").getValue());
                        String appState = String.valueOf(snapshot.child("app_state").getValue());
                        userSearchViewHolder.setusername(username);
                        userSearchViewHolder.setimgvOnline(online,onlineKilled, appState);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {}
                });

                userSearchViewHolder.profileListener.listen(profileUserdatabseRef.child(user_ids), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        String image = String.valueOf(snapshot.child("photoProfile").getValue());
                        String gender = String.valueOf(snapshot.child("sex").getValue());
                        userSearchViewHolder.setUserImage(image, gender);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {}
                });
                String userIDvisit = getRef(position).getKey();
                // Holders are recycled, so every bind sets a new click listener on the cell,
                // replacing the one from the row it showed before. The user's own cell opens
                // ProfileActivity rather than the visitor profile.
                if (userIDvisit.equals(current_user_id)){
                    userSearchViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent profileActivity = new Intent(getActivity(), ProfileActivity.class);
                            startActivity(profileActivity);
                        }
                    });
                }else {
                    clickAndSetIdUser(userSearchViewHolder, userIDvisit);
                }
            }
        };
        rcvSearchUsers.setAdapter(userSearchRecyclerAdapte);
    }

    // full search method
    private void searchByFull(){
        // Rows come in key order, because a plain reference is not ordered by number as the
        // default query is. The three labels become path segments, for example X/Woman/26-35.
        // Firebase child() throws on keys containing '.', '#', '$', '[' or ']'.
        DatabaseReference	dbrefSearchCurrentCitySexAge =   FirebaseDatabase.getInstance()
                .getReference()
                .child("search")
                .child(tvCountryAndCitySearch.getText().toString())
                .child(tvSexSearch.getText().toString())
                .child(tvAgeSearch.getText().toString());
        
        // Drops the previous adapter's listener, whether it came from the default query or an
        // earlier search.
        if (userSearchRecyclerAdapte != null) userSearchRecyclerAdapte.cleanup();
        userSearchRecyclerAdapte = new FirebaseRecyclerAdapter<UsersSearch, userSearchViewHolder>(
                UsersSearch.class,
                R.layout.layout_pack_user_search,
                userSearchViewHolder.class,
                dbrefSearchCurrentCitySexAge) {
            @Override
            protected void populateViewHolder(@NonNull userSearchViewHolder userSearchViewHolder, @NonNull UsersSearch usersSearch, int position) {
                // every image and username should be synced if changed in every place!!!!
                String user_ids = getRef(position).getKey();
                userSearchViewHolder.userListener.listen(userdatabseRef.child(user_ids), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        String username = String.valueOf(snapshot.child("username").getValue());
                        String online = String.valueOf(snapshot.child("online").getValue());
                        String onlineKilled = String.valueOf(snapshot.child("onlineKilled").getValue());
                        String appState = String.valueOf(snapshot.child("app_state").getValue());
                        userSearchViewHolder.setusername(username);
                        userSearchViewHolder.setimgvOnline(online,onlineKilled, appState);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {}
                });
                userSearchViewHolder.profileListener.listen(profileUserdatabseRef.child(user_ids), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        String image = String.valueOf(snapshot.child("photoProfile").getValue());
                        String gender = String.valueOf(snapshot.child("sex").getValue());
                        userSearchViewHolder.setUserImage(image, gender);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {}
                });
                String userIDvisit = getRef(position).getKey();
                // The own cell opens ProfileActivity; every other cell gets the visitor click from
                // clickAndSetIdUser.
                if (userIDvisit.equals(current_user_id)){
                    userSearchViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent profileActivity = new Intent(getActivity(), ProfileActivity.class);
                            startActivity(profileActivity);
                        }
                    });
                }else {
                    clickAndSetIdUser(userSearchViewHolder, userIDvisit);
                }
            }
        };
        rcvSearchUsers.setAdapter(userSearchRecyclerAdapte);
    }
    
    // set every pack is clickable
    private void clickAndSetIdUser(userSearchViewHolder userSearchViewHolder, final String userIDvisit){
        // Overwrites any listener left on the recycled cell. The id is final so the anonymous
        // listener can capture it, and UserProfileActivity receives it as the extra from_user_id.
        userSearchViewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent userProfileActity = new Intent(getActivity(), UserProfileActivity.class);
                userProfileActity.putExtra("from_user_id", userIDvisit);
                startActivity(userProfileActity);
            }
        });

    }

    /**
     * Static with a public (View) constructor because the adapter receives this class, not an
     * instance, and creates holders from it by reflection.
     */
    public static class userSearchViewHolder extends RecyclerView.ViewHolder{

        View mView;
        TextView tvUsername;
        ImageView imgvOnline;
        /**
         * One LiveListener per path, so rebinding swaps the users and the profile_user
         * subscriptions independently of each other.
         */
        final LiveListener userListener = new LiveListener(), profileListener = new LiveListener();
        public userSearchViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;
        }

        /**
         * Finds the name view by id on every call rather than holding it.
         */
        public void setusername(String username){
            ((TextView)mView.findViewById(R.id.tvUsernameSearch)).setText(username);
        }
        /**
         * "none" means no uploaded photo, so the default picture for the sex is used. A sex other
         * than "Man" or "Woman" shows the placeholder.
         */
        public void setUserImage(String userImage, String sex){
            CircleImageView circleImageView = (CircleImageView)mView.findViewById(R.id.civUserSearch);
            if (sex.equals("Man") && !userImage.equals("none")){
                Picasso.get().load(userImage).into(circleImageView);
            }else if (sex.equals("Woman") && !userImage.equals("none")){
                Picasso.get().load(userImage).into(circleImageView);
            }else if (sex.equals("Woman") && userImage.equals("none")){
                Picasso.get().load(R.mipmap.woman_defaultphoto).into(circleImageView);
            }else if (sex.equals("Man") && userImage.equals("none")){
                Picasso.get().load(R.mipmap.man_defaultphoto).into(circleImageView);
            }else {
                Picasso.get().load(R.drawable.placeholder_image).into(circleImageView);
            }
        }

        /**
         * A killed app overrides both online and stopped. Example: online "true" with app_state
         * "killed" shows the killed icon, while online "false" with neither killed flag shows the
         * stop icon. Booleans arrive as "true" or "false" through String.valueOf, and a missing
         * online field ("null") counts as not online.
         */
        public void setimgvOnline(String onlines, String onlineKilled, String appState){
            imgvOnline = (ImageView) itemView.findViewById(R.id.imageViewOnline);
            imgvOnline.setVisibility(View.VISIBLE);
            if (onlines.equals("true")){
                imgvOnline.setImageResource(R.drawable.ic_onlines);
            }else {
                imgvOnline.setImageResource(R.drawable.ic_stop);
            }
            if (onlineKilled.equals("true") || appState.equals("killed")){
                imgvOnline.setImageResource(R.drawable.ic_killed_app);
            }
        }
    }
}
