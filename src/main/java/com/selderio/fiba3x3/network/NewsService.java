package com.selderio.fiba3x3.network;

import api.ApiCall;

import com.selderio.fiba3x3.model.FeedList;
import com.selderio.fiba3x3.model.News;
import com.selderio.fiba3x3.model.NewsList;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * News and Twitter feed lists are paged by pageNum. A null page omits the parameter.
 */
interface NewsService {

    @GET("/news")
    ApiCall<NewsList> getNewsList(@Query("pageNum") Integer pageNum);

    @GET("/news/item")
    ApiCall<News> getNewsItem(@Query("id") String id);

    @GET("/feed/twitter")
    ApiCall<FeedList> getFeedList(@Query("pageNum") Integer pageNum);
}
