/*
 * Holds the title and body text of one help list entry, set in the constructor and read through
 * two getters.
 */
package com.evtevia.termostatpt32gst.model;

/**
 * Model klasa trzymająca elementy listy w pomocy
 */
public class ModelHelpFragment {

    String text;
    String title;

    public String getText () {
        return text;
    }

    public String getTitle () {
        return title;
    }

    public ModelHelpFragment(String title, String text) {
        this.text = text;
        this.title = title;
    }
}
