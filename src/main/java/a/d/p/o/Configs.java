/*
 * Gson fills these public fields by name from each object of the configs.json array.
 */
package a.d.p.o;

/**
 * One store-link cell from assets/configs.json: its tab id, its column x and row y in that tab's
 * grid, its icon address and the package name p of the app it links to.
 */
public class Configs {
    public int tab;
    public int x;
    public int y;
    public String icon;
    public String p;
}
