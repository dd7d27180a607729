/*
 * Gson serializes this object as a whole to save progress. The filled names are keyed 0, 1, 2 in
 * fill order, and the colour list shrinks as colours are finished.
 */
package a.d.p.o;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Saved progress of one artwork: the colours left in its palette and the names of its filled
 * paths, keyed by the order in which they were filled.
 */
public class SvgData {
    private String name;
    private ArrayList<CellColor> listColorCell = new ArrayList<>();
    private HashMap<Integer, String> listPathFilled = new HashMap<>();

    public SvgData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CellColor> getListColorCell() {
        return listColorCell;
    }

    public void setListColorCell(ArrayList<CellColor> listColorCell) {
        this.listColorCell = listColorCell;
    }

    public HashMap<Integer, String> getListPathFilled() {
        return listPathFilled;
    }
}
