/*
 * Backs a RecyclerView of KeyItem images with single selection. onCreateViewHolder builds each
 * cell in code and wires its click to select. select clears every item's flag, flags the tapped
 * one, stores its image resource id in shared preferences and redraws all cells. onBindViewHolder
 * then paints only the flagged cell's background. The item list is held by reference, so the
 * selection state lives in the KeyItem objects themselves.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.KeyItem;

/**
 * Grid cells of key images. A tap saves the cell's drawable id under "item" in "MYPREF" (the value
 * KeyFragment reads back) and moves the selection mark to that cell.
 */
public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyHolder> {
    private static final int SELECTED_COLOR = 0xFFE91E63;
    private final List<KeyItem> items;
    private final Context context;

    public KeyAdapter(List<KeyItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        KeyHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        ImageView image = new ImageView(parent.getContext());
        // Row height is 64 dp in pixels; at density 2.0 that is 128 px, and the 6 dp padding below
        // becomes 12 px.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (64 * density)));
        int pad = (int) (6 * density);
        image.setPadding(pad, pad, pad, pad);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final KeyHolder holder = new KeyHolder(image);
        // The position is looked up at click time because one holder is rebound to different rows
        // as the list scrolls.
        image.setOnClickListener(v -> select(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(KeyHolder holder, int position) {
        KeyItem item = items.get(position);
        holder.image.setImageResource(item.getImage());
        holder.image.setBackgroundColor(item.isSelected() ? SELECTED_COLOR : 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void select(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (KeyItem item : items) {
            item.setSelected(false);
        }
        items.get(position).setSelected(true);
        context.getSharedPreferences("MYPREF", Context.MODE_PRIVATE).edit()
                .putInt("item", items.get(position).getImage()).apply();
        notifyDataSetChanged();
    }
}
