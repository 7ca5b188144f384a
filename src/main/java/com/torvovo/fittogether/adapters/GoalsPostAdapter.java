/*
 * Renders editable goal rows, each with a goal spinner, a duration spinner and a count field, and
 * writes every change back into that row's GoalPostModel, so the caller's list holds the edited
 * values. Spinner choices come from the goals_array and goals_duration_array resources. The
 * constructor also loads these as string arrays so that bind can match a model's stored value
 * against them, ignoring case. A null entry reports the loading view type.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.GoalPostModel;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomSpinner;

import java.util.List;

public class GoalsPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<GoalPostModel> list;
    private final GoalsPostAdapter.ClickListener itemClickListener;
    private final Context mContext;
    /**
     * These mirror the spinner resources entry for entry, so an index into these arrays is also a
     * spinner position.
     */
    private String[] goalsArray = null;
    private String[] durationArray = null;

    public GoalsPostAdapter(List<GoalPostModel> list, Context mContext, GoalsPostAdapter.ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;

        goalsArray = mContext.getResources().getStringArray(R.array.goals_array);
        durationArray = mContext.getResources().getStringArray(R.array.goals_duration_array);

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GoalsPostAdapter.ViewHolder) {
            GoalPostModel model = list.get(position);
            GoalsPostAdapter.ViewHolder userHolder = (GoalsPostAdapter.ViewHolder) holder;

            // Any watcher left from an earlier bind is removed before setText. Otherwise filling
            // in this row's count would also fire the old watcher, and watchers would pile up on a
            // reused field.
            Object oldWatcher = userHolder.etCount.getTag(R.id.etCount);
            if (oldWatcher instanceof TextWatcher) {
                userHolder.etCount.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // The text is set before the new watcher is attached, so filling in the stored count
            // does not trigger a write-back.
            userHolder.etCount.setText(list.get(position).getCount());
            // Each text change writes the field's text into the model at the holder's current
            // position.
            TextWatcher countWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int currentPosition = userHolder.getAdapterPosition();
                    // NO_POSITION means the holder is no longer bound to a row, so there is no
                    // model to update.
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        list.get(currentPosition).setCount(s.toString());
                    }
                }
            };
            userHolder.etCount.addTextChangedListener(countWatcher);
            // The watcher is stored under the etCount id as a tag key, so the next bind of this
            // holder can find it and remove it.
            userHolder.etCount.setTag(R.id.etCount, countWatcher);

            // A new ArrayAdapter is created from the resource on every bind.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                    R.array.goals_array, R.layout.item_spinner_text);
            adapter.setDropDownViewResource(R.layout.item_spinner);
            userHolder.spGoal.setAdapter(adapter);

            // On selection, the shown item is colored white and given the asset font. The chosen
            // text is written into the model at the position captured by this bind.
            userHolder.spGoal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                    // Child 0 of the spinner is the view showing the current selection in the
                    // closed spinner.
                    final TextView myText = (TextView) parent.getChildAt(0);
                    myText.setTextColor(mContext.getResources().getColor(R.color.textColorWhite));
                    String selected = parent.getItemAtPosition(position1).toString();
                    list.get(position).setGoal(selected);
                    Log.e("Item Selected", position + "  " + selected);

                    try {
                        myText.setTypeface(Typeface
                                .createFromAsset(mContext.getAssets(),
                                        mContext.getString(R.string.font)));

                    } catch (Exception e) {
                        // If the font cannot be loaded, the error is logged and the text keeps its
                        // current typeface.
                        Log.d("Exception ", e.getMessage());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The stored goal is matched case-insensitively. On a match, the spinner is set to
            // that index and the model value is rewritten with the resource's exact spelling. The
            // loop does not stop at the first match, so if several entries match, the last one
            // wins.
            if (model != null) {
                String goal = model.getGoal();
                if (goal != null) {
                    for (int count = 0; count < goalsArray.length; count++) {
                        if (goal.equalsIgnoreCase(goalsArray[count])) {
                            userHolder.spGoal.setSelection(count);
                            list.get(position).setGoal(goalsArray[count]);
                            Log.e("Selected", position + "  " + goalsArray[count]);
                        }
                    }
                }
            }


            // The same variable is reused for a second adapter built from the duration resource.
            adapter = ArrayAdapter.createFromResource(mContext,
                    R.array.goals_duration_array, R.layout.item_spinner_text);
            adapter.setDropDownViewResource(R.layout.item_spinner);
            userHolder.spDuration.setAdapter(adapter);

            userHolder.spDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                    final TextView myText = (TextView) parent.getChildAt(0);
                    myText.setTextColor(mContext.getResources().getColor(R.color.textColorWhite));
                    String selected = parent.getItemAtPosition(position1).toString();
                    list.get(position).setDuration(selected);
                    Log.e("Item Selected", position + "  " + selected);

                    try {
                        myText.setTypeface(Typeface
                                .createFromAsset(mContext.getAssets(),
                                        mContext.getString(R.string.font)));

                    } catch (Exception e) {
                        Log.d("Exception ", e.getMessage());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Duration is matched against durationArray in the same way as goal: ignoring case,
            // taking the resource's spelling, with the last match winning.
            if (model != null) {
                String duration = model.getDuration();
                if (duration != null) {
                    for (int count = 0; count < durationArray.length; count++) {
                        if (duration.equalsIgnoreCase(durationArray[count])) {
                            userHolder.spDuration.setSelection(count);
                            list.get(position).setDuration(durationArray[count]);
                            Log.e("Selected", position + "  " + durationArray[count]);
                        }
                    }
                }
            }

            // The holder is stored as the row view's tag, as onCreateViewHolder also does.
            userHolder.mainItemView.setTag(userHolder);
        }

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Item rows inflate goal_post_item_view, store their holder as the view's tag, and use the
        // adapter as their click listener.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.goal_post_item_view, viewGroup, false);
            GoalsPostAdapter.ViewHolder holder = new GoalsPostAdapter.ViewHolder(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
            return holder;
        } else {
            return null;
        }
    }

    /**
     * Looks up the two spinners and the count field by id once when the row is inflated.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomSpinner spGoal;
        public final CustomSpinner spDuration;
        public final CustomEditText etCount;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            spGoal = view.findViewById(R.id.spGoal);
            spDuration = view.findViewById(R.id.spDuration);
            etCount = view.findViewById(R.id.etCount);
        }
    }

    /**
     * The callbacks carry the position for an add-more request, or the whole edited list for
     * posting.
     */
    public interface ClickListener {
        void onAddMoreClicked(int position);

        void onPostClicked(List<GoalPostModel> goalPostModelList);
    }
}
