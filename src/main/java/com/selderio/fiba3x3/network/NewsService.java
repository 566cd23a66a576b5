/*
 * Package-private Retrofit calls for the news list, one news item by id, and a Twitter feed list;
 * both lists are paged by pageNum.
 */
package com.selderio.fiba3x3.network;

import rx.Observable;

import com.selderio.fiba3x3.model.FeedList;
import com.selderio.fiba3x3.model.News;
import com.selderio.fiba3x3.model.NewsList;

import retrofit.http.GET;
import retrofit.http.Query;

interface NewsService {

    @GET("/news")
    Observable<NewsList> getNewsList(@Query("pageNum") Integer pageNum);

    @GET("/news/item")
    Observable<News> getNewsItem(@Query("id") String id);

    @GET("/feed/twitter")
    Observable<FeedList> getFeedList(@Query("pageNum") Integer pageNum);
}
