package com.luseen.autolinklibrary;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Luseen's AutoLinkTextView: on setText it finds the emails, URLs, mentions
 * ("@name"), hashtags ("#tag") and phone numbers of the added modes, colours each (the mode's
 * colour, else the link colour) and makes it clickable, reporting taps to the
 * AutoLinkOnClickListener. Where matches overlap, the kind earlier in that list wins.
 */
public class AutoLinkTextView extends AppCompatTextView {

    private static final AutoLinkMode[] ORDER = {AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_URL,
            AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_PHONE};
    private static final Pattern HASHTAG = Pattern.compile("(?<![\\p{L}\\p{N}_#])#[\\p{L}\\p{N}_]+");
    private static final Pattern MENTION = Pattern.compile(
            "(?<![\\p{L}\\p{N}_@.])@[\\p{L}\\p{N}_]+(?:\\.[\\p{L}\\p{N}_]+)*");
    private static final int PHONE_MIN_DIGITS = 5;

    private final Set<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
    private final Map<AutoLinkMode, Integer> modeColors = new EnumMap<>(AutoLinkMode.class);
    private AutoLinkOnClickListener autoLinkOnClickListener;
    private CharSequence rawText;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            modes.add(mode);
        }
        relink();
    }

    public void setHashtagModeColor(int color) {
        setModeColor(AutoLinkMode.MODE_HASHTAG, color);
    }

    public void setMentionModeColor(int color) {
        setModeColor(AutoLinkMode.MODE_MENTION, color);
    }

    public void setPhoneModeColor(int color) {
        setModeColor(AutoLinkMode.MODE_PHONE, color);
    }

    public void setUrlModeColor(int color) {
        setModeColor(AutoLinkMode.MODE_URL, color);
    }

    public void setEmailModeColor(int color) {
        setModeColor(AutoLinkMode.MODE_EMAIL, color);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        this.autoLinkOnClickListener = autoLinkOnClickListener;
    }

    /**
     * Unlike Luseen's view, which links only text passed to setAutoLinkText, here every setText is
     * linked, and adding a mode or a colour later links the last text again.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // The TextView constructor sets text before this class's fields exist.
        if (modes == null || text == null) {
            super.setText(text, type);
            return;
        }
        rawText = text;
        if (modes.isEmpty()) {
            super.setText(text, type);
            return;
        }
        super.setText(linked(text), BufferType.SPANNABLE);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setModeColor(AutoLinkMode mode, int color) {
        modeColors.put(mode, color);
        relink();
    }

    private void relink() {
        if (rawText != null) {
            setText(rawText);
        }
    }

    private SpannableString linked(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        boolean[] taken = new boolean[text.length()];
        for (AutoLinkMode mode : ORDER) {
            if (!modes.contains(mode)) {
                continue;
            }
            Matcher matcher = pattern(mode).matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start == end || overlaps(taken, start, end)
                        || (mode == AutoLinkMode.MODE_PHONE && digits(matcher.group()) < PHONE_MIN_DIGITS)) {
                    continue;
                }
                for (int i = start; i < end; i++) {
                    taken[i] = true;
                }
                spannable.setSpan(new LinkSpan(mode, matcher.group()), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static Pattern pattern(AutoLinkMode mode) {
        switch (mode) {
            case MODE_HASHTAG:
                return HASHTAG;
            case MODE_MENTION:
                return MENTION;
            case MODE_PHONE:
                return Patterns.PHONE;
            case MODE_URL:
                return Patterns.WEB_URL;
            default:
                return Patterns.EMAIL_ADDRESS;
        }
    }

    private static boolean overlaps(boolean[] taken, int start, int end) {
        for (int i = start; i < end; i++) {
            if (taken[i]) {
                return true;
            }
        }
        return false;
    }

    private static int digits(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * One link: drawn in its mode's colour without underline, reported when tapped.
     */
    private class LinkSpan extends ClickableSpan {

        private final AutoLinkMode mode;
        private final String matchedText;

        LinkSpan(AutoLinkMode mode, String matchedText) {
            this.mode = mode;
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(View widget) {
            if (autoLinkOnClickListener != null) {
                autoLinkOnClickListener.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            Integer color = modeColors.get(mode);
            paint.setColor(color != null ? color : getLinkTextColors().getDefaultColor());
            paint.setUnderlineText(false);
        }
    }
}
