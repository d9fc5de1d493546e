/*
 * Holds one weather alert: an id, texts, area, level, type, priority, an RGB color split into
 * three ints, a source, and start and end times, all set through setters after construction. The
 * only value fixed at construction is the app locale's language. Equality and hashing rely on the
 * alert id alone, so hash-based collections treat alerts with the same id as one.
 */
package com.prisario.weather.entity;

import lib.app.locale.AppLocale;

import java.io.Serializable;

public class Alert implements Serializable {

    private static final long serialVersionUID = 3646343188304967328L;
    /**
     * Read from the app locale once in the constructor and kept unchanged, including across
     * serialization.
     */
    private final String mLanguage;

    /**
     * Defaults to 0, so alerts whose id was never set all compare equal.
     */
    private long alertId;
    private String description;
    private String area;
    private String level;
    private String type;
    private String typeName;
    private int priority;
    /**
     * Kept as separate components; no range is enforced on them.
     */
    private int colorRed;
    private int colorGreen;
    private int colorBlue;
    private String source;
    /**
     * Start and end times are plain longs; their unit and their order are not checked here.
     */
    private long startTime;
    private long endTime;
    private String text;
    private String summery;

    public Alert() {
        mLanguage = AppLocale.getLocale().getLanguage();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Alert alert = (Alert) obj;
        // Every other field is ignored, so two alerts with id 7 but different text are equal.
        return alert.getAlertId() == getAlertId();
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 by XOR, keeping it consistent with equals; for an
        // id of (1L << 32) | 5 the result is 1 ^ 5 = 4.
        return (int) (alertId ^ (alertId >>> 32));
    }

    public long getAlertId() {
        return alertId;
    }

    public String getArea() {
        return area;
    }

    public int getColorBlue() {
        return colorBlue;
    }

    public int getColorGreen() {
        return colorGreen;
    }

    public int getColorRed() {
        return colorRed;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getLevel() {
        return level;
    }

    public int getPriority() {
        return priority;
    }

    public String getSource() {
        return source;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSummery() {
        return summery;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setColorBlue(int colorBlue) {
        this.colorBlue = colorBlue;
    }

    public void setColorGreen(int colorGreen) {
        this.colorGreen = colorGreen;
    }

    public void setColorRed(int colorRed) {
        this.colorRed = colorRed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSummery(String summery) {
        this.summery = summery;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        // Omits alertId, area, type, priority and language.
        return "Alert{" +
                "description='" + description + '\'' +
                ", typeName='" + typeName + '\'' +
                ", level='" + level + '\'' +
                ", colorRed=" + colorRed +
                ", colorGreen=" + colorGreen +
                ", colorBlue=" + colorBlue +
                ", source='" + source + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", text='" + text + '\'' +
                ", summery='" + summery + '\'' +
                '}';
    }
}
