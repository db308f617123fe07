/*
 * Adapts a list of PostModel to text-only rows of row_post1, with title and date and no image. The
 * list is held by reference, so added posts appear after notifyDataSetChanged. Rows are recycled
 * through a ViewHolder in each view's tag.
 */
package talnora.org.talnora.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import talnora.org.talnora.R;
import talnora.org.talnora.model.PostModel;

/** Lists flash and breaking news posts with title and date only. */
public class Post1Adapter extends BaseAdapter {

    private ArrayList<PostModel> postModelArrayList;
    private LayoutInflater inflater;

    public Post1Adapter(Context context, ArrayList<PostModel> postModelArrayList) {
        this.postModelArrayList = postModelArrayList;
        inflater = LayoutInflater.from(context);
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

        // The row is inflated and its views looked up only when no recycled view is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_post1, parent, false);
            holder = new ViewHolder();
            holder.post_title = (TextView) convertView.findViewById(R.id.post_title);
            holder.post_date = (TextView) convertView.findViewById(R.id.post_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PostModel postModel = postModelArrayList.get(position);

        // Html.fromHtml strips markup from the title, e.g. "<b>Flood</b>" shows as "Flood"; the
        // date is shown exactly as stored.
        holder.post_title.setText(Html.fromHtml(postModel.getPost_title()));
        holder.post_date.setText(postModel.getPost_date());

        return convertView;
    }

    static class ViewHolder {
        TextView post_title;
        TextView post_date;
    }
}
