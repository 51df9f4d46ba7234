/*
 * Holds one list row's thumbnail, name, phone, id and check state as plain mutable fields; nothing
 * is validated, so every object field stays null until its setter runs, and the check state starts
 * false.
 */
package com.quaranor.voiceassistant.Contact;

import android.graphics.Bitmap;

/**
 * One contact row for ContactDataAdapter. email carries the contact id, as LoadContact sets it.
 */
public class ContactData {
    private Bitmap thumb;
    private String name;
    private String phone;
    private String email;
    /**
     * Read and written only through getCheckedBox and setCheckedBox, with no other effect here.
     */
    private boolean checkedBox;

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean getCheckedBox() {
        return checkedBox;
    }

    public void setCheckedBox(boolean checkedBox) {
        this.checkedBox = checkedBox;
    }
}
