/*
 * Loads the first feed page through NewsRepository against the reset backend and checks that the
 * first item's tweet text and author screen name are parsed, and that the next page number is 2.
 */
package com.selderio.fiba3x3.auth;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.model.FeedList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NewsRepositoryTest extends AppTestCase {

    @Test
    public void feedTweetsAreParsedFromTheirData() throws Exception {
        FeedList feed = await(NewsRepository.getInstance().getFeedList(null));

        assertEquals("Ljubljana Summer Open registration is open! #3x3", feed.items.get(0).tweet.text);
        assertEquals("tour3x3", feed.items.get(0).tweet.user.screenName);
        assertEquals(Integer.valueOf(2), feed.nextPageNum);
    }
}
