/*
 * Holds one gift for the gift grid: an image URL, a cash value and a selected flag. The selected
 * flag picks the highlight background in the grid adapter.
 */
package com.ixravel.xblive.bean;

public class GiftModel {
    private String giftImage;
    private int giftCash;
    /**
     * The flag defaults to false, so no gift is highlighted until one is set.
     */
    private boolean selected;

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public int getGiftCash() {
        return giftCash;
    }

    public void setGiftCash(int giftCash) {
        this.giftCash = giftCash;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
