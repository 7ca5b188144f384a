/*
 * Static helpers that build the label lists for the app's action menus, wrap a menu adapter in a
 * styled DialogPlus dialog, and turn a tapped position into an Intent for the matching post or
 * group screen. The lists and the launch methods share nothing but index order. Each launch switch
 * follows the order of one list, so reordering a list without its switch opens the wrong screen.
 * None of the methods keep state between calls. The remaining helpers style a kudos label and hide
 * or show a floating action button as a RecyclerView scrolls.
 */
package com.torvovo.fittogether.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.ListHolder;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.ActionFilterMenuAdapter;
import com.torvovo.fittogether.actions.ActionMenuAdapter;
import com.torvovo.fittogether.actions.CameraActionMenuAdapter;
import com.torvovo.fittogether.actions.CommentActionMenuAdapter;
import com.torvovo.fittogether.actions.HomeActionMenuAdapter;
import com.torvovo.fittogether.actions.Item;
import com.torvovo.fittogether.presentation.activities.AlbumPostActivity;
import com.torvovo.fittogether.presentation.activities.AppointmentPostActivity;
import com.torvovo.fittogether.presentation.activities.ChallengePostActivity;
import com.torvovo.fittogether.presentation.activities.CheckInActivity;
import com.torvovo.fittogether.presentation.activities.CreatePostActivity;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;
import com.torvovo.fittogether.presentation.activities.FitspotPostActivity;
import com.torvovo.fittogether.presentation.activities.GoalsPostActivity;
import com.torvovo.fittogether.presentation.activities.GroupActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PicturePostActivity;
import com.torvovo.fittogether.presentation.activities.VideoPostActivity;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;

public class FtUtils {
    /**
     * Returns a new list on each call, so callers may change it freely. The ten labels sit at
     * indices 0 to 9 in the same order as the cases of launchScreen, e.g. index 4 "Check In"
     * starts CheckInActivity.
     */
    public static ArrayList<Item> generateActionMenuItemsList(){
        ArrayList<Item> actionItemsList = new ArrayList<>();
        actionItemsList.add(new Item("Picture"));
        actionItemsList.add(new Item("Album"));
        actionItemsList.add(new Item("Video"));
        actionItemsList.add(new Item("Challenge"));
        actionItemsList.add(new Item("Check In"));
        actionItemsList.add(new Item("Fitspot"));
        actionItemsList.add(new Item("Goal"));
        actionItemsList.add(new Item("Events"));
        actionItemsList.add(new Item("Appointment"));
        actionItemsList.add(new Item("Group"));
        return actionItemsList;
    }

    /**
     * Returns a new two-item list with Image at index 0 and Video at index 1.
     */
    public static ArrayList<Item> generateCommentActionMenuItemsList(){
        ArrayList<Item> actionItemsList = new ArrayList<>();
        actionItemsList.add(new Item("Image"));
        actionItemsList.add(new Item("Video"));
        return actionItemsList;
    }

    /**
     * Indices 0 to 6 follow the cases of launchActionScreen. For example, index 3 "Check In"
     * starts CheckInActivity there, not ChallengePostActivity as in launchScreen, because this
     * list has no Challenge entry. Index 7 "SYNC fitbit" has no case in launchActionScreen, so
     * passing 7 there starts nothing.
     */
    public static ArrayList<Item> generateHomeActionMenuItemsList(){
        ArrayList<Item> actionItemsList = new ArrayList<>();
        actionItemsList.add(new Item("Picture"));
        actionItemsList.add(new Item("Album"));
        actionItemsList.add(new Item("Video"));
        actionItemsList.add(new Item("Check In"));
        actionItemsList.add(new Item("Fitspot"));
        actionItemsList.add(new Item("Goal"));
        actionItemsList.add(new Item("Events"));
        actionItemsList.add(new Item("SYNC fitbit"));
        return actionItemsList;
    }

