/*
 * Lists every stored tag row and attaches a menu icon to each row. The constructor opens
 * TagDatabase and loads all rows into tag_list once, and getView binds each row's tag and date.
 * Tapping the icon copies that row's id, tag and tag_name into static NoteHelper fields. It then
 * offers Delete, which asks for confirmation and removes the row from the database and the list,
 * or Update, which starts UpdateNoteActivity. All dialogs are built on NotesMainActivity.instance.
 */
package com.quaranor.voiceassistant.Notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.voiceassistant.R;
import com.quaranor.voiceassistant.QuaranorClass;

import java.util.ArrayList;

class CustomTagListAdapter extends BaseAdapter {

	private TagDatabase dba;
	private ArrayList<CustomTag> tag_list;
	private LayoutInflater mInflater;

	public CustomTagListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// Replaced straight away by the list that the database returns.
		tag_list = new ArrayList<>();
		dba = new TagDatabase(context);
		// The database is opened before the first query and left open, because deleteNote uses the
		// same connection later.
		dba.DB_Open();
		tag_list = dba.getAllTagList();

	}

	public int getCount() {
		return tag_list.size();
	}

	public CustomTag getItem(int position) {
		return tag_list.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids shift after a row is deleted.
		return position;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<CustomTag> all_tag() {
		return tag_list;
	}

	public class ViewHolder {
		TextView id;
		TextView tag;
		TextView date;
		ImageView img;
	}

	public View getView(final int ps, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_adapter, null);
			holder = new ViewHolder();

			holder.tag = (TextView) convertView
					.findViewById(R.id.TagText1);
			holder.date = (TextView) convertView
					.findViewById(R.id.DateText1);
			holder.img = (ImageView) convertView.findViewById(R.id.menu);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Bind the data with the holder.
		holder.date.setText(tag_list.get(ps).date);
		holder.tag.setText(tag_list.get(ps).tag);
		// The icon carries its row position as its tag, and the click listener reads it back with
		// v.getTag() when the icon is tapped.
		holder.img.setTag(ps);

		holder.img.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				// These static fields are set as soon as the icon is tapped, before an option is
				// chosen, so they keep the tapped row's values even if the dialog is cancelled.
				NoteHelper.update_ID=tag_list.get(position)._id;
				NoteHelper.title_txt=tag_list.get(position).tag;
				NoteHelper.desc_txt=tag_list.get(position).tag_name;
				final ArrayList<String> list = new ArrayList<String>();
				list.add("Delete");
				list.add("Update");
				final CharSequence[] items = list.toArray(new CharSequence[list.size()]);
				// Dialogs use NotesMainActivity.instance as their context, so that activity must still
				// exist when the icon is tapped.
				AlertDialog.Builder dialog = new AlertDialog.Builder(NotesMainActivity.instance);
				dialog.setTitle("Option");
				dialog.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Item indexes follow the order of the list above: 0 is Delete and 1 is
						// Update.
						if (item == 0) {
							deleteNote(position);
							dialog.cancel();
						}
						if (item == 1 ) {
							Intent in=new Intent(NotesMainActivity.instance,UpdateNoteActivity.class);
							NotesMainActivity.instance.startActivity(in);
						}
					}
				});
				dialog.setCancelable(true);
				dialog.setNegativeButton(NotesMainActivity.instance.getString(R.string.dialog_action_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();

							}
						});
				AlertDialog alert = dialog.create();
				alert.show();
			}
		});
		// On the first inflate this is the only place the holder is attached, so reuse through
		// getTag depends on this line.
		convertView.setTag(holder);
		return convertView;
	}

	protected void deleteNote(final int ps) {

		AlertDialog.Builder builder = new AlertDialog.Builder(NotesMainActivity.instance);
		builder.setMessage(tag_list.get(ps).tag + " Are You Sure You want to Delete  ?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				// The steps run in order: delete by _id, read the tag for the toast, then remove
				// the entry. Reading tag_list.get(ps) after remove would return the next entry;
				// for example, with three rows, deleting position 1 moves the old position 2 into
				// slot 1.
				dba.Delete_tag(tag_list.get(ps)._id);
				String s=tag_list.get(ps).tag+"  note  Delete!";
				QuaranorClass.ShowErrorToast(NotesMainActivity.instance,s);
				tag_list.remove(ps);
				// Refreshes the list through the static adapter held by NotesMainActivity.
				NotesMainActivity.adapter.notifyDataSetChanged();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
}
