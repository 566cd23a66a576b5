/*
 * One page of news items with the current and next page numbers.
 */
package com.selderio.fiba3x3.model;

import java.util.List;

public class NewsList {
    public List<News> items;
    public Integer currentPageNum;
    public Integer nextPageNum;
}