    /**
     * The padding value is the _15sdp dimension, applied to top and bottom only. getDimension
     * returns pixels as a float and the cast truncates, so 22.5 px becomes 22. The content is a
     * four-column grid, and setExpanded(true, ...) opens it already expanded to the _250sdp
     * height. The other menus below use three columns or a list and open collapsed at _200sdp.
     */
    public static DialogPlus getActionMenu(Context context, ActionMenuAdapter mAdapter) {
        int padding = (int) context.getResources().getDimension(R.dimen._15sdp);
        return DialogPlus.newDialog(context)
                .setAdapter(mAdapter)
                .setContentBackgroundResource(R.drawable.bg_round_corner_header)
                .setPadding(0, padding, 0, padding)
                .setContentHolder(new GridHolder(4))
                .setExpanded(true, (int) context.getResources().getDimension(R.dimen._250sdp))
                .create();
    }

    /**
     * Same as getActionMenu except for a three-column grid and a collapsed start at the _200sdp
     * height. With the eight home labels, this gives three rows, the last holding two items.
     */
    public static DialogPlus getHomeActionMenu(Context context, HomeActionMenuAdapter mAdapter) {
        int padding = (int) context.getResources().getDimension(R.dimen._15sdp);
        return DialogPlus.newDialog(context)
                .setAdapter(mAdapter)
                .setContentBackgroundResource(R.drawable.bg_round_corner_header)
                .setPadding(0, padding, 0, padding)
                .setContentHolder(new GridHolder(3))
                .setExpanded(false, (int) context.getResources().getDimension(R.dimen._200sdp))
                .create();
    }

    /**
     * Returns Picture, Album and Video at indices 0 to 2, the only positions
     * launchCameraActionScreen handles.
     */
    public static ArrayList<Item> generateCameraActionMenuItemsList() {
        ArrayList<Item> actionItemsList = new ArrayList<>();
        actionItemsList.add(new Item("Picture"));
        actionItemsList.add(new Item("Album"));
        actionItemsList.add(new Item("Video"));
        return actionItemsList;
    }

    /**
     * Built with exactly the same settings as getHomeActionMenu; only the adapter type differs.
     */
    public static DialogPlus getCameraActionMenu(Context context, CameraActionMenuAdapter mAdapter) {
        int padding = (int) context.getResources().getDimension(R.dimen._15sdp);
        return DialogPlus.newDialog(context)
                .setAdapter(mAdapter)
                .setContentBackgroundResource(R.drawable.bg_round_corner_header)
                .setPadding(0, padding, 0, padding)
                .setContentHolder(new GridHolder(3))
                .setExpanded(false, (int) context.getResources().getDimension(R.dimen._200sdp))
                .create();
    }

    /**
     * ListHolder lays the items out as a single column instead of a grid. Padding, background and
     * the collapsed _200sdp height match the other menus.
     */
    public static DialogPlus getCommentActionMenu(Context context, CommentActionMenuAdapter mAdapter) {
        int padding = (int) context.getResources().getDimension(R.dimen._15sdp);
        return DialogPlus.newDialog(context)
                .setAdapter(mAdapter)
                .setContentBackgroundResource(R.drawable.bg_round_corner_header)
                .setPadding(0, padding, 0, padding)
                .setContentHolder(new ListHolder())
                .setExpanded(false, (int) context.getResources().getDimension(R.dimen._200sdp))
                .create();
    }

    /**
     * Same three-column, collapsed _200sdp layout as getHomeActionMenu, taking an
     * ActionFilterMenuAdapter.
     */
    public static DialogPlus getActionFilterMenu(Context context, ActionFilterMenuAdapter mAdapter) {
        int padding = (int) context.getResources().getDimension(R.dimen._15sdp);
        return DialogPlus.newDialog(context)
                .setAdapter(mAdapter)
                .setContentBackgroundResource(R.drawable.bg_round_corner_header)
                .setPadding(0, padding, 0, padding)
                .setContentHolder(new GridHolder(3))
                .setExpanded(false, (int) context.getResources().getDimension(R.dimen._200sdp))
                .create();
    }

