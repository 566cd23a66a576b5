/*
 * Wraps the network API's player, search and event calls in RxJava observables, and every public
 * method here returns one that is observed on the Android main thread. A single shared instance
 * keeps an LRU map from player id to a replay subject; each player emitted by the profile or
 * player fetch is stored there through PlayerCacheAction, but getPlayer itself always goes to the
 * network and does not read that map. Search suggestions come from two streams merged with
 * combineLatest: a name-or-ranking stream and a nationality-or-recent-searches stream. Event lists
 * from the API have their pickup events removed before delivery.
 */
package com.selderio.fiba3x3.auth;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.LruCache;

import com.selderio.fiba3x3.model.Nationality;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerEvent;
import com.selderio.fiba3x3.model.PlayerEvents;
import com.selderio.fiba3x3.model.PlayerList;
import com.selderio.fiba3x3.model.PlayerSearch;
import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.model.SearchType;
import com.selderio.fiba3x3.network.Fiba3x3Api;
import com.selderio.fiba3x3.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlayerRepository {
  private static final String TAG = PlayerRepository.class.getSimpleName();
  /**
   * Created eagerly when the class loads; the private constructor leaves getInstance as the only
   * way to reach it.
   */
  private static PlayerRepository instance = new PlayerRepository();

  /**
   * Holds at most 50 ids; adding a 51st evicts the least recently used entry.
   */
  private LruCache<String, rx.subjects.ReplaySubject<Player>> playerCache = new LruCache<>(50);

  public static PlayerRepository getInstance() {
    return instance;
  }

  private PlayerRepository() {

  }

  /**
   * Always issues a network request through fetchPlayer; the cache is only written on the way
   * through.
   */
  public rx.Observable<Player> getPlayer(String playerId) {
    return fetchPlayer(playerId);
  }

  public rx.Observable<Player> getCurrentPlayer() {
    // The profile is cached under its id in doOnNext, which runs on whatever thread the API emits
    // on, before delivery moves to the main thread.
    return Fiba3x3Api.getInstance().getProfile()
      .doOnNext(new PlayerCacheAction())
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * A null search means no filters at all. Otherwise only country, city, name and nationality are
   * forwarded, and every other filter is passed as null.
   */
  public rx.Observable<PlayerList> searchPlayers(final PlayerSearch playerSearch, Integer page) {
    if (playerSearch == null) {
      return searchAllPlayers(page);
    } else {
      return search(playerSearch.country, playerSearch.city, playerSearch.name, playerSearch.nationality, null, null, null, null, null, null, null, null, null, page);
    }
  }

  public rx.Observable<PlayerList> searchAllPlayers(Integer page) {
    return search(null, null, null, null, null, null, null, null, null, null, null, null, null, page);
  }

  /**
   * Sets only the name and the two eligibility ids; every other filter is left null.
   */
  public rx.Observable<PlayerList> searchPlayersByName(String name, String eventId, String categoryId, Integer page) {
    return search(null, null, name, null, null, null, null, null, null, null, null, eventId, categoryId, page)
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Each argument is forwarded to the API in the same position, so the argument order must stay in
   * step with Fiba3x3Api.searchPlayers.
   */
  public rx.Observable<PlayerList> search(String country, String city, String name, String nationality, String gender,
                                  Integer minAge, Integer maxAge, Integer minPoints, Integer maxPoints,
                                  Integer minGameCount, Integer maxGameCount, String eligibilityEventId, String eligibilityCategoryId,
                                  Integer page) {
    return Fiba3x3Api.getInstance()
      .searchPlayers(country, city, name, nationality, gender, minAge, maxAge,
        minPoints, maxPoints, minGameCount, maxGameCount, eligibilityEventId, eligibilityCategoryId, page)
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  public rx.Observable<List<PlayerSearch>> getSearchSuggestions(final Context context, final String name) {
    rx.Observable<List<PlayerSearch>> searchSources = buildSearchSources(context, name);
    rx.Observable<List<PlayerSearch>> locationSources = nationalitySearchSources(context, name);

    // combineLatest waits until both sources have emitted once and then emits again whenever
    // either one does. Each result lists the search sources first and the location sources second.
    // With an empty name, the first result is the lone Ranking entry plus the empty list that
    // starts the location stream; fuller lists follow as the country and recent-search sources
    // arrive.
    return rx.Observable.combineLatest(searchSources, locationSources, new rx.functions.Func2<List<PlayerSearch>, List<PlayerSearch>, List<PlayerSearch>>() {
      @Override
      public List<PlayerSearch> call(List<PlayerSearch> playerSearches, List<PlayerSearch> locationSearches) {
        List<PlayerSearch> results = new ArrayList<>();
        // Null lists are skipped, so one source can contribute nothing without failing the merge.
        if (playerSearches != null) {
          results.addAll(playerSearches);
        }
        if (locationSearches != null) {
          results.addAll(locationSearches);
        }

        return results;
      }
    })
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * An empty or null name yields ranking and location-based suggestions. Any other name yields a
   * single Name suggestion.
   */
  private rx.Observable<List<PlayerSearch>> buildSearchSources(final Context context, final String name) {
    if (TextUtils.isEmpty(name)) {
      // Combines the plain ranking entry with the logged-in or device-based defaults, keeping the
      // ranking entry first.
      rx.Observable<List<PlayerSearch>> playerSearches = rx.Observable.combineLatest(rankingSearchSources(), defaultSearchSources(context),
        new rx.functions.Func2<List<PlayerSearch>, List<PlayerSearch>, List<PlayerSearch>>() {
          @Override
          public List<PlayerSearch> call(List<PlayerSearch> preferredSuggestions, List<PlayerSearch> fallbackSuggestions) {
            List<PlayerSearch> results = new ArrayList<>();
            if (preferredSuggestions != null) {
              results.addAll(preferredSuggestions);
            }
            if (fallbackSuggestions != null) {
              results.addAll(fallbackSuggestions);
            }

            return results;
          }
        });

      // The ranking list is emitted before the default source, which may wait on a settings
      // request or a location lookup, has produced anything.
      return playerSearches.startWith(rankingSearchSources());
    } else {
      List<PlayerSearch> nameSuggestions = new ArrayList<>();
      PlayerSearch nameSearch = new PlayerSearch();
      nameSearch.type = SearchType.Name;
      nameSearch.query = name;
      nameSearch.name = name;
      nameSuggestions.add(nameSearch);

      return rx.Observable.just(nameSuggestions);
    }
  }

  /**
   * A single Ranking suggestion with no country set.
   */
  private rx.Observable<List<PlayerSearch>> rankingSearchSources() {
    List<PlayerSearch> rankingSuggestions = new ArrayList<>();
    PlayerSearch rankingSearch = new PlayerSearch();
    rankingSearch.type = SearchType.Ranking;
    rankingSuggestions.add(rankingSearch);

    return rx.Observable.just(rankingSuggestions);
  }

  /**
   * Logged-in users get the device country plus their profile's home country; everyone else gets
   * the device country only.
   */
  private rx.Observable<List<PlayerSearch>> defaultSearchSources(final Context context) {
    if (SessionManager.getInstance().isLoggedIn()) {
      return countrySearchSources(context);
    } else {
      return deviceLocationSearchSources(context);
    }
  }

  /**
   * The location lookup runs inside map, on the thread that the settings request emits on. The
   * device country comes first, and the home country is added only when it is non-empty and
   * differs from it. For example, device "Spain" with home "Spain" gives one entry, while home
   * "Italy" gives two.
   */
  private rx.Observable<List<PlayerSearch>> countrySearchSources(final Context context) {
    return Fiba3x3Api.getInstance().getSettings()
      .map(new rx.functions.Func1<Profile, List<PlayerSearch>>() {
        @Override
        public List<PlayerSearch> call(Profile profile) {
          List<PlayerSearch> suggestions = new ArrayList<>();

          Location location = AndroidUtils.getLastKnownLocation(context);
          String deviceCountry = AndroidUtils.getCountryName(context, location);
          if (!TextUtils.isEmpty(deviceCountry)) {
            PlayerSearch deviceSearch = new PlayerSearch();
            deviceSearch.type = SearchType.Ranking;
            deviceSearch.country = deviceCountry;
            suggestions.add(deviceSearch);
          }

          if (profile != null) {
            String homeCountry = profile.homeCountry;
            if (!TextUtils.isEmpty(homeCountry) && !homeCountry.equals(deviceCountry)) {
              PlayerSearch profileSearch = new PlayerSearch();
              profileSearch.type = SearchType.Ranking;
              profileSearch.country = homeCountry;
              suggestions.add(profileSearch);
            }
          }

          return suggestions;
        }
      });
  }

  /**
   * The location lookup is deferred until subscription and runs on the io scheduler. It emits
   * exactly one list, which is empty when no country name is found, and then completes.
   */
  private rx.Observable<List<PlayerSearch>> deviceLocationSearchSources(final Context context) {
    rx.Observable.OnSubscribe<List<PlayerSearch>> onSubscribe = new rx.Observable.OnSubscribe<List<PlayerSearch>>() {
      @Override
      public void call(rx.Subscriber<? super List<PlayerSearch>> subscriber) {
        List<PlayerSearch> suggestions = new ArrayList<>();
        Location location = AndroidUtils.getLastKnownLocation(context);
        String deviceCountry = AndroidUtils.getCountryName(context, location);
        if (!TextUtils.isEmpty(deviceCountry)) {
          PlayerSearch deviceSearch = new PlayerSearch();
          deviceSearch.type = SearchType.Ranking;
          deviceSearch.country = deviceCountry;
          suggestions.add(deviceSearch);
        }

        subscriber.onNext(suggestions);
        subscriber.onCompleted();
      }
    };

    return rx.Observable.create(onSubscribe)
      .subscribeOn(rx.schedulers.Schedulers.io());
  }

  /**
   * Both branches start with an empty list, so the combineLatest in getSearchSuggestions can emit
   * before stored searches or nationalities arrive.
   */
  private rx.Observable<List<PlayerSearch>> nationalitySearchSources(final Context context, final String query) {
    final List<PlayerSearch> results = new ArrayList<>();

    if (TextUtils.isEmpty(query)) {
      rx.Observable.OnSubscribe<List<PlayerSearch>> onSubscribe = new rx.Observable.OnSubscribe<List<PlayerSearch>>() {
        @Override
        public void call(rx.Subscriber<? super List<PlayerSearch>> subscriber) {
          List<PlayerSearch> recentSearches = AppPreferences.getRecentPlayerSearches(context);
          if (recentSearches != null) {
            // When no recent searches are stored, the stream completes after the initial empty
            // list.
            subscriber.onNext(recentSearches);
          }
          subscriber.onCompleted();
        }
      };

      return rx.Observable.create(onSubscribe)
        .startWith(results);
    } else {
      return Fiba3x3Api.getInstance().getNationalities(query)
        .map(new rx.functions.Func1<List<Nationality>, List<PlayerSearch>>() {
          @Override
          public List<PlayerSearch> call(List<Nationality> nationalities) {
            List<PlayerSearch> results = new ArrayList<>();

            if (nationalities != null) {
              for (Nationality nationality : nationalities) {
                // Nationalities with an empty name are dropped rather than turned into blank
                // suggestions.
                if (TextUtils.isEmpty(nationality.name)) {
                  continue;
                }

                PlayerSearch nationalitySearch = new PlayerSearch();
                // Keeps the typed query and uses the nationality name as both the country and the
                // location.
                nationalitySearch.type = SearchType.Location;
                nationalitySearch.query = query;
                nationalitySearch.country = nationality.name;
                nationalitySearch.location = nationality.name;
                results.add(nationalitySearch);
              }
            }

            return results;
          }
        })
        .startWith(results);
    }
  }

  /**
   * Follows the same order as getCurrentPlayer: cache first, then switch to the main thread.
   */
  private rx.Observable<Player> fetchPlayer(String playerId) {
    return Fiba3x3Api.getInstance().getPlayer(playerId)
      .doOnNext(new PlayerCacheAction())
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Removes pickup events from the response's own list in place, through Iterator.remove.
   */
  public rx.Observable<PlayerEvents> getPlayerEvents(final String playerId) {
    return Fiba3x3Api.getInstance().getPlayerEvents(playerId)
      .map(new rx.functions.Func1<PlayerEvents, PlayerEvents>() {
        @Override
        public PlayerEvents call(PlayerEvents playerEvents) {
          return removePickupEvents(playerEvents);
        }

        public PlayerEvents removePickupEvents(PlayerEvents playerEvents) {
          // A null list is replaced with an empty one, so the loop below finds nothing to iterate
          // over and never removes from it.
          if (playerEvents.events == null)
            playerEvents.events = Collections.emptyList();

          for (Iterator<PlayerEvent> i = playerEvents.events.iterator(); i.hasNext(); ) {
            PlayerEvent event = i.next();
            // A null isPickup counts as not a pickup, so that event is kept.
            if (Boolean.TRUE.equals(event.isPickup))
              i.remove();
          }

          return playerEvents;
        }
      })
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Applies the same pickup filtering to the invitation list.
   */
  public rx.Observable<PlayerEvents> getPlayerEventInvitations() {
    return Fiba3x3Api.getInstance().getPlayerEventInvitations()
      .map(new rx.functions.Func1<PlayerEvents, PlayerEvents>() {
        @Override
        public PlayerEvents call(PlayerEvents playerEvents) {
          return removePickupEvents(playerEvents);
        }

        public PlayerEvents removePickupEvents(PlayerEvents playerEvents) {
          if (playerEvents.events == null)
            playerEvents.events = Collections.emptyList();

          for (Iterator<PlayerEvent> i = playerEvents.events.iterator(); i.hasNext(); ) {
            PlayerEvent event = i.next();
            if (Boolean.TRUE.equals(event.isPickup))
              i.remove();
          }

          return playerEvents;
        }
      })
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  private class PlayerCacheAction implements rx.functions.Action1<Player> {
    @Override
    public void call(Player player) {
      cachePlayer(player);
    }

    public void cachePlayer(Player player) {
      // Stores a subject that replays exactly this player and its completion.
      cacheResult(player.id, rx.Observable.just(player));
    }
  }

  /**
   * A fresh subject replaces any earlier entry for the same id. The subject is put into the map
   * before it subscribes, so it records every value and terminal event of the result; with
   * just(player), these arrive synchronously. LruCache rejects a null key with a
   * NullPointerException, so a player without an id fails the stream from doOnNext.
   */
  private void cacheResult(String playerId, rx.Observable<Player> result) {
    rx.subjects.ReplaySubject<Player> subject = rx.subjects.ReplaySubject.create();
    playerCache.put(playerId, subject);

    result.subscribe(subject);
  }
}
