/*
 * Keeps the event-name field and the filter's name in step. Edits flow out through nameSubject as
 * trimmed text, with blank text sent as null. The filter's name flows in and is written to the
 * field when it changes. The constructor wires the text listener before subscribing, so a name set
 * from the filter is also emitted on nameSubject.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.ui.helpers.SimpleTextWatcher;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

public class NameSearchController {

    @InjectView(R.id.filter_name_label)
    TextView eventNameLabel;
    @InjectView(R.id.filter_name)
    EditText eventNameEditText;

    /**
     * Replays the latest name to new subscribers and holds nothing until the first text change.
     */
    private final BehaviorSubject<String> nameSubject = BehaviorSubject.create();

    public NameSearchController(ViewGroup container, BehaviorSubject<EventSearchFilter> filterSubject) {
        ButterKnife.inject(this, container);
        applyFonts(container.getContext());
        setupListeners();
        // The filter subject is only subscribed to here, never written.
        subscribeToFilter(filterSubject);
    }

    public Observable<String> nameObservable() {
        return nameSubject;
    }

    private void subscribeToFilter(Observable<EventSearchFilter> filterObservable) {
        filterObservable
                .map(new Func1<EventSearchFilter, String>() {
                    @Override
                    public String call(EventSearchFilter filter) {
                        return getName(filter);
                    }

                    private String getName(EventSearchFilter filter) {
                        return filter.name;
                    }
                })
                .distinctUntilChanged()
                .subscribe(new rx.functions.Action1<String>() {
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
        // Skipping setText when the text already matches avoids a text-change event and so a
        // repeat emission on nameSubject; for example, field "abc" and name "abc" leave the field
        // alone.
        if (!eventNameEditText.getText().toString().equals(name)) {
            eventNameEditText.setText(name);
        }
    }

    private void setupListeners() {
        eventNameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Trimmed first, then blank becomes null: "  " gives null and " ab " gives "ab".
                text = TextUtils.isEmpty(text) ? null : text;
                nameSubject.onNext(text);
            }
        });
    }

    private void applyFonts(Context context) {
        TypefaceManager.getInstance().applyMediumTypeface(context, eventNameLabel, eventNameEditText);
    }
}
