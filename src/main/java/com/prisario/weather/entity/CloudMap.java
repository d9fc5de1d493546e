/*
 * Serializable pair of an ISO 8601 time string and a URL string, set and read through plain
 * accessors without checks; toString prints both fields.
 */
package com.prisario.weather.entity;

import java.io.Serializable;

public class CloudMap implements Serializable {
    private static final long serialVersionUID = -4308485932202318523L;
    private String iso8601Time;
    private String url;

    public String getIso8601Time() {
        return iso8601Time;
    }

    public void setIso8601Time(String iso8601Time) {
        this.iso8601Time = iso8601Time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CloudMap{" +
                "iso8601Time='" + iso8601Time + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
