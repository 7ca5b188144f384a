package io.apptik.widget.multiselectspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for apptik's BaseMultiSelectSpinner: a Spinner that shows one line naming the checked
 * items of its ListAdapter (or the all-unchecked text). A click opens a multi-choice dialog over
 * those items that keeps at least the minimum number checked; OK takes the choice and tells the
 * MultiSpinnerListener, as does selectItem.
 */
public class BaseMultiSelectSpinner extends Spinner {

    /**
     * Told which items are checked, one flag per adapter position.
     */
    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private ListAdapter listAdapter;
    private boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;
    private String title;
    private String allUncheckedText = "";
    private int minSelectedItems;

    public BaseMultiSelectSpinner(Context context) {
        super(context);
    }

    public BaseMultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts with nothing checked.
     */
    public BaseMultiSelectSpinner setListAdapter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
        selected = new boolean[listAdapter.getCount()];
        refreshSpinner();
        return this;
    }

    public BaseMultiSelectSpinner setListener(MultiSpinnerListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseMultiSelectSpinner setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseMultiSelectSpinner setMinSelectedItems(int minSelectedItems) {
        this.minSelectedItems = minSelectedItems;
        return this;
    }

    public BaseMultiSelectSpinner setAllUncheckedText(String allUncheckedText) {
        this.allUncheckedText = allUncheckedText;
        refreshSpinner();
        return this;
    }

    public BaseMultiSelectSpinner selectItem(int item, boolean value) {
        selected[item] = value;
        refreshSpinner();
        notifyListener();
        return this;
    }

    @Override
    public boolean performClick() {
        if (listAdapter == null) {
            return super.performClick();
        }
        final boolean[] checked = selected.clone();
        CharSequence[] items = new CharSequence[listAdapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(listAdapter.getItem(i));
        }
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                        if (!isChecked && count(checked) < minSelectedItems) {
                            checked[which] = true;
                            ((AlertDialog) dialog).getListView().setItemChecked(which, true);
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = checked;
                        refreshSpinner();
                        notifyListener();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    /**
     * Shows the summary line as the Spinner's only item; a new adapter makes the Spinner report
     * its selection again.
     */
    private void refreshSpinner() {
        List<String> names = new ArrayList<>();
        for (int i = 0; listAdapter != null && i < selected.length; i++) {
            if (selected[i]) {
                names.add(String.valueOf(listAdapter.getItem(i)));
            }
        }
        String summary = names.isEmpty() ? allUncheckedText : TextUtils.join(", ", names);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                Arrays.asList(summary)));
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onItemsSelected(selected.clone());
        }
    }

    private static int count(boolean[] flags) {
        int count = 0;
        for (boolean flag : flags) {
            if (flag) {
                count++;
            }
        }
        return count;
    }
}
