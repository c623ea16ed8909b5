/*
 * Binds AboutFragment's views by id and wires the terms, privacy and update rows to the fragment's
 * click handlers through debouncing listeners, which drop rapid repeat taps. Each required lookup
 * throws if the id is missing or the view has the wrong type, and the message names the field or
 * method. unbind clears every bound field and listener and may run only once per binding.
 */
package com.miladex.about;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.view.MeListItem;

public class AboutFragment_ViewBinding implements Unbinder {
    private AboutFragment target;

    /**
     * These views are kept so unbind can remove the listeners set on them.
     */
    private View termsView;
    private View privacyView;
    private View checkUpdatesView;

    public AboutFragment_ViewBinding(final AboutFragment target, View source) {
        this.target = target;

        target._logo = Utils.findRequiredView(source, R.id.logo, "field '_logo'");
        target._versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field '_versionTv'", TextView.class);

        // One lookup serves both the field and the click handler, which is why the message names
        // both.
        View view = Utils.findRequiredView(source, R.id.terms_of_service, "field '_termsOfSericeView' and method 'serviceClicked'");
        target._termsOfSericeView = Utils.castView(view, R.id.terms_of_service, "field '_termsOfSericeView'", MeListItem.class);
        termsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.serviceClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.privacy_poilcy, "field '_pricacyView' and method 'policyClicked'");
        target._pricacyView = Utils.castView(view, R.id.privacy_poilcy, "field '_pricacyView'", MeListItem.class);
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.policyClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.check_updates, "field '_checkUpdatesView' and method 'checkUpdatesClicked'");
        target._checkUpdatesView = Utils.castView(view, R.id.check_updates, "field '_checkUpdatesView'", MeListItem.class);
        checkUpdatesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkUpdatesClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AboutFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._logo = null;
        target._versionTv = null;
        target._termsOfSericeView = null;
        target._pricacyView = null;
        target._checkUpdatesView = null;
        termsView.setOnClickListener(null);
        termsView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        checkUpdatesView.setOnClickListener(null);
        checkUpdatesView = null;
    }
}
