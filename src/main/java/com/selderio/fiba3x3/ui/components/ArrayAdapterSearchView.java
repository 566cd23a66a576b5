/*
 * Search field whose suggestions come from an ArrayAdapter set on its inner autocomplete text box
 * rather than from a cursor. Every constructor looks up that text box and sets its threshold, and
 * the adapter, click listener and text methods pass straight through to it.
 */
package com.selderio.fiba3x3.ui.components;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.selderio.fiba3x3.R;

/**
 * SearchView implementation that supports ArrayAdapter for adding suggestions instead of CursorAdapter
 */
public class ArrayAdapterSearchView extends SearchView {

    /**
     * Number of characters typed before the autocomplete box starts offering suggestions.
     */
    public static final int AUTOCOMPLETE_THRESHOLD = 2;

    private SearchAutoComplete searchAutoComplete;

    public ArrayAdapterSearchView(Context context) {
        super(context);
        initialize();
    }

    public ArrayAdapterSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ArrayAdapterSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // The cast expects the inflated layout to hold a SearchAutoComplete under this id; every
        // other method uses this field, so each constructor must call initialize.
        searchAutoComplete = (SearchAutoComplete) findViewById(R.id.search_src_text);
        searchAutoComplete.setThreshold(AUTOCOMPLETE_THRESHOLD);
    }

    /**
     * Both cursor adapter methods always throw, so any caller that sets or reads a cursor adapter
     * fails at runtime.
     */
    @Override
    public void setSuggestionsAdapter(CursorAdapter adapter) {
        throw new UnsupportedOperationException("Use of CursorAdapter is not supported - set an ArrayAdapter instead");
    }

    @Override
    public CursorAdapter getSuggestionsAdapter() {
        throw new UnsupportedOperationException("Use of CursorAdapter is not supported - set an ArrayAdapter instead");
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        searchAutoComplete.setOnItemClickListener(onItemClickListener);
    }

    public void setAdapter(ArrayAdapter adapter) {
        searchAutoComplete.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return searchAutoComplete.getAdapter();
    }

    public void setText(String text) {
        searchAutoComplete.setText(text);
    }
}
