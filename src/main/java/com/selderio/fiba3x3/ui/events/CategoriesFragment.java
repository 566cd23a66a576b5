/*
 * Shows the categories of one event in a vertical list. newInstance stores the event id in the
 * arguments and onCreate reads it back. onAttach requires the host activity to implement both
 * click listener interfaces, and onActivityCreated builds the adapter and wires those listeners
 * into it. Each onResume starts a fresh load from the repository, and the result replaces the
 * adapter's data. onPause clears the subscriptions so a pending load stops.
 */
package com.selderio.fiba3x3.ui.events;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.CategoryList;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;

import java.util.List;

public class CategoriesFragment extends FibaFragment {
    private static final String TAG = CategoriesFragment.class.getName();
    private static final String ARG_EVENT_ID = "eventId";

    /**
     * Holds the running load; clear() unsubscribes it but leaves the composite usable for the next
     * onResume, unlike unsubscribe(), after which later additions would be unsubscribed at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private TournamentRepository categoryRepository;
    private CategoryAdapter categoryAdapter;
    private String eventId;
    private CategoryAdapter.OnCategoryClickListener adapterListener;
    private CategoryCardView.CategoryActionListener actionListener;

    @InjectView(R.id.recycler_view) RecyclerView recyclerView;

    public static Fragment newInstance(String eventId) {
        Fragment fragment = new CategoriesFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_EVENT_ID, eventId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts check the same activity; if either interface is missing, the cast failure
            // is rethrown with a message naming both required interfaces.
            adapterListener = (CategoryAdapter.OnCategoryClickListener) getActivity();
            actionListener = (CategoryCardView.CategoryActionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement "
                    + CategoryAdapter.OnCategoryClickListener.class.getSimpleName()
                    + " and "
                    + CategoryCardView.CategoryActionListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Expects the fragment to have been built through newInstance; without arguments
        // getArguments returns null and this line throws.
        eventId = bundle.getString(ARG_EVENT_ID);
        categoryRepository = TournamentRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The recycler view exists here because onCreateView injected it earlier; the adapter
        // starts empty and is filled by loadCategories on resume.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setOnCategoryClickListener(adapterListener);
        categoryAdapter.setOnActionClickListener(actionListener);
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen reloads the list.
        loadCategories();
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    private void loadCategories() {
        // Both onNext and onError hide this overlay, so it is never left showing after the load
        // ends.
        showProgressOverlay();

        Subscription subscription = categoryRepository.getCategoryList(eventId)
                .subscribe(new ErrorToastSubscriber<CategoryList>(TAG) {
                    @Override
                    public void onNext(CategoryList categoryList) {
                        // A null list or null categories field leaves the adapter's contents
                        // unchanged, but the overlay is still hidden.
                        if (categoryList != null) {
                            showCategories(categoryList.categories);
                        }
                        hideProgressOverlay();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Lets the base subscriber handle the error before the overlay is hidden.
                        super.onError(throwable);
                        hideProgressOverlay();
                    }
                });

        // Tracked so onPause can cancel it if it is still running.
        subscriptions.add(subscription);
    }

    private void showCategories(List<Category> categories) {
        if (categories != null) {
            categoryAdapter.setCategories(categories);
        }
    }
}
