package com.luseen.autolinklibrary;

/**
 * Stand-in for AutoLinkTextView's AutoLinkOnClickListener: told the kind and the text of a tapped
 * link, such as MODE_MENTION and "@name".
 */
public interface AutoLinkOnClickListener {

    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
