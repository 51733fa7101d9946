/*
 * Lists the people who visited the signed-in user's profile, reading the entries stored under that
 * user's ID in the visited-profile node, ordered by "visited_time". onCreateView inflates the
 * layout, sets up the RecyclerView and builds an adapter. onStart builds a fresh adapter and
 * onStop cleans up whichever adapter is current. For each row the adapter reads the visit time
 * once, then keeps listening to the visitor's profile and user records to fill in photo, full name
 * and username. Tapping the row's button opens that visitor's profile, and a long press deletes
 * the visit entry.
 */
package com.solrenex.profession.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.Models.NotifiLikes;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.LiveListener;
import com.solrenex.profession.Users.UserProfileActivity;
import com.solrenex.profession.Utils.GetTimeAgo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class VisitedProfileFragment extends Fragment {

    private dbClassFirebase classFirebase;
    private RecyclerView rcvVisitors;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Root of the inflated layout; widgets() looks up the RecyclerView in it, so it must be set
     * first.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated before widgets() runs, because widgets() finds rcvVisitors inside this view.
        view = inflater.inflate(R.layout.fragment_visited_profile, container, false);

        widgets();

        // onStart builds another adapter right after this one and sets it on the RecyclerView in
        // its place.
        firebaseRecyclerview();

        return view;
    }

    private void widgets(){

        classFirebase = new dbClassFirebase();
        rcvVisitors = (RecyclerView) view.findViewById(R.id.rcvVisitors);
        // Lets the RecyclerView skip re-measuring itself when rows are added or removed.
        rcvVisitors.setHasFixedSize(true);

        //Linear Layout
        linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,true);
        // The query sorts ascending by visited_time and the layout is reversed, so the entry with
        // the largest visited_time is drawn at the top.
        linearLayoutManager.setStackFromEnd(true);
        rcvVisitors.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onStart() {
        super.onStart();

        firebaseRecyclerview();
        // Keeps the local cache of the users and profile nodes in sync, so the per-row listeners
        // can be answered from the cache.
        classFirebase.getDbRefUSers().keepSynced(true);
        classFirebase.getDbrefProfile().keepSynced(true);

    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart builds a new adapter, so this one stops listening.
        visitorsRecyclerAdapte.cleanup();
    }

    /**
     * Adapter currently attached to rcvVisitors; each firebaseRecyclerview call replaces it, and
     * onStop cleans up whichever one is stored here.
     */
    private FirebaseRecyclerAdapter<NotifiLikes, VisitorsViewHolder> visitorsRecyclerAdapte;
    private void firebaseRecyclerview(){

        // Each child under this user's visited-profile entry is keyed by the visitor's user ID.
        Query query = classFirebase.getDbrefVisitedProfile().child(classFirebase.getUserID()).orderByChild("visited_time");

        // Older FirebaseUI constructor that takes the model class, row layout, holder class and
        // query; populateViewHolder runs for each bound row.
        visitorsRecyclerAdapte = new FirebaseRecyclerAdapter<NotifiLikes, VisitorsViewHolder>(NotifiLikes.class, R.layout.layour_visitors, VisitorsViewHolder.class, query) {
            @Override
            protected void populateViewHolder(final VisitorsViewHolder viewHolder, NotifiLikes model, int position) {


                // The row's database key is the visitor's user ID, and every lookup and click
                // handler below uses it.
                final String useridvisited = getRef(position).getKey();

                // One-shot read of the same visit entry, so a later change to visited_time does
                // not refresh the shown time until the row is bound again.
                classFirebase.getDbrefVisitedProfile().child(classFirebase.getUserID()).child(useridvisited).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // A missing visited_time turns into the string "null", Long.parseLong
                        // throws, and the time text keeps whatever it showed before.
                        try {

                            //Get informations
                            String visited_time = String.valueOf(dataSnapshot.child("visited_time").getValue());
                            //Set date on layout visitors
                            GetTimeAgo getTimeAgo = new GetTimeAgo();
                            // GetTimeAgo turns the stored number into relative text, using the
                            // fragment's context.
                            String lastTimer = getTimeAgo.getTimeAgo(Long.parseLong(visited_time), getContext());
                            viewHolder.setdateTimeAgo(lastTimer);

                        } catch (Exception e){

                            //ignore
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // A persistent listener, so the row's name and photo update when that profile
                // changes. The row's previous listener goes first.
                viewHolder.profileListener.listen(classFirebase.getDbrefProfile().child(useridvisited), new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //photoProfile
                        String photoProfile = String.valueOf(dataSnapshot.child("photoProfile").getValue());
                        // A missing sex becomes "null", which matches neither branch in
                        // setUserImageLikeYou, so only the placeholder shows.
                        String sex = String.valueOf(dataSnapshot.child("sex").getValue());
                        //FirstName
                        String fullName = String.valueOf(dataSnapshot.child("firstName").getValue());
                        String lastName = String.valueOf(dataSnapshot.child("lastName").getValue());

                        //Set to layout like you
                        viewHolder.setUserImageLikeYou(photoProfile,getContext(), sex);
                        // A missing field shows up as the text "null", so a profile with only a
                        // first name reads as that name followed by " null".
                        viewHolder.setfullNameLikeYou(fullName + " " + lastName);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                //Get data from database
                viewHolder.userListener.listen(classFirebase.getDbRefUSers().child(useridvisited), new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //USerName
                        String username = String.valueOf(dataSnapshot.child("username").getValue());

                        //Set to layout like you
                        viewHolder.setusernameLikeYou(username);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // Holders are recycled, so the click handlers are bound again on every bind to
                // capture this row's visitor ID.
                onClickItem(viewHolder,useridvisited);

            }
        };

        rcvVisitors.setAdapter(visitorsRecyclerAdapte);

    }

    /**
     * Sets both handlers for one row: a tap on the button opens the visitor's profile, and a long
     * press on the whole row deletes the visit.
     */
    private void onClickItem(VisitorsViewHolder holder, final String useridvisited){

        holder.btnVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                // UserProfileActivity receives the visitor's ID through the "from_user_id" extra.
                intent.putExtra("from_user_id",useridvisited);
                startActivity(intent);

            }
        });

        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Deletes this visit entry; the adapter's query then drops the row from the list.
                classFirebase.getDbrefVisitedProfile().child(classFirebase.getUserID()).child(useridvisited).removeValue();

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

    }


    /**
     * Row views are looked up in each setter rather than in the constructor; only the button and
     * like image are found up front.
     */
    public static class VisitorsViewHolder extends RecyclerView.ViewHolder{

        View mView;
        Button btnVisit;
        ImageView imgvLike;
        TextView tvuserName;
        TextView tvfullName;
        TextView datetimeAgo;
        /**
         * Each holder owns its own pair of listeners, so rebinding a recycled row replaces only
         * that row's earlier subscriptions.
         */
        final LiveListener profileListener = new LiveListener(), userListener = new LiveListener();

        public VisitorsViewHolder(View itemView) {
            super(itemView);

            mView = itemView;

            imgvLike = (ImageView) mView.findViewById(R.id.imgvLikeLikedYou);
            btnVisit = (Button) mView.findViewById(R.id.btnVisitProfile);

        }

        public void setusernameLikeYou(String username){

            // Looked up on every call; the field just caches the latest lookup.
            tvuserName = (TextView) mView.findViewById(R.id.tvUsernameVisit);
            tvuserName.setText(username);

        }

        public void setfullNameLikeYou(String fullname){

            tvfullName = (TextView) mView.findViewById(R.id.tvFullnameVisit);
            tvfullName.setText(fullname);

        }

        /**
         * The photo value "none", or a sex other than "Man" or "Woman", shows the placeholder. The
         * sex value only selects the default picture shown while the photo loads.
         */
        public void setUserImageLikeYou(final String thumbImage, Context ctx, String sex){

            final CircleImageView image = (CircleImageView) mView.findViewById(R.id.imgProfileVisit);
            // The placeholder goes in first so a recycled row never keeps the previous visitor's
            // photo, and it stays when the photo is "none" or the sex is unrecognised.
            Picasso.get().load(R.drawable.placeholder_image).into(image);

            if(sex.equals("Man")) {

                if(!thumbImage.equals("none")){

                // NetworkPolicy.OFFLINE reads Picasso's cache first; a photo that is not cached is
                // fetched from the network.
                Picasso.get().load(thumbImage).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.mipmap.man_defaultphoto).into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onError(Exception e) {
                        // After a cache miss or any other error, the same URL is loaded again with
                        // the default network policy.
                        Picasso.get().load(thumbImage).placeholder(R.mipmap.man_defaultphoto).into(image);
                    }
                });

                }
            }
            // A separate if rather than else-if; the two values can't both match, so at most one
            // branch loads.
            if(sex.equals("Woman")) {

                if(!thumbImage.equals("none")){

                    Picasso.get().load(thumbImage).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.mipmap.woman_defaultphoto).into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(thumbImage).placeholder(R.mipmap.woman_defaultphoto).into(image);
                        }
                    });

                }

            }

        }

        public void setdateTimeAgo(String timeago){

            // Looked up on each call, like the other text setters.
            datetimeAgo = (TextView) mView.findViewById(R.id.tvTimeVisit);
            datetimeAgo.setText(timeago);

        }

    }

}
