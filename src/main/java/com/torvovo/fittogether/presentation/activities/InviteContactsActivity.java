/*
 * Hosts one invite fragment chosen from the launching intent's flags and sets up a toolbar to
 * match. The walkthrough flag wins over the event-post flag. In walkthrough mode, both Done and
 * Back lead to MainActivity. For event posts, InviteFriendsFragment is shown, with any incoming
 * invite list passed through. In every other case, InviteContactsFragment is shown.
 */
package com.torvovo.fittogether.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.contacts.InviteContactsFragment;
import com.torvovo.fittogether.presentation.fragments.InviteFriendsFragment;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteContactsActivity extends AppCompatActivity implements Constants {

    private CustomTextView toolbarBtn;
    private Toolbar toolbar;
    private boolean isFromWalkThrough = false;
    private boolean isEventPost = false;
    /**
     * Replaced by the intent's "inviteList" extra when that extra is present.
     */
    private List<User> inviteFriendList = new ArrayList<>();

    /**
     * Reads isFromWalkThrough and isEventPost, so it must run after onCreate has parsed the
     * intent. For event posts the title changes and the Done button is not made visible here. The
     * back arrow is omitted during the walkthrough.
     */
    private void initToolBar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbarBtn = (CustomTextView) findViewById(R.id.tvToolbar);
            if (isEventPost)
                toolbar.setTitle(getString(R.string.invite_friends));
            else
                toolbar.setTitle(getString(R.string.lblInviteContacts));
            toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
            if (!isEventPost) {
                toolbarBtn.setVisibility(View.VISIBLE);
                toolbarBtn.setText("Done");
            }
            if (!isFromWalkThrough)
                toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
            toolbarBtn.setOnClickListener(view -> {
                startNewActivity();
            });
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Clears the whole back stack and swaps the fragment into main_fragment, so the container
     * holds exactly one fragment with no back entries. The fragment receives the walkthrough flag.
     */
    private void launchFragment(Fragment fragment) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromWalkThrough", isFromWalkThrough);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_fragment, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Variant that passes the invite list instead of the walkthrough flag. It is only reached when
     * the walkthrough flag is false. The cast holds because the list came from
     * getSerializableExtra.
     */
    private void launchFragment(Fragment fragment, List<User> list) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("inviteList", (Serializable) list);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_fragment, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * During the walkthrough this starts MainActivity before closing. Otherwise it just closes and
     * returns to the previous screen.
     */
    private void startNewActivity() {
        if (isFromWalkThrough) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromWalkThrough", isFromWalkThrough);
            Util.startNewActivity(this, new MainActivity());
        }
        finish();
    }

    public boolean getIsFromWalkThrough() {
        return isFromWalkThrough;
    }

    @Override
    public void onBackPressed() {
        // During the walkthrough, Back behaves like Done and moves on to MainActivity rather than
        // just leaving.
        if (isFromWalkThrough)
            startNewActivity();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_contacts_activity);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("fromWalkThrough"))
                isFromWalkThrough = intent.getBooleanExtra("fromWalkThrough", false);
            if (intent.hasExtra("fromEventPost"))
                isEventPost = intent.getBooleanExtra("fromEventPost", false);
            if (intent.hasExtra("inviteList"))
                inviteFriendList = (List<User>) intent.getSerializableExtra("inviteList");
        }

        // Runs after the intent flags are read, since the title, Done button and back arrow depend
        // on them.
        initToolBar();
        if (isFromWalkThrough)
            launchFragment(new InviteContactsFragment());
        else if (isEventPost) {
            // An empty invite list gets the variant that passes the walkthrough flag.
            if (inviteFriendList.size() > 0)
                launchFragment(new InviteFriendsFragment(), inviteFriendList);
            else
                launchFragment(new InviteFriendsFragment());
        } else
            launchFragment(new InviteContactsFragment());
    }
}
