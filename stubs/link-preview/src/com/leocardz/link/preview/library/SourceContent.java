/*
 * Stand-in for the link-preview library, which no registry serves: the members that the app calls,
 * written for this project. See README.md.
 */
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

/** What a link preview read from a page; empty fields when the page could not be read. */
public class SourceContent {

    private String title = "";
    private String description = "";
    private final List<String> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setDescription(String description) {
        this.description = description;
    }
}
