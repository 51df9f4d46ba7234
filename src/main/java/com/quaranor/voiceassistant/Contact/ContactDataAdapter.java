/*
 * Shows contacts with thumbnail, name, phone and check state in a list, and narrows them by a name
 * search. The constructor snapshots the given list; filter then clears and refills that same given
 * list from the snapshot and asks the list view to redraw, so the caller's list changes with every
 * search.
 */
package com.quaranor.voiceassistant.Contact;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.voiceassistant.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactDataAdapter extends BaseAdapter {
    Context _c;
    ViewHolder view;
    public List<ContactData> _data;
    ImageView roundedImage;
    /**
     * Snapshot of all contacts taken once in the constructor; filter always rebuilds from it, so a
     * narrower search after a wider one still finds every match.
     */
    private ArrayList<ContactData> arraylist;

    public ContactDataAdapter(List<ContactData> apps, Context context) {
        _data = apps;
        _c = context;
        arraylist = new ArrayList<>();
        arraylist.addAll(_data);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.contact_list_view, null);
            Log.e("Inside", "here--------------------------- In view1");
        } else {
            Log.e("Inside", "here--------------------------- In view2");
        }

        view = new ViewHolder();
        view.title = (TextView) convertView.findViewById(R.id.name);
        view.check = (CheckBox) convertView.findViewById(R.id.check);
        view.phone = (TextView) convertView.findViewById(R.id.no);
        view.imageView = (ImageView) convertView.findViewById(R.id.pic);

        ContactData app = _data.get(position);
        view.title.setText(app.getName());
        view.check.setChecked(app.getCheckedBox());
        view.phone.setText(app.getPhone());
        try {
            // Contacts without a thumbnail show the bundled user picture.
            if (app.getThumb() != null) {
                view.imageView.setImageBitmap(app.getThumb());
            }else {
                view.imageView.setImageResource(R.drawable.user);
            }

        } catch (OutOfMemoryError e) {
            if (app.getThumb() != null) {
                view.imageView.setImageBitmap(app.getThumb());
            } else {
                view.imageView.setImageDrawable(_c.getDrawable(R.drawable.user));
            }
            e.printStackTrace();
        }

        Log.e("Image Thumb", "--------------" + app.getThumb());
        // The row is tagged with its ContactData; ContactActivity's item click reads this tag to
        // dial the row's own phone, whatever the current filter.
        convertView.setTag(app);
        return convertView;
    }

    /**
     * Matching is case-insensitive in the default locale and by substring: with contacts Anna, Dan
     * and Bob, AN keeps Anna and Dan. Empty text restores the whole snapshot.
     */
    public void filter(String charText) {
        String ch=charText.toLowerCase(Locale.getDefault());
        _data.clear();
        if(ch.length()==0){
            _data.addAll(arraylist);
        }
        else {
            for(ContactData contactData:arraylist){
                if(contactData.getName().toLowerCase(Locale.getDefault()).contains(ch)){
                    _data.add(contactData);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView imageView;
        TextView title, phone;
        CheckBox check;
    }
}
