// Stand-in for the FirebaseUI database library (com.firebaseui:firebase-ui-database): a RecyclerView adapter
// over the children of a query, in query order, kept live by a value listener on that query.
package com.firebase.ui.database;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final Query ref;
    private final ValueEventListener listener;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, Query ref) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        this.ref = ref;
        // In this stub, every change rebuilds the whole list and calls notifyDataSetChanged.
        // FirebaseUI listens child by child and reports each inserted, changed, moved or removed
        // item.
        listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                snapshots.clear();
                for (DataSnapshot child : snapshot.getChildren()) snapshots.add(child);
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    /** Stops listening to the query. */
    public void cleanup() { ref.removeEventListener(listener); }

    @Override
    public int getItemCount() { return snapshots.size(); }

    public T getItem(int position) { return snapshots.get(position).getValue(modelClass); }

    public DatabaseReference getRef(int position) { return snapshots.get(position).getRef(); }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + viewHolderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) { populateViewHolder(holder, getItem(position), position); }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);
}
