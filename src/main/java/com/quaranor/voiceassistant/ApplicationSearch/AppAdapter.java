/*
 * Feeds a ListView with one row per AppList entry, showing its name and icon. Rows are inflated
 * from installed_app_list only when the ListView offers no view to recycle. The child views found
 * at inflation are kept in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById.
 */
package com.quaranor.voiceassistant.ApplicationSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.voiceassistant.R;

import java.util.List;

public class AppAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Held as given and read directly by getCount and getView.
     */
    private List<AppList> listStorage;

    public AppAdapter(Context context, List<AppList> customizedListView) {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    /**
     * Returns the position itself rather than the AppList, so callers index their own list with
     * it.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder listViewHolder;
        if(convertView == null){
            // Inflated with attachToRoot false so that the ListView adds the row itself.
            listViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.installed_app_list, parent, false);
            listViewHolder.textInListView = (TextView)convertView.findViewById(R.id.list_app_name);
            listViewHolder.imageInListView = (ImageView)convertView.findViewById(R.id.app_icon);

            convertView.setTag(listViewHolder);
        }else{
            listViewHolder = (ViewHolder)convertView.getTag();
        }

        listViewHolder.textInListView.setText(listStorage.get(position).getName());
        listViewHolder.imageInListView.setImageDrawable(listStorage.get(position).getIcon());

        return convertView;
    }

    static class ViewHolder{
        TextView textInListView;
        ImageView imageInListView;
    }
}
