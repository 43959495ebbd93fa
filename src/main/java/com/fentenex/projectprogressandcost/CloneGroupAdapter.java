/*
 * Binds the project list to rows that show each name, a status icon and a background that turns
 * green for the project flagged as selected. The list is the caller's own instance, so selection
 * flags set by the activity appear once refreshList redraws the rows.
 */
package com.fentenex.projectprogressandcost;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CloneGroupAdapter extends RecyclerView.Adapter<CloneGroupAdapter.GroupViewHolder> {
    private Context mContext;
    private List<Project> mProjects;

    CloneGroupAdapter(Context context, List<Project> projectList) {
        mContext = context;
        mProjects = projectList;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.clone_list_project, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        Project projectItem = mProjects.get(position);

        holder.SelectionProject.setText(projectItem.getProject_name());
        // Archive values under 100 get the filter_project_in icon; 100 and above get
        // filter_project_ok.
        if (projectItem.getArchive() < 100) {
            holder.imStatePro1.setImageResource(R.drawable.filter_project_in);
        } else {
            holder.imStatePro1.setImageResource(R.drawable.filter_project_ok);
        }
        // The colour is set in both branches because rows are recycled; a reused row would
        // otherwise keep an earlier row's highlight.
        if (projectItem.isSelectedProject()) {
            holder.cloneVcardLY.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_green_light));
        } else {
            holder.cloneVcardLY.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    public int getItemCount() {
        return mProjects.size();
    }

    /**
     * Swaps in the given list and redraws every row, since the caller does not say which rows
     * changed.
     */
    void refreshList(List<Project> projectList) {
        mProjects = projectList;
        notifyDataSetChanged();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        final TextView SelectionProject;
        final ImageView imStatePro1;
        final CardView cloneVcardLY;

        public GroupViewHolder(View itemView) {
            super(itemView);
            SelectionProject = itemView.findViewById(R.id.SelectionProject);
            imStatePro1 = itemView.findViewById(R.id.imStatePro1);
            cloneVcardLY = itemView.findViewById(R.id.cloneVcardLY);
        }
    }
}
