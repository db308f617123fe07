/*
 * Adapts a list of CommentModel to rows of the row_comment layout, each showing user name, comment
 * text and date as plain strings. The adapter holds the caller's list itself, so rows the caller
 * adds appear after notifyDataSetChanged. Row views are recycled through the ViewHolder kept in
 * each view's tag.
 */
package talnora.org.talnora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import talnora.org.talnora.R;
import talnora.org.talnora.model.CommentModel;

/** Lists comments with user name, text and date. */
public class CommentAdapter extends BaseAdapter {

    private ArrayList<CommentModel> commentModelArrayList;
    private LayoutInflater inflater;

    public CommentAdapter(Context context, ArrayList<CommentModel> commentModelArrayList) {
        this.commentModelArrayList = commentModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return commentModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed
        // earlier in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when the list has no recycled view to give. The three lookups
        // then run once and live on in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_comment, parent, false);
            holder = new ViewHolder();
            holder.comment_user = (TextView) convertView.findViewById(R.id.comment_user);
            holder.comment_text = (TextView) convertView.findViewById(R.id.comment_text);
            holder.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentModel commentModel = commentModelArrayList.get(position);

        holder.comment_user.setText(commentModel.getUser_name());
        holder.comment_text.setText(commentModel.getComment());
        holder.comment_date.setText(commentModel.getDate_time());

        return convertView;
    }

    static class ViewHolder {
        TextView comment_user;
        TextView comment_text;
        TextView comment_date;
    }
}
