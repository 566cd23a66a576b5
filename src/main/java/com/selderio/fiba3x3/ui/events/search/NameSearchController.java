package com.selderio.fiba3x3.ui.events.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import c.b_2;
import c.c.e;
import c.i.a_2;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.ui.helpers.SimpleTextWatcher;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

public class NameSearchController {

    @InjectView(R.id.filter_name_label)
    TextView eventNameLabel;
    @InjectView(R.id.filter_name)
    EditText eventNameEditText;

    private final a_2<String> nameSubject = a_2.FM();

    public NameSearchController(ViewGroup container, a_2<EventSearchFilter> filterSubject) {
        // The fields are null until injected, and the following steps use them.
        ButterKnife.inject(this, container);
        applyFonts(container.getContext());
        setupListeners();
        subscribeToFilter(filterSubject);
    }

    public b_2<String> nameObservable() {
        return nameSubject;
    }

    private void subscribeToFilter(b_2<EventSearchFilter> filterObservable) {
        filterObservable
                .c(new e<EventSearchFilter, String>() {
                    @Override
                    public String call(EventSearchFilter filter) {
                        return getName(filter);
                    }

                    private String getName(EventSearchFilter filter) {
                        return filter.name;
                    }
                })
                .Eo()
                .c(new c.c.b_2<String>() {
                    @Override
                    public void call(String name) {
                        onNameChanged(name);
                    }

                    private void onNameChanged(String name) {
                        setEventName(name);
                    }
                });
    }

    private void setEventName(String name) {
        // Skipping equal text stops setText from firing the TextWatcher again and resetting the
        // cursor during typing. A null name never equals the text, so it always reaches setText,
        // which shows empty text.
        if (!eventNameEditText.getText().toString().equals(name)) {
            eventNameEditText.setText(name);
        }
    }

    private void setupListeners() {
        eventNameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Blank input becomes null: "   " gives null and "  3x3 " gives "3x3".
                // setEventName turns null back into empty text.
                String text = s.toString().trim();
                text = TextUtils.isEmpty(text) ? null : text;
                nameSubject.T(text);
            }
        });
    }

    private void applyFonts(Context context) {
        TypefaceManager.getInstance().applyMediumTypeface(context, eventNameLabel, eventNameEditText);
    }
}
