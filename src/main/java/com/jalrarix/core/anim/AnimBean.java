/*
 * Holds an enter and an exit animation value, both fixed at construction and read back unchanged.
 */
package com.jalrarix.core.anim;

/** A pair of enter/exit transition animations. */
public class AnimBean {
    private int in;
    private int out;

    public AnimBean(int in, int out) {
        this.in = in;
        this.out = out;
    }

    public int getIn() {
        return in;
    }

    public int getOut() {
        return out;
    }
}
