/*
 * Builds the drawer list from two enums into one mixed list of Page and DrawerItem objects, and
 * both the row adapter and the click handler tell the two apart with instanceof. The list is
 * rebuilt in every onResume. The page to highlight is kept in checkedPage, so the highlight
 * survives each rebuild and any setCheckedItem call made before the view exists. A Page tap is
 * passed to the host activity through NavigationListener; a DrawerItem tap notifies the host and
 * then starts that item's own activity.
 */
package com.selderio.fiba3x3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.model.Setting;
import com.selderio.fiba3x3.ui.notifications.NotificationsActivity;
import com.selderio.fiba3x3.ui.profile.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the navigation drawer: one entry per {@link MainActivity.Page} (Profile only while
 * logged out, as in the pager) followed by the {@link MainActivity.DrawerItem} entries, which open
 * their own screens.
 */
public class NavigationFragment extends Fragment {

    /**
     * The host activity implements this; onAttach casts the activity to it, so a host without it
     * fails with a ClassCastException on attach.
     */
    public interface NavigationListener {
        void onMenuItemSelected(MainActivity.Page page);

        void onAdditionalItemSelected();
    }

    private NavigationListener listener;
    private ListView listView;
    /**
     * Starts at NEWS, so that page is highlighted until setCheckedItem names another.
     */
    private MainActivity.Page checkedPage = MainActivity.Page.NEWS;
    /**
     * The adapter wraps this very list and the click handler indexes it by the clicked position,
     * so both always see the same order.
     */
    private final List<Object> items = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (NavigationListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_navigation, container, false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<Object>(getActivity(), R.layout.view_navigation_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every branch below must set the icon visibility; otherwise
                // a reused row would keep the previous row's icon.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.view_navigation_item, parent, false);
                ImageView icon = (ImageView) view.findViewById(R.id.navigation_icon);
                TextView title = (TextView) view.findViewById(R.id.navigation_title);
                Object item = getItem(position);
                if (item instanceof MainActivity.Page) {
                    icon.setImageResource(((MainActivity.Page) item).iconRes);
                    icon.setVisibility(View.VISIBLE);
                    title.setText(((MainActivity.Page) item).titleRes);
                } else {
                    icon.setVisibility(View.GONE);
                    // Anything that is not a Page is cast to DrawerItem, since only those two
                    // types are ever added to items.
                    title.setText(((MainActivity.DrawerItem) item).titleRes);
                }
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(items.get(position));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filled here, as the login state may have changed while away, and with it the Profile entry.
        refreshItems();
    }

    private void refreshItems() {
        items.clear();
        for (MainActivity.Page page : MainActivity.Page.values()) {
            // While logged in, Profile is left out and every page after it moves up one position,
            // which is why positions are looked up with indexOf and never stored.
            if (page != MainActivity.Page.PROFILE || !SessionManager.getInstance().isLoggedIn()) {
                items.add(page);
            }
        }
        for (MainActivity.DrawerItem drawerItem : MainActivity.DrawerItem.values()) {
            items.add(drawerItem);
        }
        ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
        // The highlight is applied again because indices may have shifted during the rebuild.
        setCheckedItem(checkedPage);
    }

    public void setCheckedItem(MainActivity.Page page) {
        checkedPage = page;
        // Before onCreateView has run, the page is only remembered, and refreshItems applies it
        // later.
        if (listView != null) {
            // A page that is not in the list, such as PROFILE while logged in, gives indexOf -1,
            // and that value is passed on as it is.
            listView.setItemChecked(items.indexOf(page), true);
        }
    }

    private void onItemSelected(Object item) {
        if (item instanceof MainActivity.Page) {
            listener.onMenuItemSelected((MainActivity.Page) item);
            return;
        }
        MainActivity.DrawerItem drawerItem = (MainActivity.DrawerItem) item;
        listener.onAdditionalItemSelected();
        // An entry that is not checkable leaves the current page checked.
        if (!drawerItem.checkable) {
            // This is needed because CHOICE_MODE_SINGLE has already moved the check to the tapped
            // row; checkedPage was not changed, so it still names the page to restore.
            setCheckedItem(checkedPage);
        }
        switch (drawerItem) {
            case NOTIFICATIONS:
                NotificationsActivity.start(getActivity());
                break;
            case SETTINGS:
                SettingsActivity.start(getActivity(), Setting.SETTINGS);
                break;
            // Every DrawerItem other than NOTIFICATIONS and SETTINGS opens the help and feedback
            // settings.
            default:
                SettingsActivity.start(getActivity(), Setting.HELP_AND_FEEDBACK);
                break;
        }
    }
}
