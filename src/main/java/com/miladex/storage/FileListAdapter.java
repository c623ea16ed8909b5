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

public class FileListAdapter extends RecyclerView.a {

    protected List<String> items = new ArrayList<>();
    protected final Context context;
    protected final RecyclerView recyclerView;
    protected final CloudFileListBaseFragment fragment;
    protected ItemClickListener listener;
    protected RecordingManager dataManager = RecordingManager.getInstance();
    protected final String rootPath;

    public FileListAdapter(Context context, RecyclerView recyclerView, CloudFileListBaseFragment fragment, String rootPath) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.fragment = fragment;
        this.rootPath = rootPath;
    }

    @Override
    public void a(RecyclerView.u viewHolder, int position) {
        bindViewHolder((ClickableViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.u b(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public ClickableViewHolder createViewHolder(ViewGroup parent, final int viewType) {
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
    public int a() {
        return items.size() + 1;
    }

    public String getItem(int position) {
        return position >= 0 && position < a() - 1 ? items.get(position) : null;
    }

    @Override
    public int b(int position) {
        if (position == a() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    public void addItem(String f) {
        items.add(0, f);
        d(0);
    }

    public void removeItem(String f) {
        removeItemAt(items.indexOf(f));
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) this.items = new ArrayList<>(items);
        e();
    }

    public void removeItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            e(index);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public static class ClickableViewHolder extends RecyclerView.u implements View.OnClickListener, View.OnLongClickListener {

        public ItemClickListener listener;

        public ClickableViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(e(), v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return listener == null ? false : listener.onItemLongClick(e(), v);
        }
    }

    public static class SelectableViewHolder extends ClickableViewHolder {

        public final FrameLayout maskLayout;
        public final ImageView checkedIcon;

        public SelectableViewHolder(View itemView, ItemClickListener listener) {
            super(itemView, listener);
            maskLayout = (FrameLayout) itemView.findViewById(R.id.mask);
            checkedIcon = (ImageView) itemView.findViewById(R.id.checked);
        }
    }

    public static class FooterViewHolder extends ClickableViewHolder {

        public FooterViewHolder(View itemView, ItemClickListener listener) {
            super(itemView, listener);
        }
    }
}
