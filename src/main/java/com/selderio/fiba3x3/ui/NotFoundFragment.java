/*
 * Takes a title and a body through the arguments bundle filled by newInstance and puts them into
 * the two text views when the view is created. The arguments are kept across fragment recreation,
 * so both texts come back after a configuration change.
 */
package com.selderio.fiba3x3.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selderio.fiba3x3.R;

/**
 * Shows a title and a message in place of content that was not found.
 */
public class NotFoundFragment extends Fragment {

    public static Fragment newInstance(String title, String body) {
        NotFoundFragment fragment = new NotFoundFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("body", body);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read without a null check, so the fragment must be created through
        // newInstance.
        View view = inflater.inflate(R.layout.fragment_not_found, container, false);
        ((TextView) view.findViewById(R.id.not_found_title)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.not_found_body)).setText(getArguments().getString("body"));
        return view;
    }
}
