/*
 * Binds each job of a task to a list row that shows its progress as an image, a bar, a percentage
 * and a seek bar. Touching the arrow buttons opens or closes the row's action layout, which holds
 * the seek bar. Dragging the seek bar moves the bar and the percentage as it goes; releasing it
 * writes the new value through mDBUtility and into the row's JobsTask. The status flag records
 * that some row was written since it was last cleared, so the owner reads it with isArchiveUpdated
 * and resets it with setStatus. refreshList swaps in a new list and redraws every row.
 */
package com.fentenex.projectprogressandcost;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

class JobsTaskAdapter extends RecyclerView.Adapter<JobsTaskAdapter.JobViewHolder>{
    private Context mContext;
    private JobTaskDBUtility mDBUtility;
    private List<JobsTask> mJobsTasks;
    /**
     * Set to true by any seek-bar release that stores a new value, whichever row it came from.
     * Only setStatus clears it, so it covers every write since the last clear.
     */
    private boolean status;

    JobsTaskAdapter(Context mContext, List<JobsTask> mJobsTasks, JobTaskDBUtility mDBUtility) {
        this.mContext = mContext;
        this.mJobsTasks = mJobsTasks;
        this.mDBUtility = mDBUtility;
        this.status = false;
    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.jobs_list, parent, false);
        return new JobViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final JobViewHolder holder, int position) {
        final JobsTask jobsTask = mJobsTasks.get(position);

        // A job counts as done only at exactly 100, which picks the ticked image; any other value,
        // e.g. 99, shows the plain one.
        holder.imgJobTask.setImageResource(jobsTask.getArchive() == 100?R.drawable.subtask_ok:R.drawable.subtask); //set image
        holder.tvJobName.setText(jobsTask.getJob_name());

        holder.progressJobTask.setProgress(jobsTask.getArchive());
        holder.jobPerDone.setText(String.valueOf(jobsTask.getArchive()) + "%");
        // A new animation is built on each bind. The seek-bar listener below also captures it and
        // re-applies its theme style after each release.
        final ProgressBarAnimation barAnimation = new ProgressBarAnimation(holder.progressJobTask);
        barAnimation.setDuration(1500);
        barAnimation.changeStyleProgressbar(mContext.getTheme());
        holder.progressJobTask.startAnimation(barAnimation);

        //action layout according to touch
        holder.jobUpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the button, so it keeps its normal touch
                // handling. Any touch action, not only a tap, swaps the arrows. The up arrow hides
                // the action layout and shows the down arrow.
                holder.jobUpView.setVisibility(View.GONE);
                holder.jobActionLayout.setVisibility(View.GONE);
                holder.jobDnView.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // The down arrow does the reverse: it opens the action layout and shows the up arrow.
        holder.jobDnView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                holder.jobDnView.setVisibility(View.GONE);
                holder.jobActionLayout.setVisibility(View.VISIBLE);
                holder.jobUpView.setVisibility(View.VISIBLE);
                return false;
            }
        });

        //set job percentage
        holder.seekBarJob.setProgress(jobsTask.getArchive());
        // The seek bar starts at the stored value, so a release without any drag stores nothing.
        holder.seekBarJob.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including changes made from code, and only updates the
                // display; nothing is stored until the touch ends.
                holder.progressJobTask.setProgress(progress);
                holder.jobPerDone.setText(String.valueOf(progress) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Closes the action layout the same way the up arrow does, and picks the image
                // from the released value.
                holder.jobUpView.setVisibility(View.GONE);
                holder.jobActionLayout.setVisibility(View.GONE);
                holder.jobDnView.setVisibility(View.VISIBLE);
                holder.imgJobTask.setImageResource(seekBar.getProgress() == 100 ?R.drawable.subtask_ok:R.drawable.subtask);
                // The row is written only when the final value differs from the last stored one.
                // The flag stays set until the caller clears it.
                if (seekBar.getProgress() != jobsTask.getArchive()) {
                    status = true;
                    // The database is written before the in-memory JobsTask, so the check above
                    // always compares against the last stored value. For example, dragging 40 to
                    // 70 writes 70 once, and a later release at 70 writes nothing.
                    mDBUtility.updateArchive(jobsTask.get_id(),jobsTask.getTask_id(),seekBar.getProgress());
                    jobsTask.setArchive(seekBar.getProgress());
                }
                barAnimation.changeStyleProgressbar(mContext.getTheme());
            }
        });
    }

    @Override
    public int getItemCount() { return mJobsTasks.size(); }

    /**
     * Reports whether any row stored a new value since the flag was last cleared with
     * setStatus(false).
     */
    boolean isArchiveUpdated(){ return status;}

    void setStatus(boolean status) { this.status = status; }

    /**
     * Looks up each row view once, when the row is inflated, so later binds reuse the same
     * references.
     */
    class JobViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout jobActionLayout;
        final TextView jobPerDone;
        final ImageView imgJobTask;
        final TextView tvJobName;
        final ImageButton jobUpView;
        final ImageButton jobDnView;
        final ProgressBar progressJobTask;
        final SeekBar seekBarJob;

        JobViewHolder(View itemView) {
            super(itemView);

            imgJobTask = itemView.findViewById(R.id.imgJobTask);
            tvJobName = itemView.findViewById(R.id.tvJobName);
            progressJobTask = itemView.findViewById(R.id.progressJobTask);
            jobPerDone = itemView.findViewById(R.id.jobPerDone); //percentage Done of job
            jobActionLayout = itemView.findViewById(R.id.jobActionLayout);
            jobUpView = itemView.findViewById(R.id.jobUpView); //job action arrow up
            jobDnView = itemView.findViewById(R.id.jobDnView); //job action arrow down
            seekBarJob = itemView.findViewById(R.id.seekBarJob);
        }
    }

    /**
     * Keeps the given list reference instead of copying it and redraws all rows, so later changes
     * to newList show up on the next bind.
     */
    void refreshList(List<JobsTask> newList){
        this.mJobsTasks = newList;
        notifyDataSetChanged();
    }
}
