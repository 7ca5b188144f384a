package com.percolate.mentions;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for Percolate Mentions: watches an EditText for a word starting with "@" at the cursor
 * and reports the text after it to the QueryListener; insertMention replaces that word with "@"
 * and the mention's name, in the highlight colour.
 */
public class Mentions {

    private final EditText editText;
    private final int highlightColor;
    private final QueryListener queryListener;
    private final SuggestionsListener suggestionsListener;
    private boolean querying;

    private Mentions(Builder builder) {
        editText = builder.editText;
        highlightColor = builder.highlightColorRes != 0
                ? ContextCompat.getColor(builder.context, builder.highlightColorRes)
                : editText.getLinkTextColors().getDefaultColor();
        queryListener = builder.queryListener;
        suggestionsListener = builder.suggestionsListener;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkQuery();
            }
        });
    }

    /**
     * Replaces the "@" word at the cursor (or inserts at the cursor when there is none) and moves
     * the cursor behind the mention.
     */
    public void insertMention(Mentionable mention) {
        Editable text = editText.getText();
        int cursor = cursor(text);
        int start = queryStart(text, cursor);
        if (start < 0) {
            start = cursor;
        }
        String name = mention.getMentionName() != null ? mention.getMentionName() : "";
        String inserted = "@" + name;
        text.replace(start, cursor, inserted);
        mention.setMentionOffset(start);
        mention.setMentionLength(inserted.length());
        int highlightEnd = start + inserted.trim().length();
        text.setSpan(new ForegroundColorSpan(highlightColor), start, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setSelection(start + inserted.length());
        querying = false;
        if (suggestionsListener != null) {
            suggestionsListener.displaySuggestions(false);
        }
    }

    private void checkQuery() {
        Editable text = editText.getText();
        int cursor = cursor(text);
        int start = queryStart(text, cursor);
        if (start >= 0) {
            querying = true;
            if (suggestionsListener != null) {
                suggestionsListener.displaySuggestions(true);
            }
            if (queryListener != null) {
                queryListener.onQueryReceived(text.subSequence(start + 1, cursor).toString());
            }
        } else if (querying) {
            querying = false;
            if (suggestionsListener != null) {
                suggestionsListener.displaySuggestions(false);
            }
            if (queryListener != null) {
                queryListener.onQueryReceived(null);
            }
        }
    }

    private int cursor(CharSequence text) {
        int cursor = editText.getSelectionEnd();
        return cursor < 0 || cursor > text.length() ? text.length() : cursor;
    }

    /**
     * The position of the "@" that begins the word ending at the cursor, or -1.
     */
    private static int queryStart(CharSequence text, int cursor) {
        int start = cursor;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        return start < cursor && text.charAt(start) == '@' ? start : -1;
    }

    /**
     * Collects the EditText to watch and the listeners.
     */
    public static class Builder {

        private final Context context;
        private final EditText editText;
        private int highlightColorRes;
        private QueryListener queryListener;
        private SuggestionsListener suggestionsListener;

        public Builder(Context context, EditText editText) {
            this.context = context;
            this.editText = editText;
        }

        /**
         * A colour resource; without it the EditText's link colour is used.
         */
        public Builder highlightColor(int colorRes) {
            this.highlightColorRes = colorRes;
            return this;
        }

        public Builder queryListener(QueryListener queryListener) {
            this.queryListener = queryListener;
            return this;
        }

        public Builder suggestionsListener(SuggestionsListener suggestionsListener) {
            this.suggestionsListener = suggestionsListener;
            return this;
        }

        public Mentions build() {
            return new Mentions(this);
        }
    }
}
