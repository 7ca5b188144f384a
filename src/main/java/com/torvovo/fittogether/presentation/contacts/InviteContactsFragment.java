/*
 * Shows the device's address book in a searchable list and sends app invitations by email or SMS,
 * either to one tapped contact or to all contacts ticked in selection mode. Once the view exists,
 * a READ_CONTACTS check runs through Dexter. On grant, contacts are loaded into the list the
 * adapter already holds; on denial, a dialog offers the app settings screen or leaving. A row tap
 * or the send button opens a dialog whose radio choice picks the email or SMS path, which takes
 * the first address or number of each contact and passes it to a manager object. A
 * "fromWalkThrough" argument changes the banner text and where leaving the screen leads.
 */
package com.torvovo.fittogether.presentation.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.InviteContactsAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.classes.Contacts;
import com.torvovo.fittogether.presentation.activities.InviteContactsActivity;
import com.torvovo.fittogether.presentation.activities.SuggestedFriendsActivity;
import com.torvovo.fittogether.presentation.managers.EmailManager;
import com.torvovo.fittogether.presentation.managers.SmsManager;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.tomash.androidcontacts.contactgetter.entity.Email;
import com.tomash.androidcontacts.contactgetter.entity.PhoneNumber;
import com.tomash.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click, adapter-row and text-change listener, so the wiring in initialize
 * and the handling in onClick and the TextWatcher methods all return to this one instance;
 * Constants is implemented as an interface, so its fields are usable unqualified.
 */
public class InviteContactsFragment extends Fragment implements View.OnClickListener, InviteContactsAdapter.ClickListener, Constants, TextWatcher {

    private InviteContactsAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Full contact list. The adapter is built with this same reference, so getContacts refills it
     * in place. Search filtering hands the adapter a separate list while this one keeps every
     * contact.
     */
    private List<Contacts> list = new ArrayList<>();
    private CustomTextView tvSendInvites, tvSelectAll, tvSelect, tvCancel, tvSuggestedFriends;
    private Toolbar toolbar;
    private CustomEditText etSearch;
    private ImageView ivClear;
    /**
     * Contact from the last row tap; the single-contact send path reads it, so onItemClicked sets
     * it before the dialog opens with shouldAddAll false.
     */
    private Contacts contacts;
    /**
     * Number of selected contacts that had at least one email or number. Each bulk gather method
     * resets and recomputes it, and the send method then compares it with the channel limit.
     */
    private int mSelectedInviteCount = 0;
    private boolean isFromWalkThrough = false;
    /**
     * Set when the user leaves for the settings screen so that onResume runs the permission check
     * again, once, on return.
     */
    private boolean isSettingsClicked = false;

