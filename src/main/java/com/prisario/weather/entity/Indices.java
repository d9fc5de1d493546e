package com.prisario.weather.entity;

import lib.app.locale.AppLocale;

import java.io.Serializable;

/**
 * One life index (e.g. running, UV protection) of a city, as the weather server lists it.
 */
public class Indices implements Serializable {

    private static final long serialVersionUID = 5209142771336401813L;
    /**
     * Captured from the app locale at construction, like Alert.
     */
    private final String mLanguage;

    private int id;
    private String name;
    private String category;
    private String description;

    public Indices() {
        mLanguage = AppLocale.getLocale().getLanguage();
    }

    public String getLanguage() {
        return mLanguage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
