/*
 * Binds a list of Tasks records to card rows in a RecyclerView, one card per task.
 * onCreateViewHolder inflates the tasks_list layout, and TaskViewHolder looks up the row's child
 * views once. After that, onBindViewHolder only fills those views from the task at the given
 * position. The list reference is held rather than copied, and refreshList swaps it and redraws
 * every row. Each bind also starts a fresh 1.5-second progress bar animation.
 */
package com.fentenex.projectprogressandcost;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
    private Context mContext;
    /**
     * Read by position in onBindViewHolder and sized by getItemCount, so it must not be null.
     */
    private List<Tasks> mTasks;

    TaskAdapter(Context context ,List<Tasks> ItemTasks) {
        this.mContext = context;
        this.mTasks = ItemTasks;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View taskView = LayoutInflater.from(mContext).inflate(R.layout.tasks_list,parent,false);
        return new TaskViewHolder(taskView);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {

        Tasks taskList = mTasks.get(position);
        Resources rs = mContext.getResources();

        String startD,endD;

        // A nonzero history id paints the card gray, and a zero one leaves it white.
        holder.taskVcardLY.setCardBackgroundColor(rs.getColor(taskList.getHistory_id() != 0 ? R.color.colorGray : R.color.colorWhite));

        // A missing date is shown as "_ _" inside the start_date and finished_date string formats.
        startD = taskList.getStart_date() == null ? "_ _" : taskList.getStart_date();
        holder.tvStartDateTask.setText(rs.getString(R.string.start_date,startD));
        endD = taskList.getFinish_date() == null ? "_ _" : taskList.getFinish_date();
        holder.tvEndDateTask.setText(rs.getString(R.string.finished_date,endD));

        // The days-worked label is filled only when the total holds a count; the "_ _" placeholder
        // set by TaskDBUtility leaves it blank.
        holder.tvViewDwk.setText(taskList.getTotal_days_work() != "_ _" ? rs.getString(R.string.viw_days_gwk,taskList.getTotal_days_work()) : "");
        // Archive is a percentage, so only exactly 100 shows the done icon; 99 still shows the
        // in-progress icon.
        holder.imgtaskView.setImageResource(taskList.getArchive() == 100 ? R.drawable.tasks_done : R.drawable.in_tasks);

        holder.tvtaskList.setText(taskList.getTask_name());                     //task_name
        holder.prgTaskList.setProgress(taskList.getArchive());
        String tasks_archive = String.valueOf(taskList.getArchive()) + "%";    //archive:int
        holder.tvTaskDone.setText(tasks_archive);

        // A new animation is built on every bind, so a recycled row's bar animates again for the
        // task now bound to it.
        ProgressBarAnimation pa = new ProgressBarAnimation(holder.prgTaskList);
        pa.setDuration(1500);
        pa.changeStyleProgressbar(mContext.getTheme());
        holder.prgTaskList.startAnimation(pa);

    }

    /**
     * Replaces the held list without copying and calls notifyDataSetChanged, so every visible row
     * is rebound and its bar animated again.
     */
    void refreshList(List<Tasks> list){
        this.mTasks = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mTasks.size();
    }

    class TaskViewHolder extends RecyclerView.ViewHolder{
        final TextView tvStartDateTask,tvEndDateTask,tvViewDwk;
        final ImageView imgtaskView;
        final TextView tvtaskList,tvTaskDone;
        final ProgressBar prgTaskList;
        final CardView taskVcardLY;

        /**
         * Looks up each child view once per inflated row, so binding needs no further findViewById
         * calls.
         */
        TaskViewHolder(View itemView) {
            super(itemView);
            taskVcardLY = itemView.findViewById(R.id.taskVcardLY);
            tvStartDateTask = itemView.findViewById(R.id.tvStartDateTask);
            tvEndDateTask = itemView.findViewById(R.id.tvEndDateTask);
            tvViewDwk = itemView.findViewById(R.id.tvViewDwk);
            imgtaskView = itemView.findViewById(R.id.imgtaskView);
            tvtaskList = itemView.findViewById(R.id.tvtaskList);
            prgTaskList = itemView.findViewById(R.id.prgTaskList);
            tvTaskDone = itemView.findViewById(R.id.tvTaskDone);

        }
    }
}
