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

/**
 * Singleton that holds per-process caches and shared result holders for tournament data. Every
 * request goes through Fiba3x3Api.
 */
public class TournamentRepository {

    private static final String TAG = TournamentRepository.class.getSimpleName();

    private static TournamentRepository instance = new TournamentRepository();

    // LRU Caches
    private LruCache<String, c.i.c_2<Event>> eventCache;
    private LruCache<String, c.i.c_2<Category>> categoryCache;
    private LruCache<String, c.i.c_2<Team>> teamCache;

    // Subjects -- these enable results to be emitted after API calls finish and
    // returned to client
    private c.i.c_2<InvitationResponse> invitationSubject;
    private c.i.c_2<TeamRegistrationResponse> teamRegistrationSubject;
    private c.i.c_2<Response> cancelRegistrationSubject;
    private c.i.c_2<Team> modifyTeamSubject;

    private TournamentRepository() {
        // Each cache holds at most 25 entries, because LruCache counts each entry as one by
        // default. The least recently used id is evicted first.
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
    public c.b_2<Event> getEvent(String eventId) {
        // Always requests from the API and replaces any cache entry for eventId, so a later
        // getCachedEvent returns the holder of this newest request.
        c.b_2<Event> source = Fiba3x3Api.getInstance().getEvent(eventId)
                .a(c.a.a.a_2.Ew());
        c.i.c_2<Event> subject = c.i.c_2.FQ();
        eventCache.put(eventId, subject);
        source.a(subject); // All listeners will use this subject and share the same results
        return source;
    }

    /**
     * Get an event, using the cache if available
     */
    public c.b_2<Event> getCachedEvent(String eventId) {
        // A hit returns the stored holder without a new request. It stays until it is evicted or
        // getEvent replaces it.
        c.b_2<Event> source = eventCache.get(eventId);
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
    public c.b_2<CategoryList> getCategoryList(String eventId) {
        c.b_2<CategoryList> source = Fiba3x3Api.getInstance().getCategoryList(eventId)
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get teams for an event
     */
    public c.b_2<TeamList> getEventTeams(String eventId, String categoryId, Integer pageNum, Integer subPageNum) {
        // Nothing is cached, so each page request goes to the API.
        c.b_2<TeamList> source = Fiba3x3Api.getInstance().getEventTeams(eventId, categoryId, pageNum, subPageNum)
                .c(new c.c.e<TeamList, TeamList>() {
                    @Override
                    public TeamList call(TeamList teamList) {
                        // When the event hides its teams, the list and all three paging fields are
                        // cleared, so callers get no teams and no next page. A null list passes
                        // through unchanged.
                        if (teamList != null && teamList.isTeamsHidden) {
                            teamList.teams = null;
                            teamList.nextCategoryId = null;
                            teamList.nextPageNum = null;
                            teamList.nextSubPageNum = null;
                        }
                        return teamList;
                    }

                })
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get category-specific teams for an event
     */
    public c.b_2<TeamList> getCategoryTeams(String eventId, String categoryId, Integer pageNum) {
        c.b_2<TeamList> source = Fiba3x3Api.getInstance().getCategoryTeams(eventId, categoryId, pageNum)
                .c(new c.c.e<TeamList, TeamList>() {
                    @Override
                    public TeamList call(TeamList teamList) {
                        // Same hiding rule as getEventTeams, but this response has only one paging
                        // field to clear.
                        if (teamList != null && teamList.isTeamsHidden) {
                            teamList.teams = null;
                            teamList.nextPageNum = null;
                        }
                        return teamList;
                    }

                })
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get schedule (an entire category) for an event
     */
    public c.b_2<List<Game>> getCategorySchedule(String eventId, String categoryId) {
        c.b_2<List<Game>> source = Fiba3x3Api.getInstance().getCategory(eventId, categoryId)
                .c(new c.c.e<Category, List<Game>>() {
                    @Override
                    public List<Game> call(Category category) {
                        return getSchedule(category);
                    }

                    private List<Game> getSchedule(Category category) {
                        // Unlike getCategoryGames and getCategoryStandings, a null category yields
                        // null here rather than an empty list.
                        return category != null ? category.schedule : null;
                    }
                })
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get every game for an event category
     */
    public c.b_2<List<Game>> getCategoryGames(String eventId, String categoryId) {
        c.b_2<List<Game>> source = Fiba3x3Api.getInstance().getCategory(eventId, categoryId)
                .c(new c.c.e<Category, List<Game>>() {
                    @Override
                    public List<Game> call(Category category) {
                        return flattenGames(category);
                    }

                    // Flattens all game groups into one list in group order, skipping groups whose
                    // games are null. The result is never null. Example: groups with 3 and 2 games
                    // give 5 games.
                    private List<Game> flattenGames(Category category) {
                        List<Game> games = new ArrayList<Game>();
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
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get all the standings in all pools for an event category
     */
    public c.b_2<List<Standing>> getCategoryStandings(String eventId, String categoryId) {
        c.b_2<List<Standing>> source = Fiba3x3Api.getInstance().getCategory(eventId, categoryId)
                .c(new c.c.e<Category, List<Standing>>() {
                    @Override
                    public List<Standing> call(Category category) {
                        return collectStandings(category);
                    }

                    // Flattens every pool's standings into one list and stamps each Standing with
                    // its pool name, which changes the objects from the response. Pools with null
                    // standings are skipped, and the result is never null.
                    private List<Standing> collectStandings(Category category) {
                        List<Standing> standings = new ArrayList<Standing>();
                        if (category != null && category.finalStandings != null) {
                            for(FinalStanding finalStanding : category.finalStandings) {
                                if(finalStanding.standings != null) {
                                    for(Standing standing : finalStanding.standings) {
                                        standing.finalStandingsName = finalStanding.name;
                                        standings.add(standing);
                                    }
                                }
                            }
                        }
                        return standings;
                    }
                })
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get category
     */
    public c.b_2<Category> getCategory(String categoryId, String eventId) {
        Log.d(TAG, String.format("Loading Category from API: id %s, event id %s", categoryId,
                eventId));
        c.b_2<Category> source = Fiba3x3Api.getInstance().getCategory(eventId, categoryId)
                .a(c.a.a.a_2.Ew());
        c.i.c_2<Category> subject = c.i.c_2.FQ();
        // The cache is keyed by categoryId alone; eventId only selects the request. The same
        // category id under another event therefore shares this entry.
        categoryCache.put(categoryId, subject);
        source.a(subject); // All listeners will use this subject and share the same results
        return source;
    }

    /**
     * Get category, using the cache if available
     */
    public c.b_2<Category> getCachedCategory(String categoryId, String eventId) {
        // On a hit eventId is ignored. It is used only when the category has to be loaded.
        c.b_2<Category> source = categoryCache.get(categoryId);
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
    public c.b_2<EventCategory> getEventCategory(String eventId, String categoryId) {
        // Both inputs go through the caches, so repeated calls reuse stored event and category
        // entries instead of issuing new requests.
        c.b_2<EventCategory> source = c.b_2.a(
                getCachedEvent(eventId),
                getCachedCategory(categoryId, eventId),
                new c.c.f<Event, Category, EventCategory>() {
                    @Override
                    public EventCategory f(Event event, Category category) {
                        return createEventCategory(event, category);
                    }

                    public EventCategory createEventCategory(Event event, Category category) {
                        return new EventCategory(event, category);
                    }
                }
        );
        return source;

    }

    /**
     * Get team
     */
    public c.b_2<Team> getTeam(String eventId, String categoryId, String teamId, boolean allMembers, boolean forceRefresh) {
        if(! forceRefresh)  {
            // The key is the four values joined without separators. For example, "e1", "c2", "t3"
            // and true give "e1c2t3true". fetchTeam builds the same key, so the two must stay in
            // step.
            c.i.c_2<Team> subject = teamCache.get(eventId + categoryId + teamId + allMembers);
            if(subject != null) {
                c.b_2<Team> source = fetchTeam(eventId, categoryId, teamId, allMembers);
                return source.d(subject);
            }
        }
        // With forceRefresh set the lookup is skipped, but fetchTeam still stores the new result
        // under the same key.
        return fetchTeam(eventId, categoryId, teamId, allMembers);
    }

    private c.b_2<Team> fetchTeam(String eventId, String categoryId, String teamId, boolean allMembers) {
        c.b_2<Team> source = Fiba3x3Api.getInstance().getTeam(eventId, categoryId, teamId, allMembers)
                .a(c.a.a.a_2.Ew());
        c.i.c_2<Team> subject = c.i.c_2.FQ();
        teamCache.put(eventId + categoryId + teamId + allMembers, subject);
        source.a(subject); // All listeners will use this subject and share the same results
        return source;
    }

    /**
     * Get team for player ID
     */
    public c.b_2<Team> getTeamForMember(String playerId) {
        c.b_2<Team> source = Fiba3x3Api.getInstance().getTeamForMember(playerId)
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Validate team name
     */
    public c.b_2<ValidateResponse> validateTeamName(String eventId, String categoryId, String teamName) {
        c.b_2<ValidateResponse> source = Fiba3x3Api.getInstance().validateTeamName(eventId, categoryId, teamName)
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get team mates
     */
    public c.b_2<PlayerList> getRecentTeamMates(String currentTeamId, String eventId) {
        c.b_2<PlayerList> source = Fiba3x3Api.getInstance()
                .getRecentTeamMates(currentTeamId, eventId)
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get followed players
     */
    public c.b_2<PlayerList> getFollowing(String currentTeamId, String eventId, Integer pageNum) {
        c.b_2<PlayerList> source = Fiba3x3Api.getInstance()
                .getFollowing(currentTeamId, eventId, pageNum)
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get nearby events from service
     */
    public c.b_2<EventList> getNearbyEvents(Context context) {
        // Without a last known location, both coordinates are sent as null.
        Location location = AndroidUtils.getLastKnownLocation(context);
        String latitude = location != null ? String.valueOf(location.getLatitude()) : null;
        String longitude = location != null ? String.valueOf(location.getLongitude()) : null;
        c.b_2<EventList> source = Fiba3x3Api.getInstance()
                .getEvents(latitude, longitude)
                .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Searches for events using the given filter, starting with the first page.
     */
    public c.b_2<EventList> searchEvents(EventSearchFilter filter) {
        // Pages are numbered from 1.
        return searchEventsPage(filter, 1);
    }

    /**
     * Like searchEvents, but gets just one page.
     * @param pageNum Page number, 1-N.
     */
    public c.b_2<EventList> searchEventsPage(EventSearchFilter filter, int pageNum) {
        // filter must be non-null. Only its location may be null, in which case no place id is
        // sent.
        Log.i(TAG, "searching with filter: " + filter.toString());
        c.b_2<EventList> source = Fiba3x3Api.getInstance()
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
        .a(c.a.a.a_2.Ew());
        return source;
    }

    /**
     * Get Invitation callback
     */
    public c.b_2<InvitationResponse> getInvitationObservable(boolean refresh) {
        // A new holder is created unless refresh is true and one already exists. Passing false
        // replaces any earlier holder, so later results go only to the new one.
        if(invitationSubject == null || !refresh) {
            invitationSubject = c.i.c_2.FQ();
        }
        return invitationSubject.a(c.a.a.a_2.Ew());
    }

    /**
     * Respond to invitation
     */
    public void respondToInvitation(boolean accept, String eventId, String categoryId, String invitationId) {
        // Results reach callers only through invitationSubject. If getInvitationObservable has not
        // created it yet, the response or error is dropped.
        acceptOrRejectInvitation(accept, eventId, categoryId, invitationId)
                .a(new c.c.b_2<InvitationResponse>() {
                    @Override
                    public void call(InvitationResponse invitationResponse) {
                        onInvitationResponse(invitationResponse);
                    }

                    public void onInvitationResponse(InvitationResponse invitationResponse) {
                        if(invitationSubject != null) {
                            invitationSubject.T(invitationResponse);
                            invitationSubject.mr();
                        }
                    }
                }, new c.c.b_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        if(invitationSubject != null) {
                            invitationSubject.b(throwable);
                        }
                    }
                });
    }

    /**
     * Dismiss invitation
     */
    public void dismissInvitation(String invitationId) {
        // Shares invitationSubject with respondToInvitation, so both kinds of result arrive
        // through the same holder.
        Fiba3x3Api.getInstance().dismissInvitation(invitationId)
                .a(new c.c.b_2<InvitationResponse>() {
                    @Override
                    public void call(InvitationResponse invitationResponse) {
                        onInvitationResponse(invitationResponse);
                    }

                    public void onInvitationResponse(InvitationResponse invitationResponse) {
                        if(invitationSubject != null) {
                            invitationSubject.T(invitationResponse);
                            invitationSubject.mr();
                        }
                    }
                }, new c.c.b_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        if(invitationSubject != null) {
                            invitationSubject.b(throwable);
                        }
                    }
                });
    }

    /**
     * Accept or reject invitation
     */
    private c.b_2<InvitationResponse> acceptOrRejectInvitation(final boolean accept,
                                 String eventId,
                                 String categoryId,
                                 String invitationId) {
        // accept picks the accept endpoint, otherwise the reject endpoint. Both take the same
        // three ids.
        c.b_2<InvitationResponse> acceptOrReject = accept ?
                Fiba3x3Api.getInstance().acceptEventInvitation(eventId,
                        categoryId,
                        invitationId) :
                Fiba3x3Api.getInstance().rejectEventInvitation(eventId,
                        categoryId,
                        invitationId);
        return acceptOrReject;
    }

    /**
     * Get TeamRegistration callback
     */
    public c.b_2<TeamRegistrationResponse> getTeamRegistrationObservable(boolean refresh) {
        // Same creation rule as getInvitationObservable: a new holder unless refresh is true and
        // one exists.
        if(teamRegistrationSubject == null || !refresh) {
            teamRegistrationSubject = c.i.c_2.FQ();
        }
        return teamRegistrationSubject.a(c.a.a.a_2.Ew());
    }

    /**
     * Register team
     */
    public void registerTeam2(String eventId, String categoryId, String teamName, List<Player> players) {
        // The outcome is delivered only through teamRegistrationSubject. If that is null when the
        // response arrives, the result is lost.
        RegisterTeamRequest request = new RegisterTeamRequest(teamName, players);
        Fiba3x3Api.getInstance().registerTeam(eventId, categoryId, request)
                .a(new c.c.b_2<TeamRegistrationResponse>() {
                    @Override
                    public void call(TeamRegistrationResponse teamRegistrationResponse) {
                        onTeamRegistration(teamRegistrationResponse);
                    }

                    public void onTeamRegistration(TeamRegistrationResponse teamRegistrationResponse) {
                        if(teamRegistrationSubject != null) {
                            teamRegistrationSubject.T(teamRegistrationResponse);
                            teamRegistrationSubject.mr();
                        }
                    }
                }, new c.c.b_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        if(teamRegistrationSubject != null) {
                            teamRegistrationSubject.b(throwable);
                        }
                    }
                });
    }

    /**
     * Get cancel team registration callback.
     */
    public c.b_2<Response> getCancelRegistrationObservable(boolean refresh) {
        // Same creation rule as getInvitationObservable.
        if(cancelRegistrationSubject == null || !refresh) {
            cancelRegistrationSubject = c.i.c_2.FQ();
        }
        return cancelRegistrationSubject.c(5L, TimeUnit.SECONDS).a(c.a.a.a_2.Ew());
    }

    /**
     * Cancel team registration
     */
    public void cancelTeamRegistration2(String eventId, String categoryId, String teamRegId) {
        // The outcome is delivered only through cancelRegistrationSubject and is dropped if that
        // holder was never created.
        Fiba3x3Api.getInstance().cancelTeamRegistration(eventId, categoryId, teamRegId)
                .a(new c.c.b_2<Response>() {
                    @Override
                    public void call(Response response) {
                        onCancelRegistration(response);
                    }

                    public void onCancelRegistration(Response response) {
                        if (cancelRegistrationSubject != null) {
                            cancelRegistrationSubject.T(response);
                            cancelRegistrationSubject.mr();
                        }
                    }
                }, new c.c.b_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        if(cancelRegistrationSubject != null) {
                            cancelRegistrationSubject.b(throwable);
                        }
                    }
                });
    }


    /**
     * Get modify team response observable.
     */
    public c.b_2<Team> getModifyTeamObservable(boolean refresh) {
        // Same creation rule as getInvitationObservable.
        if(modifyTeamSubject == null || !refresh) {
            modifyTeamSubject = c.i.c_2.FQ();
        }
        return modifyTeamSubject.c(5L, TimeUnit.SECONDS).a(c.a.a.a_2.Ew());
    }

    /**
     * Modify an existing team
     */
    public void modifyTeam2(String eventId, String categoryId, String teamId, Player newPlayer1, Player newPlayer2) {
        // Both new players go in one request. The outcome is delivered only through
        // modifyTeamSubject and is dropped if that holder was never created.
        ModifyTeamRequest request = new ModifyTeamRequest(newPlayer1, newPlayer2);
        Fiba3x3Api.getInstance().modifyTeam(eventId, categoryId, teamId, request)
                .a(new c.c.b_2<Team>() {
                    @Override
                    public void call(Team team) {
                        onModifyTeam(team);
                    }

                    public void onModifyTeam(Team team) {
                        if(modifyTeamSubject != null) {
                            modifyTeamSubject.T(team);
                            modifyTeamSubject.mr();
                        }
                    }
                }, new c.c.b_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        if(modifyTeamSubject != null) {
                            modifyTeamSubject.b(throwable);
                        }
                    }
                });
    }

}