    /**
     * Returns a new list of six labels at indices 0 to 5. None of the launch methods in this class
     * switch on this order.
     */
    public static ArrayList<Item> generateFilterActionMenuItemsList() {
        ArrayList<Item> actionItemsList = new ArrayList<>();
        actionItemsList.add(new Item("Challenges"));
        actionItemsList.add(new Item("Fitspots"));
        actionItemsList.add(new Item("Statistics"));
        actionItemsList.add(new Item("Gym"));
        actionItemsList.add(new Item("Goals"));
        actionItemsList.add(new Item("Friends"));
        return actionItemsList;
    }

    /**
     * Order matches the four cases of launchFitspotScreenPost: 0 Picture, 1 Album, 2 Video, 3
     * Events, which opens EventPostActivity.
     */
    public static ArrayList<Item> generateFitspotActionMenuItemsList() {
        ArrayList<Item> actionItemsList = new ArrayList<>();
        actionItemsList.add(new Item("Picture"));
        actionItemsList.add(new Item("Album"));
        actionItemsList.add(new Item("Video"));
        actionItemsList.add(new Item("Events"));
        return actionItemsList;
    }

    /**
     * Always passes false, so the button is hidden whatever the method name suggests. context must
     * be a MainActivity or the cast throws ClassCastException. The null check can only fail when
     * context itself is null.
     */
    public static void setActionButtonVisibility(Context context) {
        MainActivity activity=((MainActivity)context);
        if(activity!=null){
            activity.showActionButtonOnScreen(false);
        }
    }
    /**
     * Positions 0, 1 and 2 start the picture, album and video post screens. Any other value
     * returns before startActivity, so nothing happens.
     */
    public static void launchCameraActionScreen(Context context, int position ){
        Intent intent;
        switch(position){
            case 0:
                intent = new Intent(context, PicturePostActivity.class);
                break;
            case 1:
                intent = new Intent(context, AlbumPostActivity.class);
                break;
            case 2:
                intent = new Intent(context, VideoPostActivity.class);
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }
    /**
     * Same mapping as the two-argument overload. toId is put under the "toId" key only after a
     * case has matched, so an unmatched position builds no intent at all. A null toId is still
     * stored, as a null extra.
     */
    public static void launchCameraActionScreen(Context context, int position ,String toId){
        Intent intent;
        switch(position){
            case 0:
                intent = new Intent(context, PicturePostActivity.class);
                break;
            case 1:
                intent = new Intent(context, AlbumPostActivity.class);
                break;
            case 2:
                intent = new Intent(context, VideoPostActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("toId",toId);
        context.startActivity(intent);
    }
    /**
     * Each position starts the screen of the label at that index in generateActionMenuItemsList.
     * Values outside 0 to 9 return without starting anything, so a new menu item needs its own
     * case here.
     */
    public static void launchScreen(Context context,int position ){
        Intent intent;
        switch(position){
            case 0:
                intent = new Intent(context,PicturePostActivity.class);
                break;
            case 1:
                intent = new Intent(context,AlbumPostActivity.class);
                break;
            case 2:
                intent = new Intent(context,VideoPostActivity.class);
                break;
            case 3:
                intent = new Intent(context,ChallengePostActivity.class);
                break;
            case 4:
                intent = new Intent(context,CheckInActivity.class);
                break;
            case 5:
                intent = new Intent(context,FitspotPostActivity.class);
                break;
            case 6:
                intent = new Intent(context,GoalsPostActivity.class);
                break;
            case 7:
                intent = new Intent(context,EventPostActivity.class);
                break;
            case 8:
                intent = new Intent(context,AppointmentPostActivity.class);
                break;
            case 9:
                intent = new Intent(context,GroupActivity.class);
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }
    /**
     * Same ten-case mapping as the overload above, with toId added under "toId". Positions outside
     * 0 to 9 return before the extra is set.
     */
    public static void launchScreen(Context context,int position,String toId ){
        Intent intent;
        switch(position){
            case 0:
                intent = new Intent(context,PicturePostActivity.class);
                break;
            case 1:
                intent = new Intent(context,AlbumPostActivity.class);
                break;
            case 2:
                intent = new Intent(context,VideoPostActivity.class);
                break;
            case 3:
                intent = new Intent(context,ChallengePostActivity.class);
                break;
            case 4:
                intent = new Intent(context,CheckInActivity.class);
                break;
            case 5:
                intent = new Intent(context,FitspotPostActivity.class);
                break;
            case 6:
                intent = new Intent(context,GoalsPostActivity.class);
                break;
            case 7:
                intent = new Intent(context,EventPostActivity.class);
                break;
            case 8:
                intent = new Intent(context,AppointmentPostActivity.class);
                break;
            case 9:
                intent = new Intent(context,GroupActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("toId",toId);
        context.startActivity(intent);
    }

    /**
     * Cases follow generateHomeActionMenuItemsList rather than the full action list, so the same
     * index opens a different screen than in launchScreen: position 3 is CheckInActivity here but
     * ChallengePostActivity there. Position 7 and anything outside 0 to 6 return.
     */
    public static void launchActionScreen(Context context, int position) {
        Intent intent;
        switch (position) {
            case 0:
                intent = new Intent(context, PicturePostActivity.class);
                break;
            case 1:
                intent = new Intent(context, AlbumPostActivity.class);
                break;
            case 2:
                intent = new Intent(context, VideoPostActivity.class);
                break;
            case 3:
                intent = new Intent(context, CheckInActivity.class);
                break;
            case 4:
                intent = new Intent(context, FitspotPostActivity.class);
                break;
            case 5:
                intent = new Intent(context, GoalsPostActivity.class);
                break;
            case 6:
                intent = new Intent(context, EventPostActivity.class);
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }

    /**
     * Cases 0 to 6 match the two-argument overload, and case 8 also opens GroupActivity. Position
     * 7 has no case and returns. For example, launchActionScreen(ctx, 8, id) starts GroupActivity
     * with "toId" set to id, while position 7 starts nothing.
     */
    public static void launchActionScreen(Context context, int position, String toId) {
        Intent intent;
        switch (position) {
            case 0:
                intent = new Intent(context, PicturePostActivity.class);
                break;
            case 1:
                intent = new Intent(context, AlbumPostActivity.class);
                break;
            case 2:
                intent = new Intent(context, VideoPostActivity.class);
                break;
            case 3:
                intent = new Intent(context, CheckInActivity.class);
                break;
            case 4:
                intent = new Intent(context, FitspotPostActivity.class);
                break;
            case 5:
                intent = new Intent(context, GoalsPostActivity.class);
                break;
            case 6:
                intent = new Intent(context, EventPostActivity.class);
                break;
            case 8:
                intent = new Intent(context, GroupActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("toId", toId);
        context.startActivity(intent);
    }

    /**
     * toId must not be null, since isEmpty is called on it first. An empty id opens
     * CreatePostActivity with no "toId" extra at all, so the receiver sees a missing extra rather
     * than an empty string. Any other id is passed under "toId".
     */
    public static void launchActionScreen(Context context, String toId) {
        if (toId.isEmpty()) {
            context.startActivity(new Intent(context, CreatePostActivity.class));
        } else {
            Intent intent = new Intent(context, CreatePostActivity.class);
            intent.putExtra("toId", toId);
            context.startActivity(intent);
        }
    }

    /**
     * Only positions 0, 1, 2 and 3 start a screen. Every started screen gets the id under
     * "fitspotId" plus postType "fitspot".
     */
    public static void launchFitspotScreenPost(Context context,int position,String fitspotId ){
        Intent intent;
        switch(position){
            case 0:
                intent = new Intent(context,PicturePostActivity.class);
                break;
            case 1:
                intent = new Intent(context,AlbumPostActivity.class);
                break;
            case 2:
                intent = new Intent(context,VideoPostActivity.class);
                break;
            case 3:
                intent = new Intent(context,EventPostActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("fitspotId",fitspotId);
        intent.putExtra("postType","fitspot");
        context.startActivity(intent);
    }
    /**
     * Starts CreatePostActivity with the same "fitspotId" and "postType" extras as the position
     * overload, with no position check.
     */
    public static void launchFitspotScreenPost(Context context,String fitspotId ) {
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra("fitspotId", fitspotId);
        intent.putExtra("postType", "fitspot");
        context.startActivity(intent);
    }

    /**
     * Cases 0 to 2 store the group id under the "fitspotId" key with postType "group". These are
     * the same keys the fitspot launcher uses, so receiving screens can tell the two apart only by
     * postType. Case 3 instead puts the id under "groupId" and sets no postType. Other positions
     * return.
     */
    public static void launchGroupScreenPost(Context context,int position,String groupId ){
        Intent intent;
        switch(position){
            case 0:
                intent = new Intent(context,PicturePostActivity.class);
                intent.putExtra("fitspotId",groupId);
                intent.putExtra("postType","group");
                break;
            case 1:
                intent = new Intent(context,AlbumPostActivity.class);
                intent.putExtra("fitspotId",groupId);
                intent.putExtra("postType","group");
                break;
            case 2:
                intent = new Intent(context,VideoPostActivity.class);
                intent.putExtra("fitspotId",groupId);
                intent.putExtra("postType","group");
                break;
            case 3:
                intent = new Intent(context,EventPostActivity.class);
                intent.putExtra("groupId",groupId);
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }
    /**
     * Same extras as cases 0 to 2 above: the group id under "fitspotId" and postType "group".
     */
    public static void launchGroupScreenPost(Context context,String groupId ) {
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra("fitspotId", groupId);
        intent.putExtra("postType", "group");
        context.startActivity(intent);
    }
    /**
     * Both branches set the colour and the left drawable together, so a reused view switched from
     * liked to not liked loses both the primary colour and ic_like_selected. Passing 0 clears the
     * top, right and bottom drawable slots.
     */
    public static void setKudos(Context context,boolean isKudos, CustomTextView textView){
        Resources res=context.getResources();
        if(isKudos){
            textView.setTextColor(res.getColor(R.color.colorPrimary));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_selected, 0, 0, 0);

        }else{
            textView.setTextColor(res.getColor(R.color.textColorLightBlack));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);

        }
    }
    /**
     * context must be a MainActivity. The cast sits outside the try, so a ClassCastException
     * reaches the caller. Each call adds one more listener and none is removed, so repeated calls
     * on the same RecyclerView stack listeners. The button is returned for the caller to keep.
     */
    public static ImageView setScrollView(RecyclerView recyclerView,Context context ){
        ImageView ivAction=((MainActivity)context).getFloatingActionButton();
        try{
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dy is the vertical scroll change in pixels. A positive value, while content
                    // moves toward the end, hides the button with GONE; a negative value shows it
                    // again; 0 leaves it as is. The visibility checks skip calls that would change
                    // nothing, e.g. downward scroll events after the first hide do nothing more.
                    if (dy > 0 && ivAction.getVisibility() == View.VISIBLE) {
                        ivAction.setVisibility(View.GONE);
                    } else if (dy < 0 &&ivAction.getVisibility() != View.VISIBLE) {
                        ivAction.setVisibility(View.VISIBLE);
                    }
                }
            });
        }catch (Exception e){
            // Log here is this package's wrapper, which swallows its own exceptions, not
            // android.util.Log.
            Log.e("Exception",e.getMessage());
        }

        return ivAction;
    }
    /**
     * Same scroll toggle for a caller-supplied ImageView, so context is not used and no
     * MainActivity is needed.
     */
    public static void setScrollView(RecyclerView recyclerView,ImageView ivAction,Context context ){
        try{
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy > 0 && ivAction.getVisibility() == View.VISIBLE) {
                        ivAction.setVisibility(View.GONE);
                    } else if (dy < 0 &&ivAction.getVisibility() != View.VISIBLE) {
                        ivAction.setVisibility(View.VISIBLE);
                    }
                }
            });
        }catch (Exception e){
            Log.e("Exception",e.getMessage());
        }
    }
}
