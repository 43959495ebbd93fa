/*
 * Turns touches on a RecyclerView into item click and long-click callbacks. onInterceptTouchEvent
 * passes each event to a gesture detector. A single tap or long press looks up the child view
 * under the touch point and reports it, with its adapter position, to the listener. Exceptions
 * thrown by the listener are caught and printed, so they do not propagate out of the touch
 * handling.
 */
package com.fentenex.projectprogressandcost;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private final OnRecyclerClickListener mListener;
    private final GestureDetectorCompat mDetector;

    interface OnRecyclerClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnRecyclerClickListener listener) {
        this.mListener = listener;

        mDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                // A tap on empty space between items finds no child and is ignored.
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null) {
                    try {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a
                        // view whose item is being removed, so the listener may receive -1.
                        mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Returning true makes onInterceptTouchEvent return true for the tap, so the
                // RecyclerView takes over that event instead of the item's own child views.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null) {
                    try {
                        mListener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return mDetector != null && mDetector.onTouchEvent(e);
    }
}
