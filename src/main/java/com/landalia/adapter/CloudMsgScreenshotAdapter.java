/*
 * Shows a list of cloud message screenshot paths as square thumbnails, three per screen width.
 * Each bind sizes the image view, loads the path through the shared ImageLoaderUtils instance and
 * attaches a tap handler that forwards the row position to a listener set after construction. The
 * list passed to the constructor is kept as given, so later changes to it appear only after the
 * caller notifies the adapter.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

public class CloudMsgScreenshotAdapter extends RecyclerView.Adapter<CloudMsgScreenshotAdapter.MyViewHolder> {

    /**
     * The empty list is always replaced by the constructor argument, so a null argument makes
     * getItemCount throw.
     */
    private List<String> screenshots = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public CloudMsgScreenshotAdapter(List<String> screenshots, Context context) {
        this.screenshots = screenshots;
        mContext = context;
    }

    @Override
    public CloudMsgScreenshotAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_cloudmsg_screenshot_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CloudMsgScreenshotAdapter.MyViewHolder holder, final int position) {
        // Subtracts 160 from the screen width and splits the rest into three, using it for both
        // sides so each thumbnail is square; for example, 1080 gives (1080 - 160) / 3 = 306
        // pixels, and integer division drops any remainder.
        int imageWidth = (MyApp.SCREENWIGHT - 160) / 3;
        LinearLayout.LayoutParams ivPicturelayoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);

        holder.ivScreenshot.setLayoutParams(ivPicturelayoutParams);
        // A new handler is attached on each bind, and it reports the position captured at bind
        // time.
        holder.ivScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnItemClickListener is called are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position);
                }
            }
        });

        ImageLoaderUtils.getInstance(mContext).loadCloudMsgScreenShot(screenshots.get(position), holder.ivScreenshot);
    }

    @Override
    public int getItemCount() {
        return screenshots.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivScreenshot;

        public MyViewHolder(View view) {
            super(view);
            ivScreenshot = view.findViewById(R.id.iv_cloudmsg_scrrenshot);

        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * The field is read at tap time, so a listener set later also applies to rows already bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
