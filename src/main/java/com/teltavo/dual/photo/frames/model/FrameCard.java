/*
 * Plain data holder for one frame entry read from a JSON asset list: a name plus up to three
 * slots, each with an X/Y position and a height and width. Gson fills it by reflection, so the
 * capitalised field names are the keys the JSON asset must use. Renaming a field without matching
 * the asset silently leaves that value at its default, 0 or null. The list screen only ever reads
 * the name.
 */
package com.teltavo.dual.photo.frames.model;

public class FrameCard {

    private String Name;
    /**
     * Slot numbers 1 to 3 pair each PositionXn/PositionYn with the matching Heightn/Widthn.
     */
    private int PositionX1, PositionY1, PositionX2, PositionY2, PositionX3, PositionY3;
    private int Height1, Width1, Height2, Width2, Height3, Width3;

    /**
     * The no-argument constructor lets Gson create an instance before it sets the fields.
     */
    public FrameCard() {
    }

    /**
     * Arguments come as all three positions first, then height before width for each slot, which
     * differs from how the getters are grouped below, so check the order when calling it.
     */
    public FrameCard(String name, int positionX1, int positionY1, int positionX2, int positionY2, int positionX3, int positionY3, int height1, int width1, int height2, int width2, int height3, int width3) {
        Name = name;
        PositionX1 = positionX1;
        PositionY1 = positionY1;
        PositionX2 = positionX2;
        PositionY2 = positionY2;
        PositionX3 = positionX3;
        PositionY3 = positionY3;
        Height1 = height1;
        Width1 = width1;
        Height2 = height2;
        Width2 = width2;
        Height3 = height3;
        Width3 = width3;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getPositionX1() {
        return PositionX1;
    }

    public void setPositionX1(int positionX1) {
        PositionX1 = positionX1;
    }

    public int getPositionY1() {
        return PositionY1;
    }

    public void setPositionY1(int positionY1) {
        PositionY1 = positionY1;
    }

    public int getPositionX2() {
        return PositionX2;
    }

    public void setPositionX2(int positionX2) {
        PositionX2 = positionX2;
    }

    public int getPositionY2() {
        return PositionY2;
    }

    public void setPositionY2(int positionY2) {
        PositionY2 = positionY2;
    }

    public int getPositionX3() {
        return PositionX3;
    }

    public void setPositionX3(int positionX3) {
        PositionX3 = positionX3;
    }

    public int getPositionY3() {
        return PositionY3;
    }

    public void setPositionY3(int positionY3) {
        PositionY3 = positionY3;
    }

    public int getHeight1() {
        return Height1;
    }

    public void setHeight1(int height1) {
        Height1 = height1;
    }

    public int getHeight2() {
        return Height2;
    }

    public void setHeight2(int height2) {
        Height2 = height2;
    }

    public int getHeight3() {
        return Height3;
    }

    public void setHeight3(int height3) {
        Height3 = height3;
    }

    public int getWidth1() {
        return Width1;
    }

    public void setWidth1(int width1) {
        Width1 = width1;
    }

    public int getWidth2() {
        return Width2;
    }

    public void setWidth2(int width2) {
        Width2 = width2;
    }

    public int getWidth3() {
        return Width3;
    }

    public void setWidth3(int width3) {
        Width3 = width3;
    }
}
