/*
 * Binds a list of Project objects to card rows in a RecyclerView: onCreateViewHolder inflates the
 * projects_list layout, each holder looks up its views once, and onBindViewHolder fills them for
 * one position. A project whose archive value is below 100 is shown as in progress, with due date,
 * remaining days and job counts. Any other value is shown as finished, with its finish date and a
 * complete label. refreshList swaps the whole backing list and redraws every row, and getItemCount
 * reads whatever list is current.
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

class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectsViewHolder> {
    private Context mContext;
    /**
     * Holds the reference passed in; rows reflect this list until refreshList replaces it.
     */
    private List<Project> projectsList;

    ProjectAdapter(Context context, List<Project> projectsList) {
        this.mContext = context;
        this.projectsList = projectsList;
    }

    @Override
    public ProjectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.projects_list, parent, false);
        return new ProjectsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProjectsViewHolder holder, int position) {
        // Position indexes the current list directly, so it must stay within getItemCount.
        Project projects = projectsList.get(position);
        Resources res=mContext.getResources();

        String get_start_date=projects.getStart_date();
        holder.tvStartDate.setText(res.getString(R.string.start_date, OperationDate.formatDate(get_start_date,"MMM dd,yyyy")));


        // archive is the completion percentage also drawn in the progress bar below; 100 or more
        // counts as finished.
        if(projects.getArchive()<100){
            String get_due_date=projects.getDue_date();
            String get_dayRemain=projects.getReset_days();
            // A stored value of "-1" marks an overdue project and is shown as zero remaining days.
            // The red background check further down still reads the raw "-1", so overdue rows are
            // tinted even though they show 0.
            if(get_dayRemain.equalsIgnoreCase("-1")){
                get_dayRemain="0";
            }
            holder.tvDueDate.setText(res.getString(R.string.due_date, OperationDate.formatDate(get_due_date,"MMM dd,yyyy")));
            holder.imStatePro.setImageResource(R.drawable.filter_project_in);
            holder.tvRestDays.setText(res.getString(R.string.rest_days, get_dayRemain));
            holder.tvTodayTarget.setText(res.getString(R.string.today_s_target,projects.getTotal_jobs(),projects.getRemain_jobs()));
            // Copies the rest-days colour back because holders are reused; a row previously bound
            // to a finished project would otherwise keep the complete colour.
            holder.tvTodayTarget.setTextColor(holder.tvRestDays.getTextColors());
        }else{
            String get_finish_date=projects.getFinish_date();
            holder.tvDueDate.setText(res.getString(R.string.finished_date, OperationDate.formatDate(get_finish_date, "MMM dd,yyyy")));
            holder.imStatePro.setImageResource(R.drawable.filter_project_ok);
            // Cleared explicitly so a recycled holder does not keep the remaining-days text of an
            // unfinished project.
            holder.tvRestDays.setText("");
            holder.tvTodayTarget.setText(res.getString(R.string.complete));
            holder.tvTodayTarget.setTextColor(res.getColor(R.color.colorComplete));
        }

        holder.edProjectName.setText(projects.getProject_name());

        holder.prgProj.setProgress(projects.getArchive());
        holder.tvResultProg.setText(String.valueOf(projects.getArchive())+"%");

        // Tints the card only when the project is overdue and unfinished. The else branch resets
        // it to white because a recycled card may still carry the red tint.
        if(projects.getReset_days().equalsIgnoreCase("-1")&&projects.getArchive()<100){
            holder.PrCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorRed10));
        }else{
            holder.PrCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        // Runs on every bind, so scrolling a row back into view replays the 1500 ms progress
        // animation.
        ProgressBarAnimation anim = new ProgressBarAnimation(holder.prgProj);
        anim.setDuration(1500);
        anim.changeStyleProgressbar(mContext.getTheme());
        holder.prgProj.startAnimation(anim);

    }

    @Override
    public int getItemCount() {
        return projectsList.size();
    }
    /**
     * Replaces the reference instead of editing the old list, then notifyDataSetChanged rebinds
     * every visible row.
     */
    void refreshList(List<Project> mProjectsList) {
        this.projectsList = mProjectsList;
        notifyDataSetChanged();
    }
    class ProjectsViewHolder extends RecyclerView.ViewHolder {
        final CardView PrCardView;
        final TextView tvStartDate;
        final TextView tvDueDate;
        final ImageView imStatePro;
        final TextView edProjectName;
        final ProgressBar prgProj;
        final TextView tvResultProg;
        final TextView tvRestDays;
        final TextView tvTodayTarget;
        /**
         * Looks up all child views once so that onBindViewHolder does not search the layout on
         * each bind.
         */
        ProjectsViewHolder(View itemView) {
            super(itemView);
            PrCardView=itemView.findViewById(R.id.PrCardView);
            tvStartDate=itemView.findViewById(R.id.tvStartDate);
            tvDueDate=itemView.findViewById(R.id.tvDueDate);
            imStatePro=itemView.findViewById(R.id.imStatePro);
            edProjectName=itemView.findViewById(R.id.edProjectName);
            prgProj=itemView.findViewById(R.id.prgProj);
            tvResultProg=itemView.findViewById(R.id.tvResultProg);
            tvRestDays=itemView.findViewById(R.id.tvRestDays);
            tvTodayTarget=itemView.findViewById(R.id.tvTodayTarget);
        }
    }
}
