/*
 * Stand-in for org.lucasr.twowayview.ItemClickSupport of the twoway-view library (not on any
 * registry): item click and long-click listeners for a RecyclerView. Each child view gets click
 * handlers when it is attached, and they report the child's adapter position and item id.
 */
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ItemClickSupport {

    /**
     * One support per RecyclerView, so addTo twice gives the same object. Weak keys let a
     * destroyed view go.
     */
    private static final Map<RecyclerView, ItemClickSupport> sSupports = new WeakHashMap<>();

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecyclerView parent = (RecyclerView) view.getParent();
            int position = parent.getChildAdapterPosition(view);
            // A child that is being removed has no position any more.
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(parent, view, position, parent.getChildItemId(view));
            }
        }
    };

    private final View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            RecyclerView parent = (RecyclerView) view.getParent();
            int position = parent.getChildAdapterPosition(view);
            if (mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                return mOnItemLongClickListener.onItemLongClick(parent, view, position,
                        parent.getChildItemId(view));
            }
            return false;
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mClickListener);
                view.setOnLongClickListener(mLongClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = sSupports.get(recyclerView);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
            sSupports.put(recyclerView, support);
        }
        return support;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        /**
         * Returns true when the long press is consumed.
         */
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }
}
