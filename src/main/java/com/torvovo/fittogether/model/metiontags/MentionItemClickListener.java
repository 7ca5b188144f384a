/*
 * Tap callback; MentionAdapter passes the item, its position, and type 0 (Friend) or 1 (Tag).
 */
package com.torvovo.fittogether.model.metiontags;

public interface MentionItemClickListener {
    void onItemClick(Object obj, final int position, final int type);
}
