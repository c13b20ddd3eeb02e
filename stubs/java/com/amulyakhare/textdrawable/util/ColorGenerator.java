/*
 * Stand-in for TextDrawable's ColorGenerator (com.amulyakhare.textdrawable.util): picks one of a
 * fixed list of material colours by the key's hashCode, the same colour for the same key.
 */
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xffe53935, 0xff8e24aa, 0xff3949ab, 0xff039be5,
            0xff00897b, 0xff7cb342, 0xfffb8c00, 0xff6d4c41});

    private final int[] colors;

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors[(key.hashCode() & 0x7fffffff) % colors.length];
    }
}
