/*
 * Fills the debug screen's RecyclerView with the fixed list of debug action labels. ButterKnife
 * binds the view in onViewCreated. The adapter is then attached and given the label list. The
 * labels must match the case strings in DebugAdapter exactly, because taps are matched by text.
 */
package com.miladex.debug;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.BaseFragment;
import com.miladex.base.VFragmentActivity;

import java.util.ArrayList;

public class DebugOptionFragment extends BaseFragment {
    @BindView(R.id.recyclerView) RecyclerView _recyclerView;

    DebugAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before onViewCreated for the same fragment.
        layoutResId = R.layout.fragment_debug;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Reuses an existing adapter if this fragment instance creates its view again, so only the
        // view side is rebuilt.
        if (adapter == null) {
            adapter = new DebugAdapter((VFragmentActivity) getActivity());
        }
        _recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        _recyclerView.setAdapter(adapter);

        // The order here is the order of the rows on screen.
        ArrayList<String> items = new ArrayList<>();
        items.add("Test1");
        items.add("Test2");
        items.add("Start Watch");
        items.add("Device Info");
        items.add("List GDrive Config Files");
        items.add("Remove GDrive Config Files");
        items.add("Add Data to MessageDelay DB");
        items.add("Show Data Size of MessageDelay DB");
        items.add("Remove MessageDelay timeout data");
        items.add("Clear MessageDelay");
        items.add("Clear Notify");

        adapter.setItems(items);
    }
}
