/*
 * Backs a ListView with a list of Contact_pojo entries, one row per entry showing its name and
 * number; ContactActivity builds it over the contacts whose names match a spoken command.
 */
package com.quaranor.voiceassistant.Contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaranor.voiceassistant.R;

import java.util.ArrayList;

public class AdapterContacts extends BaseAdapter {

    /**
     * The list is held by reference, not copied, so it reflects whatever the caller last put in
     * it.
     */
    ArrayList<Contact_pojo> contactlist;
    Context context;
    public AdapterContacts(Context context,ArrayList<Contact_pojo> contactlist) {
        this.context=context;
        this.contactlist=contactlist;
    }

    @Override
    public int getCount() {
        return contactlist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; both text views are set below on every call, so a reused
        // row never keeps the previous contact's text.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_view,null);
        }
        TextView tv_number=convertView.findViewById(R.id.textview_number);
        Contact_pojo data=contactlist.get(position);
        TextView tv_name= convertView.findViewById(R.id.textview_name);
        tv_name.setText(data.getName());
        tv_number.setText(data.getNumber());
        return convertView;
    }
}
