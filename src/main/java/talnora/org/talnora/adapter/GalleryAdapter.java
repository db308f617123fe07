/*
 * Adapts a list of GalleryModel to grid cells of row_gallery, each an image that Universal Image
 * Loader fetches from the model's image address. The list is held by reference, so new entries
 * appear after notifyDataSetChanged. Cells are recycled through a ViewHolder tag, and each call to
 * getView starts a load for the cell's current address.
 */
package talnora.org.talnora.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import talnora.org.talnora.R;
import talnora.org.talnora.model.GalleryModel;

/** Shows album images in a grid. */
public class GalleryAdapter extends BaseAdapter {

    private ArrayList<GalleryModel> galleryModelArrayList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public GalleryAdapter(Context context, ArrayList<GalleryModel> galleryModelArrayList) {
        this.galleryModelArrayList = galleryModelArrayList;
        inflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton; once it is configured, a later init keeps the
        // first configuration, so only the first adapter's call takes effect.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Disk caching keeps fetched images across screens and EXIF orientation is honoured.
        // RGB_565 uses two bytes per pixel against four for ARGB_8888, so a 400 by 300 image takes
        // 240,000 bytes instead of 480,000.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return galleryModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return galleryModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_gallery, parent, false);
            holder = new ViewHolder();
            holder.gallery_img = (ImageView) convertView.findViewById(R.id.gallery_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GalleryModel galleryModel = galleryModelArrayList.get(position);

        // Starting the load on every call rebinds a recycled cell to the new address instead of
        // leaving the image it showed before.
        imageLoader.displayImage(galleryModel.getImage(), holder.gallery_img, options);

        return convertView;
    }

    static class ViewHolder {
        ImageView gallery_img;
    }
}
