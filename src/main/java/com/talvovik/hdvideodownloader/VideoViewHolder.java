/*
 * Row of the search results list: a tap on the card opens the adapter's download dialog for that
 * row's link, and a tap on the remove area drops the row from the list.
 */
package com.talvovik.hdvideodownloader;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView titleView;
    TextView formatView;
    TextView numberView;
    LinearLayout removeLayout;
    CardView cardView;
    final SearchResultAdapter adapter;
    int clickedViewId;

    public VideoViewHolder(SearchResultAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        numberView = itemView.findViewById(R.id.number);
        titleView = itemView.findViewById(R.id.title);
        formatView = itemView.findViewById(R.id.format);
        removeLayout = itemView.findViewById(R.id.remove);
        cardView = itemView.findViewById(R.id.card_view);
        cardView.setOnClickListener(this);
        removeLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The id of the last clicked view stays stored on the holder.
        clickedViewId = view.getId();

        if (clickedViewId == R.id.remove) {
            adapter.videoList.remove(getAdapterPosition());
            // notifyItemRemoved updates just this row instead of rebinding the whole list.
            this.adapter.notifyItemRemoved(getAdapterPosition());


        } else if (clickedViewId == R.id.card_view) {
            try {
                FragmentActivity activity = (FragmentActivity) adapter.activity;
                // Wraps the link in JSON and reads it back, so escapes are undone ("a\/b" becomes
                // "a/b"); a quote in the link breaks parsing and lands in the catch.
                JSONObject json = new JSONObject("{\"video\" : \"" + adapter.videoList.get(getAdapterPosition()) + "\"}");

                // Example: "h/v.mp4/" becomes "h/v.mp4"; replace changes every occurrence, not
                // just the last.
                String videoUrl = json.getString("video").contains(".mp4/") ? json.getString("video").replace(".mp4/", ".mp4") : json.getString("video");
                // Empty strings and a size of 1 fill the other dialog fields; an activity that is
                // not a FragmentActivity fails the cast and is caught.
                adapter.showDownloadDialog(videoUrl, "", Long.valueOf(1),"",activity);
            } catch (Exception ex) {
                Log.e("adp_searcher", ex.getMessage());
            }
        }

    }
}
