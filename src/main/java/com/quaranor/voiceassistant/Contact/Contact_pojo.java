package com.quaranor.voiceassistant.Contact;

/**
 * One phone row of a contact: its display name and number.
 */
public class Contact_pojo {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
