package com.selderio.fiba3x3.auth;

import android.util.Log;
import android.util.LruCache;

import com.selderio.fiba3x3.model.FeedList;
import com.selderio.fiba3x3.model.News;
import com.selderio.fiba3x3.network.Fiba3x3Api;

public class NewsRepository {

    private static final String TAG = NewsRepository.class.getSimpleName();

    private static NewsRepository instance = new NewsRepository();
    private LruCache<String, c.i.c_2<News>> newsCache;

    private NewsRepository() {
        // At most 10 news items are held.
        newsCache = new LruCache<>(10);
    }

    public static NewsRepository getInstance() {
        return instance;
    }

    /**
     * Gets a page of news items
     */
    public c.b_2<FeedList> getFeedList(Integer pageNum) {
        c.b_2<FeedList> source = Fiba3x3Api.getInstance().getFeedList(pageNum)
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get News item, using the cache if available
     */
    public c.b_2<News> getNewsItem(final String newsId) {
        // On a hit, fetchNews is still called for newsId, from inside the chain built on the
        // cached entry.
        c.b_2<News> source = newsCache.get(newsId);
        if(source == null) {
            Log.d(TAG, "News item cache miss: " + newsId);
            source = fetchNews(newsId);
        } else  {
            Log.d(TAG, "News item cache hit: " + newsId);
            source = source.b(new c.c.e<News, c.b_2<News>>() {
                @Override
                public c.b_2<News> call(News newsItem) {
                    return refetchNews(newsItem);
                }

                public c.b_2<News> refetchNews(News newsItem) {
                    return fetchNews(newsId).av(newsItem);
                }
            });
        }
        return source;
    }

    private c.b_2<News> fetchNews(String newsId) {
        c.b_2<News> source = Fiba3x3Api.getInstance().getNewsItem(newsId)
                .b(new NewsCacheWriter())
                .a(c.a.a.a_2.Ew());
        return source;
    }

    private void cacheNews(String newsId, c.b_2<News> source) {
        c.i.c_2<News> subject = c.i.c_2.FQ();
        // Each call replaces the entry for newsId with a new holder.
        newsCache.put(newsId, subject);
        source.a(subject); // All listeners will use this subject and share the same results
    }

    // Stores each loaded news item in the cache
    private class NewsCacheWriter implements c.c.b_2<News> {
        @Override
        public void call(News news) {
            saveNews(news);
        }

        public void saveNews(News news) {
            // The entry is keyed by the id in the response, not the requested newsId, and each
            // load replaces the earlier entry.
            cacheNews(news.id, c.b_2.au(news));
        }
    }
}
