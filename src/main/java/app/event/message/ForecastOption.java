/*
 * Pairs an index with a selected flag; the no-argument constructor leaves them at -1 and false,
 * while the other constructor sets both.
 */
package app.event.message;

public class ForecastOption {

    private int index = -1;
    private boolean selected = false;

    public ForecastOption() {
    }

    public ForecastOption(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }
}
