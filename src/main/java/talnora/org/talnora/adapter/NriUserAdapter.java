/*
 * Adapts a list of NriUserModel search results to rows of row_nri_user, showing name and email.
 * The list belongs to the caller, so new results show after notifyDataSetChanged. Row views are
 * reused through a ViewHolder stored in each view's tag.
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
import talnora.org.talnora.model.NriUserModel;

/** Lists NRI user search results with name and email. */
public class NriUserAdapter extends BaseAdapter {

    private ArrayList<NriUserModel> nriUserModelArrayList;
    private LayoutInflater inflater;

    public NriUserAdapter(Context context, ArrayList<NriUserModel> nriUserModelArrayList) {
        this.nriUserModelArrayList = nriUserModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return nriUserModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return nriUserModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflation and the two lookups happen only for a fresh row; a recycled row brings its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_nri_user, parent, false);
            holder = new ViewHolder();
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.user_email = (TextView) convertView.findViewById(R.id.user_email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NriUserModel nriUserModel = nriUserModelArrayList.get(position);

        // Both fields are overwritten on every call, so a reused row never shows the previous
        // user's details.
        holder.user_name.setText(nriUserModel.getName());
        holder.user_email.setText(nriUserModel.getEmail());

        return convertView;
    }

    static class ViewHolder {
        TextView user_name;
        TextView user_email;
    }
}
