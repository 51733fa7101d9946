/*
 * Shows the signed-in user's posts in a RecyclerView fed by a FirebaseRecyclerAdapter on
 * post/<uid>, ordered by time_post_ago. onCreateView inflates the layout, and widgets() then
 * builds the reversed vertical list. Only when someone is signed in does firebaseRecyclerview()
 * attach the adapter. The adapter binds each post's image, text and relative time into a
 * PostsViewHolder. It opens CommentsPostActivity with the post's key when the comments label is
 * tapped.
 */
package com.solrenex.profession.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.solrenex.profession.Firebase.dbClassFirebase;
import com.solrenex.profession.Models.Post;
import com.solrenex.profession.R;
import com.solrenex.profession.Utils.GetTimeAgo;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.Query;
import com.squareup.picasso.Picasso;

/**
 * Lists the posts under post/<uid>, newest first. While nobody is signed in the list stays empty.
 */
public class PostsFragment extends Fragment {

    private dbClassFirebase classFirebase;
    private RecyclerView rcvPosts;
    private LinearLayoutManager linearLayoutManager;
    private FirebaseRecyclerAdapter<Post, PostsViewHolder> postsRecyclerAdapter;

    /**
     * Kept so widgets() can find the list inside the inflated layout; it is set before widgets()
     * runs.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_posts, container, false);

        // Must run before firebaseRecyclerview(), which uses both classFirebase and rcvPosts set
        // here.
        widgets();

        // getUserID() needs a signed-in user.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            firebaseRecyclerview();
        }

        return view;
    }

    private void widgets() {
        classFirebase = new dbClassFirebase();
        rcvPosts = (RecyclerView) view.findViewById(R.id.rcvPosts);
        // The list's own size does not depend on its contents, so item changes skip a full
        // relayout of the RecyclerView.
        rcvPosts.setHasFixedSize(true);

        // The query is in ascending time; the reversed layout puts the newest post on top.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        // Together with the reversed layout, a short list rests at the top of the screen instead
        // of at the bottom.
        linearLayoutManager.setStackFromEnd(true);
        rcvPosts.setLayoutManager(linearLayoutManager);
    }

    private void firebaseRecyclerview() {

        // Ordering by time_post_ago gives ascending times, so with the reversed layout position 0,
        // the oldest post, lands at the bottom.
        Query query = classFirebase.getDbrefPost().child(classFirebase.getUserID()).orderByChild("time_post_ago");

        // The adapter keeps listening on the query, so posts added or removed under post/<uid>
        // appear without reloading.
        postsRecyclerAdapter = new FirebaseRecyclerAdapter<Post, PostsViewHolder>(Post.class, R.layout.layout_post_item, PostsViewHolder.class, query) {
            @Override
            protected void populateViewHolder(PostsViewHolder viewHolder, Post model, int position) {

                // The post's own push key under post/<uid>, taken from the snapshot at this
                // position; final so the click listener below can capture it.
                final String keyPost = getRef(position).getKey();

                viewHolder.setImagePost(model.getPostImage());
                viewHolder.setTextPost(model.getTextPost());
                // A stored time of 0, which a missing field also reads as, comes back as "just
                // now" from GetTimeAgo.
                viewHolder.setTimePost(GetTimeAgo.getTimeAgo(model.getTime_post_ago(), getContext()));

                // Set on every bind, because holders are reused for other posts.
                viewHolder.tvCommentsPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CommentsPostActivity.class);
                        // CommentsPostActivity receives only the key, so it has to read that
                        // post's comments under that key itself.
                        intent.putExtra("keyPost", keyPost);
                        startActivity(intent);
                    }
                });
            }
        };

        rcvPosts.setAdapter(postsRecyclerAdapter);
    }

    /**
     * Public static with a (View) constructor, because FirebaseRecyclerAdapter makes the holders
     * itself.
     */
    public static class PostsViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row's root view; the other fields are its children, looked up once here so binding
         * never searches the tree again.
         */
        View mView;
        ImageView imgvPost;
        TextView tvTextPost;
        TextView tvTimePost;
        TextView tvCommentsPost;

        public PostsViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            imgvPost = (ImageView) mView.findViewById(R.id.imgvPost);
            tvTextPost = (TextView) mView.findViewById(R.id.tvTextPost);
            tvTimePost = (TextView) mView.findViewById(R.id.tvTimePost);
            tvCommentsPost = (TextView) mView.findViewById(R.id.tvCommentsPost);
        }

        /**
         * A missing or "none" image shows the placeholder.
         */
        public void setImagePost(String postImage) {
            // All three cases take the placeholder directly, with no Picasso request, so a reused
            // holder never keeps the previous post's picture.
            if (postImage == null || postImage.isEmpty() || postImage.equals("none")) {
                imgvPost.setImageResource(R.drawable.placeholder_image);
            } else {
                // The placeholder shows while the image loads and stays if loading fails.
                Picasso.get().load(postImage).placeholder(R.drawable.placeholder_image).into(imgvPost);
            }
        }

        public void setTextPost(String textPost) {
            // Always sets a text, so a reused holder never keeps the previous post's text.
            tvTextPost.setText(textPost == null ? "" : textPost);
        }

        public void setTimePost(String timePost) {
            tvTimePost.setText(timePost);
        }
    }
}
