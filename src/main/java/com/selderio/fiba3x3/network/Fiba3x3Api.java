/*
 * Wraps the app's Retrofit service interfaces behind one lazily created object, so callers get rx
 * Observables for players, events, teams, news, profile, push, location and version checks. The
 * constructor builds a single RestAdapter whose base URL comes from ApiEnvironment, whose OkHttp
 * client has timeouts and a disk cache, and whose RequestHeaderInterceptor adds auth, cookie,
 * cache and app headers to every request; each service is created from that adapter. Most public
 * methods forward their arguments unchanged. Several first require a logged-in session from
 * SessionManager and throw IllegalStateException otherwise, and a few reshape data by formatting
 * dates, parsing tweets or unwrapping lists.
 */
package com.selderio.fiba3x3.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import rx.functions.Func1;

import com.selderio.fiba3x3.Fiba3x3Application;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.CategoryList;
import com.selderio.fiba3x3.model.Count;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.EventLevelColor;
import com.selderio.fiba3x3.model.EventList;
import com.selderio.fiba3x3.model.FeedItem;
import com.selderio.fiba3x3.model.FeedList;
import com.selderio.fiba3x3.model.Gender;
import com.selderio.fiba3x3.model.InvitationCodeRequest;
import com.selderio.fiba3x3.model.InvitationResponse;
import com.selderio.fiba3x3.model.LoginRequest;
import com.selderio.fiba3x3.model.LoginResponse;
import com.selderio.fiba3x3.model.ModifyTeamRequest;
import com.selderio.fiba3x3.model.Nationality;
import com.selderio.fiba3x3.model.NationalityList;
import com.selderio.fiba3x3.model.News;
import com.selderio.fiba3x3.model.NotificationList;
import com.selderio.fiba3x3.model.PlaceList;
import com.selderio.fiba3x3.model.PlanetUrls;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerEvents;
import com.selderio.fiba3x3.model.PlayerList;
import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.model.ProfileRequest;
import com.selderio.fiba3x3.model.Progress;
import com.selderio.fiba3x3.model.Proximity;
import com.selderio.fiba3x3.model.PushRegistration;
import com.selderio.fiba3x3.model.PushRequest;
import com.selderio.fiba3x3.model.RegisterTeamRequest;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.model.Team;
import com.selderio.fiba3x3.model.TeamList;
import com.selderio.fiba3x3.model.TeamRegistrationResponse;
import com.selderio.fiba3x3.model.ValidateResponse;
import com.selderio.fiba3x3.model.ValidityResponse;
import com.selderio.fiba3x3.model.When;
import com.selderio.fiba3x3.util.DateParser;
import com.selderio.fiba3x3.util.JsonUtils;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.Client;
import retrofit.client.OkClient;

/**
 * Convenience class for making Fiba3x3 API calls.
 */
public class Fiba3x3Api {

    /**
     * Used both for direct Log calls and as the tag of the AndroidLog that Retrofit writes its
     * request logs to.
     */
    private static final String TAG = Fiba3x3Api.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards; nothing in this class resets
     * it, so the adapter, client and services are built only once per process.
     */
    private static Fiba3x3Api instance;
    private PlayerService playerService;
    private EventService eventService;
    private LoginService loginService;
    private NewsService newsService;
    private ProfileService profileService;
    private PushService pushService;
    private PlanetUrlsService planetUrlsService;
    private LocationService locationService;
    private ValidityService validityService;

    /**
     * Field initializers run before the constructor body, so this is already set when
     * createRestAdapter needs it for the interceptor and getCache needs it for the cache
     * directory; the application context must exist before getInstance is first called.
     */
    private Context context = Fiba3x3Application.getContext();

    /**
     * The first call does all the network setup described in the constructor; later calls only
     * return the stored instance.
     */
    public static Fiba3x3Api getInstance() {
        if (instance == null) instance = new Fiba3x3Api();
        return instance;
    }

