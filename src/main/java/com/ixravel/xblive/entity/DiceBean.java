/*
 * Holds one die's position, face value, size and rotation flag, and tests whether two dice are
 * closer than their combined sizes.
 */
package com.ixravel.xblive.entity;

public class DiceBean {
    private int x;
    private int y;
    private int value;
    private int lenght;
    /**
     * Set only by the five-argument constructor, because no setter exists.
     */
    private boolean rotate;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getLenght() {
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public boolean isRotate() {
        return rotate;
    }

    public DiceBean() {
    }

    public DiceBean(int x, int y, int value, int lenght, boolean rotate) {
        this.x = x;
        this.y = y;
        this.value = value;
        this.lenght = lenght;
        this.rotate = rotate;
    }

    /**
     * Compares centre distance with the summed lenght values: (0,0) and (30,40), each with lenght
     * 25, are exactly 50 apart, so this returns false.
     */
    public boolean isOverlap(DiceBean other) {
        int dx = x - other.x;
        int dy = y - other.y;
        return Math.sqrt(dx * dx + dy * dy) < lenght + other.lenght;
    }
}
