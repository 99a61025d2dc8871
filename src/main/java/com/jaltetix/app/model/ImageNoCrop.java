/*
 * Describes an image by url, height and width; the sizes are boxed Integers, so they are null
 * rather than 0 when the response omits them.
 */
package com.jaltetix.app.model;

public final class ImageNoCrop {

    private Integer height;

    private String url;

    private Integer width;


    public ImageNoCrop() {
    }

    public Integer getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

}