    /**
     * Every service is created from the same adapter and so shares its endpoint, HTTP client, disk
     * cache, logging and header interceptor.
     */
    private Fiba3x3Api() {
        RestAdapter restAdapter = createRestAdapter();
        playerService = restAdapter.create(PlayerService.class);
        eventService = restAdapter.create(EventService.class);
        loginService = restAdapter.create(LoginService.class);
        newsService = restAdapter.create(NewsService.class);
        profileService = restAdapter.create(ProfileService.class);
        locationService = restAdapter.create(LocationService.class);
        planetUrlsService = restAdapter.create(PlanetUrlsService.class);
        pushService = restAdapter.create(PushService.class);
        validityService = restAdapter.create(ValidityService.class);
    }

    private RestAdapter createRestAdapter() {
        // The environment, and with it the base URL, is chosen once here; because the adapter is
        // never rebuilt, a different environment only takes effect in a new process.
        ApiEnvironment env = ApiEnvironment.selectEnvironment();
        Log.i(TAG, "Initializing Fiba3x3Api with base url " + env.baseUrl);
        return new RestAdapter.Builder()
                .setRequestInterceptor(new RequestHeaderInterceptor(context))
                .setEndpoint(env.baseUrl)
                .setClient(createHttpClient())
                .setLogLevel(getLogLevel())
                .setLog(new AndroidLog(TAG))
                .build();
    }

    /**
     * Release builds log nothing; other builds use BASIC, which logs the request and response
     * lines.
     */
    private RestAdapter.LogLevel getLogLevel() {
        return Fiba3x3Application.isReleaseBuild() ? RestAdapter.LogLevel.NONE : RestAdapter.LogLevel.BASIC;
    }

    private Client createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        // The connection is given 6000 ms to open, and each read may wait up to 30000 ms.
        client.setConnectTimeout(6000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
        // getCache returns null when the cache could not be created, and that null is passed on as
        // is.
        client.setCache(getCache());
        return new OkClient(client);
    }

