/*
 * Wraps Fiba3x3Api calls for events, categories, teams, players and team registration behind one
 * shared instance, moving every result onto the Android main thread. Events, categories and teams
 * are cached in LRU caches as ReplaySubjects, each subscribed to its request so later readers can
 * replay the result. Some calls reshape the response with map, for example hiding team lists or
 * flattening game groups. The invitation, registration, cancel and modify operations run their
 * request here and push the outcome into a ReplaySubject field; a screen should get that field's
 * observable before starting the operation, because an outcome arriving while the field is null is
 * discarded.
 */
package com.selderio.fiba3x3.auth;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.util.LruCache;

import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.CategoryList;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.EventCategory;
import com.selderio.fiba3x3.model.EventList;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.model.FinalStanding;
import com.selderio.fiba3x3.model.Game;
import com.selderio.fiba3x3.model.GameGroup;
import com.selderio.fiba3x3.model.InvitationResponse;
import com.selderio.fiba3x3.model.ModifyTeamRequest;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerList;
import com.selderio.fiba3x3.model.RegisterTeamRequest;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.model.Standing;
import com.selderio.fiba3x3.model.Team;
import com.selderio.fiba3x3.model.TeamList;
import com.selderio.fiba3x3.model.TeamRegistrationResponse;
import com.selderio.fiba3x3.model.ValidateResponse;
import com.selderio.fiba3x3.network.Fiba3x3Api;
import com.selderio.fiba3x3.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TournamentRepository {

    private static final String TAG = TournamentRepository.class.getSimpleName();

    private static TournamentRepository instance = new TournamentRepository();

    // LRU Caches
    private LruCache<String, rx.subjects.ReplaySubject<Event>> eventCache;
    /**
     * Keyed by category id alone, so the event id passed alongside a category is not part of the
     * lookup.
     */
    private LruCache<String, rx.subjects.ReplaySubject<Category>> categoryCache;
    /**
     * Keyed by eventId + categoryId + teamId + allMembers joined into one string; for example
     * "e1", "c2", "t3" and true give "e1c2t3true".
     */
    private LruCache<String, rx.subjects.ReplaySubject<Team>> teamCache;

    // Subjects -- these enable results to be emitted after API calls finish and
    // returned to client
    private rx.subjects.ReplaySubject<InvitationResponse> invitationSubject;
    /**
     * Set by getTeamRegistrationObservable and completed by registerTeam; it replays its single
     * outcome to anyone who subscribes later.
     */
    private rx.subjects.ReplaySubject<TeamRegistrationResponse> teamRegistrationSubject;
    /**
     * Filled by cancelTeamRegistration; its getter delays what it emits by 5 seconds.
     */
    private rx.subjects.ReplaySubject<Response> cancelRegistrationSubject;
    /**
     * Filled by modifyTeam with the updated team; also read through a 5-second delay.
     */
    private rx.subjects.ReplaySubject<Team> modifyTeamSubject;

    /**
     * The constructor is private, so the three caches and four result holders exist only in the
     * shared instance returned by getInstance.
     */
    private TournamentRepository() {
        // Each cache holds 25 entries; adding a 26th evicts the least recently used key.
        eventCache = new LruCache<>(25);
        categoryCache = new LruCache<>(25);
        teamCache = new LruCache<>(25);
    }

    public static TournamentRepository getInstance() {
        return instance;
    }

    /**
     * Get an event
     */
    public rx.Observable<Event> getEvent(String eventId) {
        // getEvent always goes to the API and replaces any cached subject for this id, so it also
        // serves as a refresh.
        rx.Observable<Event> source = Fiba3x3Api.getInstance().getEvent(eventId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        rx.subjects.ReplaySubject<Event> subject = rx.subjects.ReplaySubject.create();
        eventCache.put(eventId, subject);
        // Subscribing the subject here lets the cache receive the result even if the caller never
        // subscribes to the returned source.
        source.subscribe(subject); // All listeners will use this subject and share the same results
        // The caller gets the API observable itself, not the subject that was cached.
        return source;
    }

    /**
     * Get an event, using the cache if available
     */
    public rx.Observable<Event> getCachedEvent(String eventId) {
        // A hit returns the subject, which replays whatever the earlier request emitted, including
        // its completion or error.
        rx.Observable<Event> source = eventCache.get(eventId);
        if(source == null)  {
            Log.d(TAG, String.format("ReplaySubject for event %s not found. Getting event from API.",
                    eventId));
            source = getEvent(eventId);
        }
        return source;
    }


    /**
     * Get category list
     */
    public rx.Observable<CategoryList> getCategoryList(String eventId) {
        return Fiba3x3Api.getInstance().getCategoryList(eventId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get teams for an event
     */
    public rx.Observable<TeamList> getEventTeams(String eventId, String categoryId, Integer pageNum, Integer subPageNum) {
        return Fiba3x3Api.getInstance().getEventTeams(eventId, categoryId, pageNum, subPageNum)
                .map(new rx.functions.Func1<TeamList, TeamList>() {
                    @Override
                    public TeamList call(TeamList teamList) {
                        // When the API marks teams as hidden, the list and all three paging values
                        // are cleared, so callers get no teams and no next page to request; a null
                        // list passes through unchanged.
                        if (teamList != null && teamList.isTeamsHidden) {
                            teamList.teams = null;
                            teamList.nextCategoryId = null;
                            teamList.nextPageNum = null;
                            teamList.nextSubPageNum = null;
                        }
                        return teamList;
                    }

                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get category-specific teams for an event
     */
    public rx.Observable<TeamList> getCategoryTeams(String eventId, String categoryId, Integer pageNum) {
        return Fiba3x3Api.getInstance().getCategoryTeams(eventId, categoryId, pageNum)
                .map(new rx.functions.Func1<TeamList, TeamList>() {
                    @Override
                    public TeamList call(TeamList teamList) {
                        // Same hiding rule as getEventTeams, but this response has only one paging
                        // value to clear.
                        if (teamList != null && teamList.isTeamsHidden) {
                            teamList.teams = null;
                            teamList.nextPageNum = null;
                        }
                        return teamList;
                    }

                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get schedule (an entire category) for an event
     */
    public rx.Observable<List<Game>> getCategorySchedule(String eventId, String categoryId) {
        // Returns the category's schedule list as sent; a null category gives null rather than an
        // empty list.
        return Fiba3x3Api.getInstance().getCategory(eventId, categoryId)
                .map(new rx.functions.Func1<Category, List<Game>>() {
                    @Override
                    public List<Game> call(Category category) {
                        return getSchedule(category);
                    }

                    private List<Game> getSchedule(Category category) {
                        return category != null ? category.schedule : null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get every game for an event category
     */
    public rx.Observable<List<Game>> getCategoryGames(String eventId, String categoryId) {
        return Fiba3x3Api.getInstance().getCategory(eventId, categoryId)
                .map(new rx.functions.Func1<Category, List<Game>>() {
                    @Override
                    public List<Game> call(Category category) {
                        return flattenGames(category);
                    }

                    private List<Game> flattenGames(Category category) {
                        List<Game> games = new ArrayList<Game>();
                        // Concatenates the games of every group in order, skipping groups without
                        // games; for example groups of 2, none and 1 games give a list of 3. A
                        // null category or group list gives an empty list.
                        if (category != null && category.gameGroups != null) {
                            for(GameGroup gameGroup : category.gameGroups) {
                                if(gameGroup.games != null) {
                                    for(Game game : gameGroup.games) {
                                        games.add(game);
                                    }
                                }
                            }
                        }
                        return games;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get all the standings in all pools for an event category
     */
    public rx.Observable<List<Standing>> getCategoryStandings(String eventId, String categoryId) {
        return Fiba3x3Api.getInstance().getCategory(eventId, categoryId)
                .map(new rx.functions.Func1<Category, List<Standing>>() {
                    @Override
                    public List<Standing> call(Category category) {
                        return collectStandings(category);
                    }

                    private List<Standing> collectStandings(Category category) {
                        List<Standing> standings = new ArrayList<Standing>();
                        if (category != null && category.finalStandings != null) {
                            for(FinalStanding finalStanding : category.finalStandings) {
                                if(finalStanding.standings != null) {
                                    for(Standing standing : finalStanding.standings) {
                                        // Each standing is tagged with the name of the pool it
                                        // came from before the pools are flattened, so the flat
                                        // list still tells which pool each row belongs to; this
                                        // writes into the standing objects themselves.
                                        standing.finalStandingsName = finalStanding.name;
                                        standings.add(standing);
                                    }
                                }
                            }
                        }
                        return standings;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get category
     */
    public rx.Observable<Category> getCategory(String categoryId, String eventId) {
        Log.d(TAG, String.format("Loading Category from API: id %s, event id %s", categoryId,
                eventId));
        // Like getEvent, this always fetches and replaces the cached subject, so calling it
        // directly instead of getCachedCategory refreshes the entry.
        rx.Observable<Category> source = Fiba3x3Api.getInstance().getCategory(eventId, categoryId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        rx.subjects.ReplaySubject<Category> subject = rx.subjects.ReplaySubject.create();
        categoryCache.put(categoryId, subject);
        source.subscribe(subject); // All listeners will use this subject and share the same results
        return source;
    }

    /**
     * Get category, using the cache if available
     */
    public rx.Observable<Category> getCachedCategory(String categoryId, String eventId) {
        // A miss falls through to getCategory, which caches the new subject before returning.
        rx.Observable<Category> source = categoryCache.get(categoryId);
        if(source == null)  {
            Log.d(TAG, String.format("ReplaySubject for categoryId %s, eventId  %s not found." +
                    " Getting category from API.", categoryId, eventId));
            source = getCategory(categoryId, eventId);
        }
        return source;
    }

    /**
     * Get event with category, based on event ID and category ID
     */
    public rx.Observable<EventCategory> getEventCategory(String eventId, String categoryId) {
        // combineLatest emits nothing until both the event and the category have emitted once,
        // then emits a new EventCategory each time either one emits again; an error from either
        // ends the stream.
        return rx.Observable.combineLatest(
                getCachedEvent(eventId),
                getCachedCategory(categoryId, eventId),
                new rx.functions.Func2<Event, Category, EventCategory>() {
                    @Override
                    public EventCategory call(Event event, Category category) {
                        return createEventCategory(event, category);
                    }

                    public EventCategory createEventCategory(Event event, Category category) {
                        return new EventCategory(event, category);
                    }
                }
        );

    }

    /**
     * Get team
     */
    public rx.Observable<Team> getTeam(String eventId, String categoryId, String teamId, boolean allMembers, boolean forceRefresh) {
        // Unless forceRefresh is set, a cached subject is used only to emit its stored team first;
        // a new request is still made in both paths.
        if(! forceRefresh)  {
            rx.subjects.ReplaySubject<Team> subject = teamCache.get(eventId + categoryId + teamId + allMembers);
            if(subject != null) {
                // fetchTeam replaces the cache entry with a new subject before the old one is
                // emitted, so the old team is shown first and then the fresh one from source.
                rx.Observable<Team> source = fetchTeam(eventId, categoryId, teamId, allMembers);
                return source.startWith(subject);
            }
        }
        return fetchTeam(eventId, categoryId, teamId, allMembers);
    }

    private rx.Observable<Team> fetchTeam(String eventId, String categoryId, String teamId, boolean allMembers) {
        rx.Observable<Team> source = Fiba3x3Api.getInstance().getTeam(eventId, categoryId, teamId, allMembers)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        rx.subjects.ReplaySubject<Team> subject = rx.subjects.ReplaySubject.create();
        // Same key format as the lookup in getTeam, so both paths read and write the same entry.
        teamCache.put(eventId + categoryId + teamId + allMembers, subject);
        source.subscribe(subject); // All listeners will use this subject and share the same results
        return source;
    }

    /**
     * Get team for invitation code
     */
    public rx.Observable<Team> getTeamForMember(String invitationCode) {
        // Looks the team up by an invitation code rather than by ids; nothing is cached.
        return Fiba3x3Api.getInstance().getTeamForMember(invitationCode)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Validate team name
     */
    public rx.Observable<ValidateResponse> validateTeamName(String eventId, String categoryId, String teamName) {
        return Fiba3x3Api.getInstance().validateTeamName(eventId, categoryId, teamName)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get team mates
     */
    public rx.Observable<PlayerList> getRecentTeamMates(String eventId, String categoryId) {
        return Fiba3x3Api.getInstance()
                .getRecentTeamMates(eventId, categoryId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get followed players
     */
    public rx.Observable<PlayerList> getFollowing(String eventId, String categoryId, Integer pageNum) {
        return Fiba3x3Api.getInstance()
                .getFollowing(eventId, categoryId, pageNum)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get nearby events from service
     */
    public rx.Observable<EventList> getNearbyEvents(Context context) {
        // Without a last known location, latitude and longitude are sent as null.
        Location location = AndroidUtils.getLastKnownLocation(context);
        String latitude = location != null ? String.valueOf(location.getLatitude()) : null;
        String longitude = location != null ? String.valueOf(location.getLongitude()) : null;
        return Fiba3x3Api.getInstance()
                .getEvents(latitude, longitude)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Searches for events using the given filter, starting with the first page.
     */
    public rx.Observable<EventList> searchEvents(EventSearchFilter filter) {
        return searchEventsPage(filter, 1);
    }

    /**
     * Like searchEvents, but gets just one page.
     * @param pageNum Page number, 1-N.
     */
    public rx.Observable<EventList> searchEventsPage(EventSearchFilter filter, int pageNum) {
        // filter must not be null, since it is logged and each field is read. A null location
        // sends a null place id; the other fields go to the API as given.
        Log.i(TAG, "searching with filter: " + filter.toString());
        return Fiba3x3Api.getInstance()
                .searchEvents(
                        filter.gender,
                        filter.when,
                        filter.name,
                        filter.level,
                        filter.minAge,
                        filter.maxAge,
                        filter.startTime,
                        filter.endTime,
                        filter.lat,
                        filter.lon,
                        filter.proximity,
                        filter.location == null ? null : filter.location.placeId,
                        pageNum)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Get Invitation callback
     */
    public rx.Observable<InvitationResponse> getInvitationObservable(boolean resume) {
        // A new holder is created unless resume is true and one already exists. Passing false
        // replaces any earlier holder, so later results go only to the new one.
        if(invitationSubject == null || !resume) {
            invitationSubject = rx.subjects.ReplaySubject.create();
        }
        // The subject's items are moved to the main thread for each subscriber; the subject itself
        // stays in the field, so later calls with resume can reach the same result.
        return invitationSubject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Respond to invitation
     */
    public void respondToInvitation(boolean accept, String eventId, String categoryId, String teamId) {
        // The subscription here is the only one on the request; its outcome reaches screens only
        // through invitationSubject.
        acceptOrRejectInvitation(accept, eventId, categoryId, teamId)
                .subscribe(new rx.functions.Action1<InvitationResponse>() {
                    @Override
                    public void call(InvitationResponse invitationResponse) {
                        onInvitationResponse(invitationResponse);
                    }

                    // onNext is followed by onCompleted, so the holder carries one response; a
                    // second response pushed into the same holder is not delivered.
                    public void onInvitationResponse(InvitationResponse invitationResponse) {
                        if(invitationSubject != null) {
                            invitationSubject.onNext(invitationResponse);
                            invitationSubject.onCompleted();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // An error is replayed too, so a subscriber that arrives later still sees the
                    // failure.
                    public void onError(Throwable throwable) {
                        if(invitationSubject != null) {
                            invitationSubject.onError(throwable);
                        }
                    }
                });
    }

    /**
     * Dismiss invitation
     */
    public void dismissInvitation(String invitationCode) {
        // Uses the invitation code directly and reports through the same invitationSubject as
        // respondToInvitation, so both outcomes arrive on one observable.
        Fiba3x3Api.getInstance().useInvitationCode(invitationCode)
                .subscribe(new rx.functions.Action1<InvitationResponse>() {
                    @Override
                    public void call(InvitationResponse invitationResponse) {
                        onInvitationResponse(invitationResponse);
                    }

                    public void onInvitationResponse(InvitationResponse invitationResponse) {
                        if(invitationSubject != null) {
                            invitationSubject.onNext(invitationResponse);
                            invitationSubject.onCompleted();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        if(invitationSubject != null) {
                            invitationSubject.onError(throwable);
                        }
                    }
                });
    }

    /**
     * Accept or reject invitation
     */
    private rx.Observable<InvitationResponse> acceptOrRejectInvitation(final boolean accept,
                                 String eventId,
                                 String categoryId,
                                 String teamId) {
        // accept set to true calls the accept endpoint and false calls the reject endpoint, with
        // the same ids.
        return accept ?
                Fiba3x3Api.getInstance().acceptEventInvitation(eventId,
                        categoryId,
                        teamId) :
                Fiba3x3Api.getInstance().rejectEventInvitation(eventId,
                        categoryId,
                        teamId);
    }

    /**
     * Get TeamRegistration callback
     */
    public rx.Observable<TeamRegistrationResponse> getTeamRegistrationObservable(boolean resume) {
        // Same creation rule as getInvitationObservable: a new holder unless resume is true and
        // one exists.
        if(teamRegistrationSubject == null || !resume) {
            teamRegistrationSubject = rx.subjects.ReplaySubject.create();
        }
        return teamRegistrationSubject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Register team
     */
    public void registerTeam(String eventId, String categoryId, String teamName, List<Player> players) {
        // The team name and the player list go to the API in one request body; the result is
        // reported only through teamRegistrationSubject.
        RegisterTeamRequest request = new RegisterTeamRequest(teamName, players);
        Fiba3x3Api.getInstance().registerTeam(eventId, categoryId, request)
                .subscribe(new rx.functions.Action1<TeamRegistrationResponse>() {
                    @Override
                    public void call(TeamRegistrationResponse teamRegistrationResponse) {
                        onTeamRegistration(teamRegistrationResponse);
                    }

                    // As with invitations, the response is delivered once and completes the
                    // holder; with no holder it is discarded.
                    public void onTeamRegistration(TeamRegistrationResponse teamRegistrationResponse) {
                        if(teamRegistrationSubject != null) {
                            teamRegistrationSubject.onNext(teamRegistrationResponse);
                            teamRegistrationSubject.onCompleted();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        if(teamRegistrationSubject != null) {
                            teamRegistrationSubject.onError(throwable);
                        }
                    }
                });
    }

    /**
     * Get cancel team registration callback.
     */
    public rx.Observable<Response> getCancelRegistrationObservable(boolean resume) {
        // Same creation rule as the other result holders: a new subject unless resume is true and
        // one exists.
        if(cancelRegistrationSubject == null || !resume) {
            cancelRegistrationSubject = rx.subjects.ReplaySubject.create();
        }
        // Emitted results are held back 5 seconds before being passed to the main thread.
        return cancelRegistrationSubject.delay(5L, TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Cancel team registration
     */
    public void cancelTeamRegistration(String eventId, String categoryId, String teamId) {
        // The caller learns the outcome only through getCancelRegistrationObservable.
        Fiba3x3Api.getInstance().cancelTeamRegistration(eventId, categoryId, teamId)
                .subscribe(new rx.functions.Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        onCancelRegistration(response);
                    }

                    // Delivers the cancel response once and completes the holder; nothing happens
                    // if the holder is null.
                    public void onCancelRegistration(Response response) {
                        if (cancelRegistrationSubject != null) {
                            cancelRegistrationSubject.onNext(response);
                            cancelRegistrationSubject.onCompleted();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        if(cancelRegistrationSubject != null) {
                            cancelRegistrationSubject.onError(throwable);
                        }
                    }
                });
    }


    /**
     * Get modify team response observable.
     */
    public rx.Observable<Team> getModifyTeamObservable(boolean resume) {
        if(modifyTeamSubject == null || !resume) {
            modifyTeamSubject = rx.subjects.ReplaySubject.create();
        }
        // Like the cancel holder, the updated team is delivered 5 seconds after it arrives.
        return modifyTeamSubject.delay(5L, TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Modify an existing team
     */
    public void modifyTeam(String eventId, String categoryId, String teamId, Player addPlayer, Player removePlayer) {
        // The added and the removed player go in one request. The outcome is delivered only through
        // modifyTeamSubject and is dropped if that holder was never created.
        ModifyTeamRequest request = new ModifyTeamRequest(addPlayer, removePlayer);
        Fiba3x3Api.getInstance().modifyTeam(eventId, categoryId, teamId, request)
                .subscribe(new rx.functions.Action1<Team>() {
                    @Override
                    public void call(Team team) {
                        onModifyTeam(team);
                    }

                    // The team returned by the API is pushed as the single result, then the holder
                    // completes.
                    public void onModifyTeam(Team team) {
                        if(modifyTeamSubject != null) {
                            modifyTeamSubject.onNext(team);
                            modifyTeamSubject.onCompleted();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // Errors go to the holder without the completion used on success, since
                    // onError already ends the subject.
                    public void onError(Throwable throwable) {
                        if(modifyTeamSubject != null) {
                            modifyTeamSubject.onError(throwable);
                        }
                    }
                });
    }

}
