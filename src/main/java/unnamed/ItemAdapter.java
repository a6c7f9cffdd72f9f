package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows are ItemViewHolders.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
}
