/*
 * BaseAdapter that shows each string of a list as one text row, inflating
 * sim_list_info_item_layout and filling sim_item_tv.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimListAdapter extends BaseAdapter {

    private List<String> items = new ArrayList<>();
    private Context context;

    public SimListAdapter(List<String> items, Context context) {
        // A null list is ignored, which leaves the empty ArrayList so getCount returns 0.
        if (null != items) {
            this.items = items;
        }
        this.context = context;
    }

    /**
     * Replaces the backing list by reference, and null keeps the current list.
     */
    public void setItems(List<String> items) {
        if (null != items) {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView.
        View rootView = LayoutInflater.from(context).inflate(net.zenlevik.isecsp.browser.R.layout.sim_list_info_item_layout, null);
        TextView sim_tv = (TextView) rootView.findViewById(net.zenlevik.isecsp.browser.R.id.sim_item_tv);
        sim_tv.setText(items.get(position));
        return rootView;
    }

}
