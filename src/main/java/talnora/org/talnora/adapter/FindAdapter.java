/*
 * Adapts a list of FindModel to rows of row_find, showing name, mobile and address as text. The
 * list is the caller's own, so changes show after notifyDataSetChanged. Each row view keeps its
 * text views in a ViewHolder tag, so recycled rows skip findViewById.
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
import talnora.org.talnora.model.FindModel;

/** Lists police stations, hospitals or doctors with name, mobile and address. */
public class FindAdapter extends BaseAdapter {

    private ArrayList<FindModel> findModelArrayList;
    private LayoutInflater inflater;

    public FindAdapter(Context context, ArrayList<FindModel> findModelArrayList) {
        this.findModelArrayList = findModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return findModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return findModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflated against the parent but not attached, so the row takes its layout params from
        // the list without being added to it twice.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_find, parent, false);
            holder = new ViewHolder();
            holder.find_name = (TextView) convertView.findViewById(R.id.find_name);
            holder.find_mobile = (TextView) convertView.findViewById(R.id.find_mobile);
            holder.find_address = (TextView) convertView.findViewById(R.id.find_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FindModel findModel = findModelArrayList.get(position);

        // All three fields are set on every call, so a recycled row never keeps text from the
        // entry it showed before.
        holder.find_name.setText(findModel.getName());
        holder.find_mobile.setText(findModel.getMobile());
        holder.find_address.setText(findModel.getAddress());

        return convertView;
    }

    static class ViewHolder {
        TextView find_name;
        TextView find_mobile;
        TextView find_address;
    }
}
