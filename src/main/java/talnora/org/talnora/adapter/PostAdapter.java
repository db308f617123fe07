/*
 * Adapts a list of PostModel to rows of row_post with an image, title and date, loading images
 * through Universal Image Loader. The list is held by reference, so the caller appends posts and
 * calls notifyDataSetChanged to show them, as PostListActivity does. Rows are recycled through a
 * ViewHolder tag, and each getView call rewrites all three views for the post at that position.
 */
package talnora.org.talnora.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import talnora.org.talnora.R;
import talnora.org.talnora.model.PostModel;

/** Lists news posts with image, title and date. */
public class PostAdapter extends BaseAdapter {

    private ArrayList<PostModel> postModelArrayList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public PostAdapter(Context context, ArrayList<PostModel> postModelArrayList) {
        this.postModelArrayList = postModelArrayList;
        inflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton; once it is configured, a later init keeps the
        // first configuration, so constructing another adapter leaves it unchanged.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Disk caching keeps images across screens and EXIF orientation is honoured. RGB_565
        // stores two bytes per pixel instead of four, so a 600 by 400 thumbnail needs 480,000
        // bytes rather than 960,000.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return postModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return postModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_post, parent, false);
            holder = new ViewHolder();
            holder.post_img = (ImageView) convertView.findViewById(R.id.post_img);
            holder.post_title = (TextView) convertView.findViewById(R.id.post_title);
            holder.post_date = (TextView) convertView.findViewById(R.id.post_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PostModel postModel = postModelArrayList.get(position);

        // The title may carry markup, which Html.fromHtml renders as plain styled text; the date
        // is shown exactly as stored.
        holder.post_title.setText(Html.fromHtml(postModel.getPost_title()));
        holder.post_date.setText(postModel.getPost_date());
        // Requested on every call so that a recycled row is rebound to this post's image address
        // rather than keeping the last one.
        imageLoader.displayImage(postModel.getPost_img(), holder.post_img, options);

        return convertView;
    }

    static class ViewHolder {
        ImageView post_img;
        TextView post_title;
        TextView post_date;
    }
}
