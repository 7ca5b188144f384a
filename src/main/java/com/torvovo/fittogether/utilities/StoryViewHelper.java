/*
 * Opens the story viewer screen with a list of story users. The list is passed under the
 * myStoriesList extra.
 */
package com.torvovo.fittogether.utilities;

import android.content.Context;
import android.content.Intent;

import com.c2m.storyviewer.data.StoryUser2;
import com.c2m.storyviewer.screen.StoryViewMainActivity;

import java.io.Serializable;
import java.util.List;

public class StoryViewHelper {

    public static void seeStoryView(Context context, List<StoryUser2> list) {
        Intent intent = new Intent(context, StoryViewMainActivity.class);
        // The cast throws ClassCastException if the list implementation is not Serializable.
        intent.putExtra("myStoriesList", (Serializable) list);
        context.startActivity(intent);
    }
}
