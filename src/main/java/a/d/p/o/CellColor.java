/*
 * Tracks progress for one palette colour. counter is the number of block paths with this colour,
 * and filled grows as they are coloured until it reaches counter. Sorting looks only at the
 * number.
 */
package a.d.p.o;

/**
 * One palette colour: its number, its colour, how many block paths have it and how many of them
 * are filled. Ordered by number.
 */
public class CellColor implements Comparable<CellColor> {
    private int number;
    private int color;
    private int counter;
    private int filled;

    public CellColor(int number, int color) {
        this.number = number;
        this.color = color;
    }

    public int getNumber() {
        return number;
    }

    public int getColor() {
        return color;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getFilled() {
        return filled;
    }

    public void setFilled(int filled) {
        this.filled = filled;
    }

    @Override
    public int compareTo(CellColor other) {
        // Integer.compare avoids the overflow a plain subtraction could hit with extreme numbers.
        return Integer.compare(number, other.number);
    }
}
