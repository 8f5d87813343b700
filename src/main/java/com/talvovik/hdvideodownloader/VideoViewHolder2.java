/*
 * Holds one file card's views for VideoListAdapter and handles its clicks. The menu button opens
 * the file popup menu wired to VideoMenuClickListener. A tap on the card opens the file, with GIFs
 * going to gifanimate and other files to FileUtils.openFile. Which view was clicked is decided by
 * comparing its id with the adapter's viewIds, which lists the menu first and the card second.
 */
package com.talvovik.hdvideodownloader;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovik.hdvideodownloader.util.FileUtils;

public class VideoViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    final VideoListAdapter adapter;
    ImageView thumbnail;
    TextView titleView;
    TextView dateView;
    TextView sizeView;
    ImageView playIcon;
    ImageView gifIcon;
    private ImageButton menuButton;
    private CardView cardView;

    public VideoViewHolder2(VideoListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        thumbnail = view.findViewById(R.id.imageView);
        playIcon = view.findViewById(R.id.iconplayer);
        gifIcon = view.findViewById(R.id.iconplayergif);
        titleView = view.findViewById(R.id.title);
        sizeView = view.findViewById(R.id.size);
        dateView = view.findViewById(R.id.lastmodifed);
        menuButton = view.findViewById(R.id.menu);
        cardView = view.findViewById(R.id.card_view);
        menuButton.setOnClickListener(this);
        cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The item is looked up by the adapter position at click time, so a row shifted by a
        // deletion still maps to its current file.
        FileItem file = adapter.files.get(getAdapterPosition());

        if (adapter.viewIds[0] == v.getId()) {
            PopupMenu popup = new PopupMenu(adapter.activity, menuButton);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new VideoMenuClickListener(this, file));
            popup.show();
        } else if (adapter.viewIds[1] == v.getId()) {
            // endsWith is case-sensitive, so files ending in .GIF go to openFile.
            if (file.getPath().endsWith(".gif")) {
                Intent intent = new Intent(adapter.activity, gifanimate.class);
                intent.putExtra("gif", file.getPath());
                adapter.activity.startActivity(intent);
            } else FileUtils.openFile(file.getPath(), adapter.activity);
        }
    }
}
