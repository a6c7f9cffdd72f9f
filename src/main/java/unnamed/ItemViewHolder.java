package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of an ItemAdapter.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View view) {
        super(view);
    }

    /** The row's position in the adapter. */
    public final int getItemPosition() {
        return getAdapterPosition();
    }
}
