/*
 * Loads news pages and single news items from Fiba3x3Api through one shared instance, delivering
 * results on the Android main thread. Each item a fetch emits is written into an LRU cache keyed
 * by its id, as a ReplaySubject that replays that one item. A later getNewsItem for a cached id
 * first emits the stored item and then a fresh fetch, which rewrites the cache entry.
 */
package com.selderio.fiba3x3.auth;

import android.util.Log;
import android.util.LruCache;

import com.selderio.fiba3x3.model.FeedList;
import com.selderio.fiba3x3.model.News;
import com.selderio.fiba3x3.network.Fiba3x3Api;

public class NewsRepository {

    private static final String TAG = NewsRepository.class.getSimpleName();

    private static NewsRepository instance = new NewsRepository();
    /**
     * Holds at most 10 ids; adding an 11th evicts the least recently used one.
     */
    private LruCache<String, rx.subjects.ReplaySubject<News>> newsCache;

    private NewsRepository() {
        newsCache = new LruCache<>(10);
    }

    public static NewsRepository getInstance() {
        return instance;
    }

    /**
     * Gets a page of news items
     */
    public rx.Observable<FeedList> getFeedList(Integer pageNum) {
        return Fiba3x3Api.getInstance().getFeedList(pageNum)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get News item, using the cache if available
     */
    public rx.Observable<News> getNewsItem(final String newsId) {
        rx.Observable<News> source = newsCache.get(newsId);
        if(source == null) {
            Log.d(TAG, "News item cache miss: " + newsId);
            source = fetchNews(newsId);
        } else  {
            Log.d(TAG, "News item cache hit: " + newsId);
            // On a hit, flatMap turns the single cached item into that item followed by a new
            // fetch, so a subscriber sees the stored news first and then the current one.
            source = source.flatMap(new rx.functions.Func1<News, rx.Observable<News>>() {
                @Override
                public rx.Observable<News> call(News newsItem) {
                    return refetchNews(newsItem);
                }

                public rx.Observable<News> refetchNews(News newsItem) {
                    return fetchNews(newsId).startWith(newsItem);
                }
            });
        }
        return source;
    }

    /**
     * The cache is written in doOnNext, so an id is cached only once a request for it emits, not
     * when getNewsItem is called.
     */
    private rx.Observable<News> fetchNews(String newsId) {
        return Fiba3x3Api.getInstance().getNewsItem(newsId)
                .doOnNext(new NewsCacheWriter())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void cacheNews(String newsId, rx.Observable<News> source) {
        rx.subjects.ReplaySubject<News> subject = rx.subjects.ReplaySubject.create();
        newsCache.put(newsId, subject);
        source.subscribe(subject); // All listeners will use this subject and share the same results
    }

    // Stores each loaded news item in the cache
    private class NewsCacheWriter implements rx.functions.Action1<News> {
        @Override
        public void call(News news) {
            saveNews(news);
        }

        public void saveNews(News news) {
            cacheNews(news.id, rx.Observable.just(news));
        }
    }
}
