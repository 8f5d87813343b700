/*
 * Recycler adapter that lists saved files as cards. Each row gets a thumbnail chosen by file type,
 * a shortened name, a formatted date and its size on disk. VideoViewHolder2 holds the row views
 * and handles clicks, and it reads files, activity, viewIds and currentFile from this adapter.
 * VideoMenuClickListener removes rows from files after a delete. currentFile is shared scratch
 * state that every bind and every delete overwrites.
 */
package com.talvovik.hdvideodownloader;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talvovik.hdvideodownloader.util.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder2> {

    /**
     * The list is kept as passed in, so removals made by the menu listener also change the
     * caller's list.
     */
    ArrayList<FileItem> files;
    Activity activity;
    File currentFile;

    Long fileSize;
    /**
     * Names longer than 20 characters are cut to their first 20, extension included.
     */
    int titleLength = 20;
    // handle all menu clicks in video cards
    int[] viewIds = new int[]{R.id.menu, R.id.card_view};

    public VideoListAdapter(Activity activity, ArrayList<FileItem> files) {
        this.files = files;
        this.activity = activity;
    }

    /**
     * Treats time as seconds since the epoch and formats it in the default time zone as yyyy-MM-dd
     * HH:mm:ss. For example, 0 gives 1970-01-01 00:00:00 in UTC.
     */
    private String formatDate(long time) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Date expects milliseconds, hence the factor of 1000.
        Date sd = new Date(time * 1000);
        return sdf.format(sd);
    }

    @Override
    public VideoViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder2 holder, int position) {
        bindVideo(holder, position);
    }

    public VideoViewHolder2 inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_videos_view, parent, false);
        return new VideoViewHolder2(this, view);
    }

    public void bindVideo(final VideoViewHolder2 holder, int position) {
        FileItem item = files.get(position);

        // The shared currentFile now points at this row. Later binds and deletes overwrite it.
        currentFile = new File(item.getPath());
        // A reused holder drops the overlays, thumbnail and texts of the row it showed before.
        holder.playIcon.setVisibility(View.GONE);
        holder.gifIcon.setVisibility(View.GONE);
        holder.thumbnail.setImageResource(R.drawable.thunbails);
        holder.titleView.setText("");
        holder.dateView.setText("");
        holder.sizeView.setText("");
        // A directory keeps the blanked row, with no name, date or size.
        if (!currentFile.isDirectory()) {
            if (FileUtils.isVideoFile(item.getPath())) {
                holder.playIcon.setVisibility(View.VISIBLE);
                // get thumbnail
                try {
                    // Glide loads a frame from the video file as the thumbnail, with the default
                    // image shown until it is ready. Load errors are ignored.
                    Glide.with(activity)
                            .load(currentFile)
                            .placeholder(R.drawable.thunbails)
                            .into(holder.thumbnail);
                } catch (Exception ex) {

                }
            } else if (FileUtils.isAudio(item.getPath())) {
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            } else if (FileUtils.isImageFile(item.getPath())) {
                // The extension is lower-cased first, so both .GIF and .gif show the GIF overlay.
                if (item.getPath().toLowerCase().endsWith(".gif")) {
                    holder.gifIcon.setVisibility(View.VISIBLE);
                }
                Picasso.with(activity).load(currentFile).into(holder.thumbnail);
            } else if (FileUtils.isPdf(item.getPath())) {
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }
            // names without an extension are shown whole
            int dotIndex = item.getName().lastIndexOf(".");
            // For example, holiday_video_2020_full.mp4 (27 characters) shows holiday_video_2020_f,
            // clip.mp4 shows clip, and README shows README.
            String filename = (item.getName().length() > titleLength) ? item.getName().substring(0, titleLength) :
                    (dotIndex >= 0 ? item.getName().substring(0, dotIndex) : item.getName());
            holder.titleView.setText(filename);

            try {
                long datevalue = item.getDate();
                // Dates longer than ten digits keep only their first ten, because formatDate reads
                // the value as seconds. For example, 1600000000123 becomes 1600000000. A ten-digit
                // prefix above 2147483647 makes parseInt throw, and the catch leaves the date text
                // empty.
                if (item.getDate().toString().length() > "1473451856".length())
                    datevalue = Integer.parseInt(item.getDate().toString().substring(0, "1473451856".length()));

                String datel = formatDate(datevalue);
                holder.dateView.setText(datel);
            } catch (Exception ex) {
            }

            try {
                // The size is read from disk at bind time and not taken from the item.
                fileSize = currentFile.length();
                String fileLabel = Formatter.formatShortFileSize(activity, fileSize);
                holder.sizeView.setText(fileLabel);
            } catch (Exception ex) {
            }
        }

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

}
