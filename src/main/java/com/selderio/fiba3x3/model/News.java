/*
 * Holds one news item's title, content, links, image, tags and a promotional flag. The timestamp
 * is kept as a string.
 */
package com.selderio.fiba3x3.model;

public class News {
    public String id;
    public String title;
    public String originalHref;
    public String shareHref;
    public String timestamp;
    public String imageUrl;
    public String tags;
    public String listTags;
    public String content;
    public boolean isPromotional;
}
