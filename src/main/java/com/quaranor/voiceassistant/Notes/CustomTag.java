/*
 * One row of the tag table: id, tag, tag_name and date as text; the constructor never sets lock.
 */
package com.quaranor.voiceassistant.Notes;

class CustomTag {

	public int _id;
	public String tag;
	public String tag_name;
	public String date;
	public String lock;

	public CustomTag(int id, String tag, String tag_name, String date) {
		this._id = id;
		this.tag = tag;
		this.tag_name = tag_name;
		this.date = date;
	}
}
