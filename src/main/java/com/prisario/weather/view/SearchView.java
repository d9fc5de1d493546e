/*
 * A search bar that wraps an edit text, a clear button and a vertical tips list, all inflated from
 * its layout in the constructor. Each edit toggles the clear button and reports the whole text to
 * the listener's onQueryChanged. The keyboard's search action reports the text through onSearch
 * and hides the keyboard. The listener is set separately through setSearchViewListener.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.view.recyclerview.LinearDividerDecoration;
import com.lb.library.KeyboardUtils;

import weather.forecast.live.weather.R;

public class SearchView extends LinearLayout implements View.OnClickListener {
    private EditText editText;
    /**
     * Container that takes focus once the view is attached.
     */
    View searchBox;
    private AppCompatImageView clearButton;
    private SearchViewListener listener;
    private final Context context;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.search_view, this);
        initViews();
    }

    private void initViews() {
        editText = findViewById(R.id.edit_search);
        searchBox = findViewById(R.id.ll_search);
        clearButton = findViewById(R.id.image_search_clear);
        RecyclerView tipsList = findViewById(R.id.search_lv_tips_list);
        // Focus goes to the edit text while the view is built; onAttachedToWindow later asks for
        // focus on the container.
        editText.requestFocus();
        editText.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while text is present, and reports the full text on
                // every change, including the empty text left by the clear button.
                String input = editText.getText().toString();
                clearButton.setVisibility(TextUtils.isEmpty(input) ? GONE : VISIBLE);
                listener.onQueryChanged(input);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchSubmitted(editText.getText().toString());
                }
                return true;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher, which hides the button and reports the
                // empty query.
                editText.setText("");
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The tips list gets a vertical layout manager and a divider between its rows.
        tipsList.addItemDecoration(new LinearDividerDecoration(context, RecyclerView.VERTICAL));
        tipsList.setLayoutManager(layoutManager);
    }

    /**
     * Reports the edit text's current contents when a listener is set, and hides the keyboard
     * either way.
     */
    private void onSearchSubmitted(String queryInput) {
        if (listener != null) {
            listener.onSearch(editText.getText().toString());
        }
        KeyboardUtils.hideKeyboard(editText, getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes the container focusable, including in touch mode, and requests focus for it once
        // attached. This can take focus from the edit text that was focused during init.
        searchBox.setFocusable(true);
        searchBox.setFocusableInTouchMode(true);
        searchBox.requestFocus();
    }

    /**
     * Reacts only to a view with the clear button's id, and resends the current text through
     * onSearch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_search_clear) {
            if (listener != null) {
                listener.onSearch(editText.getText().toString());
            }
        }
    }

    public interface SearchViewListener {
        void onSearch(String query);

        void onQueryChanged(String newText);
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the cursor at the trimmed length: for "Oslo " that is 4, just before the trailing
     * space.
     */
    public void setText(String string) {
        editText.setText(string);
        editText.setSelection(string.trim().length());
    }
}