    //----------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // The containsKey check keeps the false default when the caller passed no such argument.
        if (bundle != null && bundle.containsKey("fromWalkThrough")) {
            isFromWalkThrough = bundle.getBoolean("fromWalkThrough", false);
        }
    }
    //----------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The toolbar is looked up in the host activity rather than in rootView, so its title is
        // set on the activity's bar.
        View rootView = inflater.inflate(R.layout.invite_contacts_fragment, container, false);
        (toolbar = getActivity().findViewById(R.id.toolbar)).setTitle(getString(R.string.lblInviteContacts));

        initialize(rootView);
        return rootView;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------

    private void initialize(View rootView) {

        tvSendInvites = rootView.findViewById(R.id.tvSendInvites);
        tvSelectAll = rootView.findViewById(R.id.tvSelectAll);
        tvSelect = rootView.findViewById(R.id.tvSelect);
        tvCancel = rootView.findViewById(R.id.tvCancel);
        tvSuggestedFriends = rootView.findViewById(R.id.tvSuggestedFriends);
        // Every control reports to this fragment; onClick tells them apart by view id.
        tvSendInvites.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSuggestedFriends.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        etSearch = rootView.findViewById(R.id.etSearch);
        ivClear = rootView.findViewById(R.id.ivClear);
        // Typing drives both the clear icon (onTextChanged) and list filtering (afterTextChanged).
        etSearch.addTextChangedListener(this);
        ivClear.setOnClickListener(this);

        if (isFromWalkThrough) {
            tvSuggestedFriends.setText(getActivity().getString(R.string.str_invite_contacts_msg));
        }

        // The divider takes its orientation from the layout manager so lines run across the rows.
        LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the shared list object, which is why later loads mutate it and call
        // notifyDataSetChanged instead of building a new adapter.
        mAdapter = new InviteContactsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        // Toolbar navigation leaves the screen the same way as the permission dialog's "NO", so
        // walkthrough users still continue to suggested friends.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startNewActivity();
                }
            });
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        // Title and icon are set again on every resume. The settings re-check is nested inside the
        // toolbar null test, so it only runs when the host has a toolbar.
        if (toolbar != null) {
            if (!isFromWalkThrough) {
                toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
            }
            toolbar.setTitle(getString(R.string.lblInviteContacts));
            if (isSettingsClicked) {
                isSettingsClicked = false;
                checkPermission();
            }
        }
        super.onResume();
    }
    //---------------------------------------------------------------------------------------------------------------------------------------

    private void checkPermission() {

        // Requests READ_CONTACTS; if it is already granted, the granted callback fires without a
        // system prompt.
        Dexter.withContext(getActivity())
                .withPermission("android.permission.READ_CONTACTS")
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Contacts load first so that updateContactsMessage formats the count of
                        // the filled list.
                        getContacts();
                        updateContactsMessage();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        showDialog();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt instead of showing a custom
                        // rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    //------------------------------------------------------------------------------------------------------------------------------------

    private void updateContactsMessage() {
        // The formatted count is always built, but it is only shown outside the walkthrough;
        // inside it the fixed invite text is kept.
        String msg = String.format(getActivity().getString(R.string.str_contacts_msg), list.size());

        if(isFromWalkThrough) {
            tvSuggestedFriends.setText(getActivity().getString(R.string.str_invite_contacts_msg));
        } else {
            tvSuggestedFriends.setText(msg);
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    private void applySelection() {
        // Enters selection mode: only cancel, select-all and send are shown. cancelSelection below
        // is the exact reverse.
        tvCancel.setVisibility(View.VISIBLE);
        tvSelect.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.VISIBLE);
        tvSendInvites.setVisibility(View.VISIBLE);
    }

    //--------------------------------------------------------------------------------------------------------------------------------------

    private void cancelSelection() {
        tvSelect.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.GONE);
        tvSendInvites.setVisibility(View.GONE);
    }

    //----------------------------------------------------------------------------------------------------------------
    private void selectAllContacts(boolean isSelect) {
        // Flags every contact in the full list, including ones hidden by the current search, then
        // redraws all rows.
        for (int i = 0; i < list.size(); i++) {
            Contacts contacts = list.get(i);
            contacts.setSelected(isSelect);
        }
        mAdapter.notifyDataSetChanged();
    }

    //-----------------------------------------------------------------------------------------------------------------------

    private void sendInvitationByEmailOrSMS(int selectedId, boolean shouldAddAll) {

        // selectedId comes from the dialog's radio group; any id other than the email button,
        // including -1 when nothing is checked, takes the SMS branch.
        String numbers = "";
        List<String> emails = null;

        if (selectedId == R.id.rbSendEmailInvite) { //send invite by email

            if (shouldAddAll) {
                emails = getAllSelectedContactsEmails();
                // The limit is checked after gathering because the gather sets the count. Only
                // selected contacts with an email are counted, so 20 selected with 14 having email
                // gives 14 and the send goes ahead.
                if (mSelectedInviteCount > 15) {
                    Util.showToastMsg(getActivity(), getString(R.string.str_email_max_contacts));
                    return;
                }
            } else {
                emails = getSelectedContactEmails();
            }
            composeEmailInvite(emails);

        } else { //send invite by sms

            if (shouldAddAll) {
                numbers = getAllSelectedContactsNumbers();
                // The SMS limit is 10 contacts that have a number; with 11 the toast shows and
                // nothing is composed.
                if (mSelectedInviteCount > 10) {
                    Util.showToastMsg(getActivity(), getString(R.string.str_sms_max_contacts));
                    return;
                }
            } else {
                numbers = getSelectedContactNumber();
            }

            String smsBody = String.format(getString(R.string.str_sms_invite_content), Util.getUserName());
            SmsManager smsManager = new SmsManager(getActivity(), numbers, smsBody);
            smsManager.composeSMS();
        }

        // After a compose, the search text and all selection flags are cleared while selection
        // mode stays on. The over-limit returns skip this, so the user's picks survive for
        // trimming.
        etSearch.setText("");
        selectAllContacts(false);
    }

    //-----------------------------------------------------------------------------------------------------------------------

    private void getContacts() {
        // Reads the address book through the contacts library, with all fields, into Contacts
        // objects.
        List<Contacts> allContacts = new ContactsGetterBuilder(getActivity())
                .allFields()
                .buildList(Contacts.class);

        // Clearing before adding means a second grant, such as after returning from settings,
        // replaces the rows instead of doubling them.
        list.clear();
        list.addAll(allContacts);
        mAdapter.notifyDataSetChanged();
    }

    //-----------------------------------------------------------------------------------------------------------------------

    private List<String> getAllSelectedContactsEmails() {
        // Only the first email of each selected contact is used; contacts without an email are
        // skipped and not counted.
        List<String> emailIds = new ArrayList<>();
        mSelectedInviteCount = 0;
        for (int i = 0; i < list.size(); i++) {
            Contacts contacts = list.get(i);
            if (contacts.isSelected()) {
                List<Email> emailList = contacts.getEmailList();
                if (!emailList.isEmpty()) {
                    ++mSelectedInviteCount;
                    emailIds.add(emailList.get(0).getMainData());
                }
            }
        }
        return emailIds;
    }

    //-----------------------------------------------------------------------------------------------------------------------

    private String getAllSelectedContactsNumbers() {
        String numbers = "";
        mSelectedInviteCount = 0;
        for (int i = 0; i < list.size(); i++) {
            Contacts contacts = list.get(i);
            if (contacts.isSelected()) {
                List<PhoneNumber> phoneNumbers = contacts.getPhoneList();
                if (!phoneNumbers.isEmpty()) {
                    ++mSelectedInviteCount;
                    // Numbers are joined with a trailing ";", so contacts with "555" and "777"
                    // give "555;777;".
                    numbers += phoneNumbers.get(0).getMainData() + ";";
                }
            }
        }
        return numbers;
    }

    //------------------------------------------------------------------------------------------------------------

    private String getSelectedContactNumber() {
        List<PhoneNumber> phoneNumbers = contacts.getPhoneList();
        // Returns an empty string when the tapped contact has no number; it is still passed on to
        // the SMS manager.
        return (!phoneNumbers.isEmpty()) ? phoneNumbers.get(0).getMainData() : "";
    }

    //-------------------------------------------------------------------------------------------------------------

    private List<String> getSelectedContactEmails() {
        // The result holds at most one address, the contact's first; an empty result makes
        // composeEmailInvite show a toast instead.
        List<String> emailIds = new ArrayList<>();
        List<Email> emails = contacts.getEmailList();
        if (!emails.isEmpty()) {
            emailIds.add(emails.get(0).getMainData());
        }
        return emailIds;
    }

    //------------------------------------------------------------------------------------------------------------

    private void showInvitesContactsDialog(final boolean shouldAddAll) {
        // One dialog serves both send paths; shouldAddAll, captured by the button listener,
        // decides between bulk and single-contact gathering.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).create();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the dialog supplies the container through setView.
        View view = mInflater.inflate(R.layout.dialog_select_contact, null);
        final RadioGroup rgContacts = view.findViewById(R.id.rbgContacts);
        TextView btnSendInvite = view.findViewById(R.id.btnSendInvite);

        dialog.setView(view);
        btnSendInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = rgContacts.getCheckedRadioButtonId();
                // The send runs before dismiss, so toasts and compose screens start while the
                // dialog is still attached.
                sendInvitationByEmailOrSMS(selectedId, shouldAddAll);
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    //------------------------------------------------------------------------------------------------------------------------
    private void showDialog() {

        // Any failure while building or showing the dialog falls back to leaving the screen, so
        // the user is never left on an empty list without a way out.
        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
            } else {
                builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
            }
            builder.setTitle(getResources().getString(R.string.str_contact_permission_title))
                    .setMessage(getResources().getString(R.string.str_contact_permission_dialog))
                    .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The flag is set before opening settings so the onResume that follows
                            // the return re-checks the permission.
                            isSettingsClicked = true;
                            showAppSettingsScreen();
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining leaves the screen instead of showing an empty list.
                            startNewActivity();
                        }
                    })
                    .show();

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            startNewActivity();
        }
    }

    private void startNewActivity() {
        // The host must be InviteContactsActivity; the walkthrough flag is read from it, not from
        // this fragment's own field. In walkthrough mode suggested friends opens with the flag
        // passed on, and in both cases the host finishes.
        InviteContactsActivity contactsActivity = (InviteContactsActivity)getActivity();
        if(contactsActivity != null) {

            boolean isFromWalkThrough = contactsActivity.getIsFromWalkThrough();
            if (isFromWalkThrough) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromWalkThrough", isFromWalkThrough);
                Util.startNewActivity(getActivity(), new SuggestedFriendsActivity(), bundle);
            }
            getActivity().finish();
        }
    }

    private void showAppSettingsScreen() {
        try {
            final Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI with this app's package name opens this app's detail page, where the
            // user can grant the permission.
            i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            startActivity(i);
        } catch (Exception ex) {
            // If settings cannot be opened, only a log entry is written, and isSettingsClicked
            // stays true until the next resume.
            Log.e("Exception", ex.getMessage());
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------
    private void composeEmailInvite(List<String> emails) {
        // An empty list, such as when no selected contact has an email, shows a toast instead of
        // composing.
        if (!emails.isEmpty()) {
            // The addresses are copied into an array for the EmailManager constructor.
            String[] emailIds = new String[emails.size()];
            for (int i = 0; i < emails.size(); i++) {
                emailIds[i] = emails.get(i);
            }
            String subject = getActivity().getString(R.string.str_email_invite_title);
            String content = String.format(getActivity().getString(R.string.str_email_invite_content), Util.getUserName());
            EmailManager emailManager = new EmailManager(getActivity(), subject, emailIds, content);
            emailManager.composeEmail();
        } else {
            Util.showToastMsg(getActivity(), getActivity().getString(R.string.str_email_invite_empty_email));
        }
    }


    @Override
    public void onClick(View v) {

        // The keyboard is hidden before handling any tap, so the search keyboard does not cover
        // the selection buttons or the dialog.
        Util.hideKeyboard(getActivity(), getView());
        switch (v.getId()) {
            // Cancel leaves selection mode in the buttons and the adapter and clears every flag.
            case R.id.tvCancel:
                cancelSelection();
                mAdapter.setSelectionEnabled(false);
                selectAllContacts(false);
                break;

            case R.id.ivClear:
                etSearch.setText("");
                break;

            // Entering selection mode always starts with nothing ticked, even if flags were left
            // over.
            case R.id.tvSelect:
                applySelection();
                mAdapter.setSelectionEnabled(true);
                selectAllContacts(false);
                break;

            case R.id.tvSelectAll:
                selectAllContacts(true);
                break;

            case R.id.tvSendInvites:
                // true selects the bulk path, which gathers from every selected contact.
                showInvitesContactsDialog(true);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check runs here because onCreateView has already built the adapter that getContacts
        // notifies.
        checkPermission();
    }

    @Override
    public void onItemClicked(Contacts contacts) {
        // The tapped contact is stored before the dialog opens, because the single-contact gather
        // methods read this field.
        this.contacts = contacts;
        showInvitesContactsDialog(false);
    }

    @Override
    public void onItemSelected(int pos)
    {
        // Redraws every row rather than only the changed one.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is shown only while the search box has text.
        ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Filtering always starts from the full list, so deleting characters brings back contacts
        // an earlier query had hidden.
        List<Contacts> filteredList = mAdapter.getFilteredList(list, text);
        mAdapter.setFilter(filteredList);
    }
}