    private Cache getCache() {
        // The cache lives in a subdirectory of the app's cache directory, which the system may
        // clear when storage runs low.
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "OkHttpClient-Cache");
        Cache cache = null;
        try {
            // 50 MB
            cache = new Cache(cacheDir, 52428800L);
        } catch (IOException e) {
            // The failure is logged and swallowed so that building the API does not fail; the
            // caller then receives null.
            Log.e(TAG, "Initializing OkHttp cache failed", e);
        }
        return cache;
    }

    public rx.Observable<PlayerList> searchPlayers(String country, String city, String name, String nationality, String gender,
                                           Integer minAge, Integer maxAge, Integer minPoints, Integer maxPoints,
                                           Integer minGameCount, Integer maxGameCount, String eligibilityEventId, String eligibilityCategoryId, Integer page) {
        // Every filter, including null ones, is handed to the service exactly as received; no
        // defaults are filled in here.
        return playerService.search(country, city, name, nationality, gender, minAge, maxAge,
                                    minPoints, maxPoints, minGameCount, maxGameCount, eligibilityEventId, eligibilityCategoryId, page);
    }

    public rx.Observable<Player> getPlayer(String playerId) {
        return playerService.getPlayer(playerId);
    }

    public rx.Observable<PlayerEvents> getPlayerEvents(String playerId) {
        return playerService.getPlayerEvents(playerId);
    }

    public rx.Observable<PlayerEvents> getPlayerEventInvitations() {
        // The session check runs when this method is called, not when the Observable is
        // subscribed, so a logged-out caller gets the exception thrown directly instead of an
        // error emitted through the stream. The same holds for every method below that repeats
        // this check.
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        return playerService.getPlayerEventInvitations();
    }

    public rx.Observable<Event> getEvent(String eventId) {
        return eventService.getEvent(eventId);
    }

    public rx.Observable<CategoryList> getCategoryList(String eventId) {
        return eventService.getCategoryList(eventId);
    }

    public rx.Observable<TeamList> getEventTeams(String eventId, String categoryId, Integer pageNum, Integer subPageNum) {
        return eventService.getEventTeams(eventId, categoryId, pageNum, subPageNum);
    }

    public rx.Observable<TeamList> getCategoryTeams(String eventId, String categoryId, Integer page) {
        return eventService.getCategoryTeams(eventId, categoryId, page);
    }

    public rx.Observable<Category> getCategory(String eventId, String categoryId) {
        return eventService.getCategory(eventId, categoryId);
    }

    public rx.Observable<Team> getTeam(String eventId, String categoryId, String teamId, boolean allMembers) {
        // allMembers picks the endpoint. True uses the member variant and requires a session. False
        // uses the public one without checking the session.
        if (allMembers) {
            if (!SessionManager.getInstance().isLoggedIn())
                throw new IllegalStateException();

            return eventService.getTeamForMember(eventId, categoryId, teamId);
        } else {
            return eventService.getTeam(eventId, categoryId, teamId);
        }
    }

    /**
     * Looks the team up by invitation code instead of by event, category and team ids, under the
     * same session rule as the member branch of getTeam.
     */
    public rx.Observable<Team> getTeamForMember(String invitationCode) {
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        return eventService.getTeamForMember(invitationCode);
    }

    public rx.Observable<ValidateResponse> validateTeamName(String eventId, String categoryId, String teamName) {
        return eventService.validateTeamName(eventId, categoryId, teamName);
    }

    public rx.Observable<PlayerList> getRecentTeamMates(String eventId, String categoryId) {
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        return eventService.getRecentTeamMates(eventId, categoryId);
    }

    public rx.Observable<PlayerList> getFollowing(String eventId, String categoryId, Integer pageNum) {
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        return eventService.getFollowing(eventId, categoryId, pageNum);
    }

    public rx.Observable<InvitationResponse> acceptEventInvitation(String eventId, String categoryId, String teamId) {
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        return eventService.acceptEventInvitation(eventId, categoryId, teamId);
    }

    public rx.Observable<InvitationResponse> rejectEventInvitation(String eventId, String categoryId, String teamId) {
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        return eventService.rejectEventInvitation(eventId, categoryId, teamId);
    }

    public rx.Observable<InvitationResponse> useInvitationCode(String code) {
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        // The raw code is wrapped in an InvitationCodeRequest body before it is sent.
        return eventService.useEventInvitationCode(new InvitationCodeRequest(code));
    }

    public rx.Observable<EventList> getEvents(String latitude, String longitude) {
        return eventService.getEvents(latitude, longitude);
    }

    public rx.Observable<LoginResponse> logIn(String login, String password) {
        return loginService.logIn(new LoginRequest(login, password));
    }

    public rx.Observable<Player> getProfile() {
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        return playerService.getProfile();
    }

    public rx.Observable<EventList> searchEvents(Gender gender, When when, String name, EventLevelColor level,
                                         Integer ageFrom, Integer ageTo, Date dateFrom, Date dateTo,
                                         String lat, String lon, Proximity proximity,
                                         String placeId, int pageNum) {
        // Both dates go through DateParser.formatIsoDate, and a null date stays null instead of
        // being formatted; the other filters are passed through unchanged.
        return eventService.search(gender, when, name, level, ageFrom, ageTo,
                                   dateFrom == null ? null : DateParser.formatIsoDate(dateFrom),
                                   dateTo == null ? null : DateParser.formatIsoDate(dateTo),
                                   lat, lon, proximity, placeId, pageNum);
    }

    public rx.Observable<PlaceList> autocompleteLocation(String query) {
        return locationService.autocompleteLocation(query);
    }

    public rx.Observable<FeedList> getFeedList(Integer page) {
        // The map step runs on each emitted FeedList and changes it in place, so no new list or
        // items are created.
        return newsService.getFeedList(page).map(new Func1<FeedList, FeedList>() {
            @Override
            public FeedList call(FeedList feedList) {
                // A null list or a null items field is passed through untouched, and null items or
                // items with empty data are skipped.
                if (feedList != null && feedList.items != null) {
                    for (FeedItem item : feedList.items) {
                        if (item != null && !TextUtils.isEmpty(item.data)) {
                            try {
                                // Gson reads the item's data as a Tweet; a JsonSyntaxException
                                // leaves that item's tweet field unchanged, and the loop moves on
                                // to the next item. Other exception types are not caught here.
                                item.tweet = JsonUtils.fromJson(item.data, Tweet.class);
                            } catch (JsonSyntaxException e) {
                                // not a tweet then
                            }
                        }
                    }
                }
                // The same object is returned, so subscribers receive the original list, now with
                // tweets attached where parsing succeeded.
                return feedList;
            }
        });
    }

    public rx.Observable<News> getNewsItem(String id) {
        return newsService.getNewsItem(id);
    }

    public rx.Observable<Profile> getSettings() {
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        return profileService.getSettings();
    }

    public rx.Observable<Profile> saveSettings(ProfileRequest request) {
        if (!SessionManager.getInstance().isLoggedIn())
            throw new IllegalStateException();

        return profileService.saveSettings(request);
    }

    public rx.Observable<Response> register(ProfileRequest request) {
        return profileService.register(request);
    }

    public rx.Observable<Response> uploadProfilePhoto(String filePath, rx.subjects.BehaviorSubject<Progress> progressListener) {
        // The file is sent with the multipart/form-data type, and progressListener may be null, in
        // which case ProgressTypedFile reports no progress.
        ProgressTypedFile image = new ProgressTypedFile("multipart/form-data", new File(filePath), progressListener);
        return profileService.uploadProfilePhoto(image);
    }

    public rx.Observable<Response> uploadCoverPhoto(String filePath, rx.subjects.BehaviorSubject<Progress> progressListener) {
        ProgressTypedFile image = new ProgressTypedFile("multipart/form-data", new File(filePath), progressListener);
        // Works the same way as uploadProfilePhoto, but calls the cover photo endpoint.
        return profileService.uploadCoverPhoto(image);
    }

    public rx.Observable<Response> deleteProfilePhoto() {
        return profileService.deleteProfilePhoto();
    }

    public rx.Observable<Response> deleteCoverPhoto() {
        return profileService.deleteCoverPhoto();
    }

    public rx.Observable<NotificationList> getNotifications(Integer page) {
        return profileService.getNotifications(page);
    }

    public rx.Observable<Response> markAsRead(String notificationId) {
        return profileService.markAsRead(notificationId);
    }

    public rx.Observable<Count> getUnreadCount() {
        return profileService.getUnreadCount();
    }

    public rx.Observable<List<Nationality>> getNationalities(String query) {
        // Unwraps the NationalityList to its nationalities field, so callers receive the bare list
        // instead of the wrapper.
        return locationService.getNationalities(query).map(new Func1<NationalityList, List<Nationality>>() {
            @Override
            public List<Nationality> call(NationalityList nationalityList) {
                return nationalityList.nationalities;
            }
        });
    }

    public rx.Observable<ValidityResponse> checkValidity() {
        // Passes the platform name and a fixed numeric value converted to text; there is no
        // session check, so it can run before login.
        return validityService.checkValidity("android", String.valueOf(66));
    }

    public rx.Observable<PlanetUrls> getPlanetUrls() {
        return planetUrlsService.getPlanetUrls();
    }

    public rx.Observable<TeamRegistrationResponse> registerTeam(String eventId, String categoryId, RegisterTeamRequest request) {
        // Registration, modification and cancellation forward the ids and request bodies unchanged
        // and do no session check in this class.
        return eventService.registerTeam(eventId, categoryId, request);
    }

    public rx.Observable<Team> modifyTeam(String eventId, String categoryId, String teamId, ModifyTeamRequest request) {
        return eventService.modifyTeam(eventId, categoryId, teamId, request);
    }

    public rx.Observable<Response> cancelTeamRegistration(String eventId, String categoryId, String teamId) {
        return eventService.cancelTeamRegistration(eventId, categoryId, teamId);
    }

    public rx.Observable<PushRegistration> registerDevice(PushRequest request) {
        // registerDevice emits a PushRegistration, while registerUser and deregisterUser emit a
        // plain Response; all three pass the same PushRequest type through unchanged.
        return pushService.registerDevice(request);
    }

    public rx.Observable<Response> registerUser(PushRequest request) {
        return pushService.registerUser(request);
    }

    public rx.Observable<Response> deregisterUser(PushRequest request) {
        return pushService.deregisterUser(request);
    }
}
