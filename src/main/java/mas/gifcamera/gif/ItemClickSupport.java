/*
 * addTo registers the object on the RecyclerView, which then sets it as the click listener of
 * every child as the child attaches. On a click it looks up that child's current adapter position
 * before calling the listener.
 */
package mas.gifcamera.gif;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives a RecyclerView item clicks: each child view, as it is attached, reports its adapter
 * position to the listener.
 */
public class ItemClickSupport implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so a recycled view reports the item it now shows. A
        // view no longer tied to an item gives NO_POSITION and is ignored.
        int position = mRecyclerView.getChildAdapterPosition(v);
        if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
            mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
        }
    }
}
