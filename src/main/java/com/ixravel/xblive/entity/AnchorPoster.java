/*
 * Plain mutable holder for one poster image: an id, its image URL and two int values, isUsed and
 * status, whose meanings are not checked here.
 */
package com.ixravel.xblive.entity;

public class AnchorPoster {
    private String id;
    private String imageUrl;
    private int isUsed;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
