package com.miladex.storage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.trackview.findphone.R;

import com.miladex.base.RecordingManager;
import com.miladex.main.view.FooterView;
import com.miladex.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {

    protected List<String> items = new ArrayList<>();
    protected final Context context;
    protected final RecyclerView recyclerView;
    protected final CloudFileListBaseFragment fragment;
    protected RecyclerItemListener listener;
    protected RecordingManager dataManager = RecordingManager.getInstance();
    protected final String rootPath;

    public FileListAdapter(Context context, RecyclerView recyclerView, CloudFileListBaseFragment fragment, String rootPath) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.fragment = fragment;
        this.rootPath = rootPath;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ClickableViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ClickableViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        View v;
        ClickableViewHolder vh = null;

        switch (viewType) {
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.list_card_recording, parent, false);

                vh = createRecordingViewHolder(v);
                break;
            case 2:
                FooterView footerView = new FooterView(context);
                vh = new FooterViewHolder(footerView, null);
                break;
        }
        return vh;
    }

    protected RecordingViewHolder createRecordingViewHolder(View v) {
        return new RecordingViewHolder(v, listener);
    }

    public void bindViewHolder(ClickableViewHolder viewHolder, int position) {
        if (viewHolder instanceof RecordingViewHolder) {
            bindRecordingViewHolder((RecordingViewHolder) viewHolder, position);
        }
    }

    private void bindRecordingViewHolder(final RecordingViewHolder holder, final int position) {
        bindItemState(holder, position);
        holder.bind(context, getItem(position));
    }

    protected void bindItemState(SelectableViewHolder holder, final int position) {
        boolean hasSelectedItem = fragment.isSelectionMode();
        ViewUtils.setVisible(holder.maskLayout, hasSelectedItem);
        if (hasSelectedItem) {
            if (fragment.isItemSelected(position)) {
                holder.checkedIcon.setImageResource(R.drawable.ic_check_green);
                holder.maskLayout.setBackgroundResource(R.color.window_overlay_light);
            } else {
                holder.checkedIcon.setImageResource(R.drawable.ic_check_white);
                holder.maskLayout.setBackgroundResource(0);
            }
        }
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    // One extra row for the footer
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    public String getItem(int position) {
        return position >= 0 && position < getItemCount() - 1 ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    public void addItem(String f) {
        items.add(0, f);
        notifyItemInserted(0);
    }

    public void removeItem(String f) {
        removeItemAt(items.indexOf(f));
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void removeItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Redraws count rows from start, so they show the current selection and transfer states.
     */
    public void updateItemRange(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Recording counts changed: every data row is bound again, which reads its count afresh.
     */
    public void refreshCounts() {
        notifyItemRangeChanged(0, getDataCount());
    }

    public void setListener(RecyclerItemListener listener) {
        this.listener = listener;
    }

    public static class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public RecyclerItemListener listener;

        public ClickableViewHolder(View itemView, RecyclerItemListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition(), v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return listener == null ? false : listener.onItemLongClick(getAdapterPosition(), v);
        }
    }

    public static class SelectableViewHolder extends ClickableViewHolder {

        public final FrameLayout maskLayout;
        public final ImageView checkedIcon;

        public SelectableViewHolder(View itemView, RecyclerItemListener listener) {
            super(itemView, listener);
            maskLayout = (FrameLayout) itemView.findViewById(R.id.mask);
            checkedIcon = (ImageView) itemView.findViewById(R.id.checked);
        }
    }

    public static class FooterViewHolder extends ClickableViewHolder {

        public FooterViewHolder(View itemView, RecyclerItemListener listener) {
            super(itemView, listener);
        }
    }
}
