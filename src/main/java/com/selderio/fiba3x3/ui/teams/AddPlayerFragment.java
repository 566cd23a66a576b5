/*
 * Screen for choosing a player to add: one list shows recent teammates and a paged list of
 * followed players, switches to paged name-search results while the toolbar search box holds text,
 * and offers a contacts picker. Arguments from newInstance are read in onCreate and the adapter is
 * built in onActivityCreated. Every onResume reloads the teammates and the first following page
 * through repository observables, and onPause cancels those subscriptions. The adapter calls
 * onLoadMore for later pages, which sends either a search or a following request depending on the
 * mode. A picked contact's name and valid e-mail addresses are read from the contacts provider and
 * handed to AddExternalContactDialog.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.PlayerRepository;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.PlayerList;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.EmailUtils;
import com.selderio.fiba3x3.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AddPlayerFragment extends ToolbarFragment implements SearchView.OnQueryTextListener, PlayerListAdapter.OnLoadMoreListener {
    private static final String TAG = AddPlayerFragment.class.getName();

    @InjectView(R.id.recycler_view) RecyclerView recyclerView;

    /**
     * Host activity, cast in onAttach and passed to the adapter so the adapter's player-selected
     * events reach the activity.
     */
    private PlayerListAdapter.OnPlayerSelectedListener listener;

    /**
     * Holds every request still in flight. onPause calls clear() rather than unsubscribe(), which
     * keeps the composite usable for the requests started by the next onResume.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private PlayerListAdapter adapter;
    private SearchView searchView;
    /**
     * Trimmed text of the search box. searchPlayers compares its responses against it to drop
     * stale ones, and onLoadMore uses it to fetch later search pages.
     */
    private String query;
    /**
     * IDs decoded from the JSON argument in onCreate and handed to the adapter.
     */
    private Set<String> addedPlayerIds;

    private String eventId;
    private String categoryId;

    /**
     * Signed-in player's ID from SessionManager, given to the adapter together with
     * addedPlayerIds.
     */
    private String captainId;

    private TournamentRepository tournamentRepository;
    private PlayerRepository playerRepository;

    /**
     * The ID set is stored as JSON text, which onCreate reads back with getString and decodes.
     * eventId and categoryId scope every teammates, following and search request.
     */
    public static AddPlayerFragment newInstance(Set<String> addedPlayerIds, String eventId, String categoryId) {
        AddPlayerFragment fragment = new AddPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable("addedPlayerIds", JsonUtils.toJson(addedPlayerIds));
        args.putString("eventId", eventId);
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fails at once if the host activity does not implement OnPlayerSelectedListener, rethrowing
     * ClassCastException with a message that names the required interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (PlayerListAdapter.OnPlayerSelectedListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + PlayerListAdapter.OnPlayerSelectedListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the search and contacts actions appear.
        setHasOptionsMenu(true);
        addedPlayerIds = JsonUtils.fromJson(getArguments().getString("addedPlayerIds"), Set.class);

        captainId = SessionManager.getInstance().getPlayerId(getActivity());

        eventId = getArguments().getString("eventId");
        categoryId = getArguments().getString("categoryId");

        tournamentRepository = TournamentRepository.getInstance();
        playerRepository = PlayerRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_list, container, false);
        // Binds recyclerView here, before onActivityCreated configures it.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is built here because it needs addedPlayerIds and captainId, which onCreate
        // sets.
        adapter = new PlayerListAdapter(addedPlayerIds, captainId);
        adapter.setPlayerSelectedListener(listener);
        adapter.setLoadMoreListener(this);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Each resume fetches the teammates again, along with the first following page (a null page
     * number), so both lists are requested anew after every pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.resume();
        loadRecentTeamMates();
        loadFollowing(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes pending requests so that no callback updates the adapter or the overlay
        // while the fragment is paused.
        subscriptions.clear();
        adapter.pause();
        AndroidUtils.hideKeyboard(getActivity(), searchView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_player, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives this icon its own drawable state, so the white tint does not carry
                // over to other uses of the same drawable resource.
                drawable.mutate();
                // SRC_IN keeps the icon's shape and paints every visible pixel white.
                drawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
            }
        }

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setQueryHint(getString(R.string.registration_search_for_3x3_players));
        // Each text change arrives in onQueryTextChange, which drives search mode.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_contacts:
                pickContact();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 matches pickContact. On RESULT_OK the contact URI becomes an ID, then a
        // given/family name pair and a list of valid addresses. If no ID is found, both name parts
        // are null and the list is empty, and the dialog is still shown with them. Other result
        // codes do nothing.
        switch (requestCode) {
            // contact picked via pickContact()
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    String contactId = getContactId(data.getData());
                    String[] name = loadContactName(contactId);
                    List<String> emails = loadContactEmails(contactId);
                    showExternalContactDialog(name[0], name[1], emails);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Returning false leaves the submit to SearchView's default handling; searching already
     * happens on every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Each change starts a new first-page search. For example, "  jo " trims to "jo", turns search
     * mode on and searches for "jo". Whitespace-only text trims to empty, which turns search mode
     * off and clears the results.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        query = s.trim();
        adapter.setSearchMode(query.length() != 0);
        if (query.length() > 0) {
            searchPlayers(query, null);
        } else {
            // An empty query resets the search paging in the adapter.
            adapter.setSearchResults(null, null, null);
        }
        return false;
    }

    /**
     * Called by the adapter for the next page. The mode flag chooses between a search for the
     * current query and the following list, and pageNum is passed through unchanged.
     */
    @Override
    public void onLoadMore(boolean searching, Integer pageNum) {
        if (searching) {
            searchPlayers(query, pageNum);
        } else {
            loadFollowing(pageNum);
        }
    }

    /**
     * Reads the _ID column from the first row for the picked URI. A null URI, a null cursor, no
     * row or a missing column all yield null, and any opened cursor is closed.
     */
    private String getContactId(Uri data) {
        String id = null;
        if (data != null) {
            String[] projection = {ContactsContract.Contacts._ID};
            Cursor cursor = getActivity().getContentResolver().query(data, projection, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    try {
                        id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                }
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Queries the Data table for the contact's structured-name row and returns [given name, family
     * name] from its first row. Each slot stays null on its own if its column is missing, and both
     * stay null for an empty ID or when there is no row.
     */
    private String[] loadContactName(String contactId) {
        String[] name = new String[2];
        if (!TextUtils.isEmpty(contactId)) {
            String[] projection = {ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME};
            String selection = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?";
            String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId};
            Cursor c = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    try {
                        name[0] = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                    try {
                        name[1] = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                }
                c.close();
            }
        }
        return name;
    }

    /**
     * Collects every e-mail row of the contact, ordered by address, and keeps only those that
     * EmailUtils accepts. Returns an empty list for an empty ID or when no address passes.
     */
    private List<String> loadContactEmails(String contactId) {
        List<String> emails = new ArrayList<>();
        if (!TextUtils.isEmpty(contactId)) {
            String[] projection = {ContactsContract.CommonDataKinds.Email.DATA};
            String selection = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?";
            String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, contactId};

            Cursor c = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, ContactsContract.CommonDataKinds.Email.DATA);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        try {
                            String email = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
                            if (EmailUtils.isValidEmail(email)) {
                                emails.add(email);
                            }
                        } catch (IllegalArgumentException e) {
                            // ignore
                        }
                    } while(c.moveToNext());
                }
                c.close();
            }
        }
        return emails;
    }

    private void showExternalContactDialog(String firstName, String lastName, List<String> emails) {
        AddExternalContactDialog.newInstance(firstName, lastName, emails).show(getFragmentManager(), "external_contact_dialog");
    }

    /**
     * Shows the overlay and hides it on a result or an error. A null list leaves the adapter's
     * teammates untouched.
     */
    private void loadRecentTeamMates() {
        showProgressOverlay();
        Subscription loadSubscription = tournamentRepository.getRecentTeamMates(eventId, categoryId)
                .subscribe(new ErrorToastSubscriber(TAG) {
                    @Override
                    public void onNext(Object response) {
                        showRecentTeamMates((PlayerList) response);
                    }

                    public void showRecentTeamMates(PlayerList playerList) {
                        if (playerList != null) {
                            adapter.setRecentTeammates(playerList.players);
                        }
                        hideProgressOverlay();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressOverlay();
                    }
                });
        subscriptions.add(loadSubscription);
    }

    /**
     * A null pageNum means the first page, which is the only case that covers the screen with the
     * overlay. The response's current and next page numbers go to the adapter for further paging,
     * and hideProgressOverlay runs on every result.
     */
    private void loadFollowing(Integer pageNum) {
        if (pageNum == null) {
            showProgressOverlay();
        }
        Subscription loadSubscription = tournamentRepository.getFollowing(eventId, categoryId, pageNum)
                .subscribe(new ErrorToastSubscriber(TAG) {
                    @Override
                    public void onNext(Object response) {
                        showFollowing((PlayerList) response);
                    }

                    public void showFollowing(PlayerList playerList) {
                        if (playerList != null) {
                            adapter.setFollowingPlayers(playerList.players, playerList.currentPageNum, playerList.nextPageNum);
                        }
                        hideProgressOverlay();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressOverlay();
                    }
                });
        subscriptions.add(loadSubscription);
    }

    /**
     * name is captured per request so that each response can be checked against the query current
     * when it arrives. If "jo" and then "joh" are typed, a late "jo" response is dropped, though
     * it still hides the overlay.
     */
    private void searchPlayers(final String name, Integer pageNum) {
        if (pageNum == null) {
            showProgressOverlay();
        }
        Subscription loadSubscription = playerRepository.searchPlayersByName(name, eventId, categoryId, pageNum)
                .subscribe(new ErrorToastSubscriber(TAG) {
                    @Override
                    public void onNext(Object response) {
                        showSearchResults((PlayerList) response);
                    }

                    public void showSearchResults(PlayerList playerList) {
                        // ignore results of a query that is no longer current
                        if (playerList != null && name.equals(AddPlayerFragment.this.query)) {
                            adapter.setSearchResults(playerList.players, playerList.currentPageNum, playerList.nextPageNum);
                        }
                        hideProgressOverlay();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressOverlay();
                    }
                });
        subscriptions.add(loadSubscription);
    }

    /**
     * Opens the system contact picker. The result returns to onActivityResult under request code
     * 11, so the two codes must stay equal.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 11);
    }
}
