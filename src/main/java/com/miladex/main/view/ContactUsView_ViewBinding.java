/*
 * Wires a ContactUsView to its inflated layout. The constructor looks up each required view by id,
 * stores the radio buttons and detail layouts in the target's fields, and attaches debouncing
 * click listeners that forward to the target's handlers. The binding also keeps its own reference
 * to every view that has a listener, so unbind can detach them. unbind clears the target's fields
 * and those listeners, and may run only once per binding.
 */
package com.miladex.main.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class ContactUsView_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind relies on null to detect a second call.
     */
    private ContactUsView target;

    /**
     * Views with listeners are kept here, separately from the target's fields, because the FAQ and
     * manual buttons have no field on the target but their listeners still need removing.
     */
    private View subscriptionView;
    private View issueView;
    private View howToView;
    private View suggestionsView;
    private View othersView;

    private View faqView;
    private View manualView;

    public ContactUsView_ViewBinding(ContactUsView target, View view) {
        this.target = target;

        View subscription;
        View issue;
        View howto;
        View suggest;
        View other;

        View faq;
        View manual;

        // findRequiredView throws with this description if the id is missing from the layout. A
        // layout that drops one of these ids therefore fails at construction instead of leaving a
        // null field.
        subscription = Utils.findRequiredView(view, R.id.subscription, "field '_subscription' and method 'onRadioButtonClicked'");
        // castView checks that the found view is a RadioButton and names the field if it is not.
        target._subscription = Utils.castView(subscription, R.id.subscription, "field '_subscription'", RadioButton.class);
        subscriptionView = subscription;
        // The debouncing listener ignores a click that closely follows another, so a fast double
        // tap reaches the handler once.
        subscription.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed through so onRadioButtonClicked can switch on its id;
                // all five radio buttons share this one handler.
                target.onRadioButtonClicked(view);
            }
        });

        issue = Utils.findRequiredView(view, R.id.issue, "field '_issue' and method 'onRadioButtonClicked'");
        target._issue = Utils.castView(issue, R.id.issue, "field '_issue'", RadioButton.class);
        issueView = issue;
        issue.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRadioButtonClicked(view);
            }
        });

        howto = Utils.findRequiredView(view, R.id.how_to, "field '_howTo' and method 'onRadioButtonClicked'");
        target._howTo = Utils.castView(howto, R.id.how_to, "field '_howTo'", RadioButton.class);
        howToView = howto;
        howto.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRadioButtonClicked(view);
            }
        });

        suggest = Utils.findRequiredView(view, R.id.suggestions, "field '_suggestions' and method 'onRadioButtonClicked'");
        target._suggestions = Utils.castView(suggest, R.id.suggestions, "field '_suggestions'", RadioButton.class);
        suggestionsView = suggest;
        suggest.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRadioButtonClicked(view);
            }
        });

        other = Utils.findRequiredView(view, R.id.others, "field '_others' and method 'onRadioButtonClicked'");
        target._others = Utils.castView(other, R.id.others, "field '_others'", RadioButton.class);
        othersView = other;
        other.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRadioButtonClicked(view);
            }
        });

        // The panels and containers have no listeners, so they are only looked up and
        // type-checked.
        target._subscriptionDetails = Utils.findRequiredViewAsType(view, R.id.subscription_issues, "field '_subscriptionDetails'", LinearLayout.class);
        target._subscriptionDetailsContainer = Utils.findRequiredViewAsType(view, R.id.subscription_issues_container, "field '_subscriptionDetailsContainer'", LinearLayout.class);
        target._issueDetails = Utils.findRequiredViewAsType(view, R.id.login_issues, "field '_issueDetails'", LinearLayout.class);
        target._issueDetailsContainer = Utils.findRequiredViewAsType(view, R.id.login_issues_container, "field '_issueDetailsContainer'", LinearLayout.class);
        target._howToDetails = Utils.findRequiredViewAsType(view, R.id.how_to_details, "field '_howToDetails'", LinearLayout.class);
        target._howToDetailsContainer = Utils.findRequiredViewAsType(view, R.id.how_to_details_container, "field '_howToDetailsContainer'", LinearLayout.class);

        // The FAQ and manual buttons bind only a method, so the view is kept in this binding's own
        // field and not in the target.
        faq = Utils.findRequiredView(view, R.id.online_faq, "method 'onFaqClicked'");
        faqView = faq;
        faq.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFaqClicked(view);
            }
        });

        manual = Utils.findRequiredView(view, R.id.online_manual, "method 'onManualClicked'");
        manualView = manual;
        manual.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onManualClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        ContactUsView target = this.target;

        // Guards against a second unbind, when the listener fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the field writes; the local copy keeps the target reachable for the rest
        // of the method.
        this.target = null;

        target._subscription = null;
        target._issue = null;
        target._howTo = null;
        target._suggestions = null;
        target._others = null;

        target._subscriptionDetails = null;
        target._subscriptionDetailsContainer = null;
        target._issueDetails = null;
        target._issueDetailsContainer = null;
        target._howToDetails = null;
        target._howToDetailsContainer = null;

        // Removing each listener drops its captured reference to the target.
        subscriptionView.setOnClickListener(null);
        subscriptionView = null;

        issueView.setOnClickListener(null);
        issueView = null;

        howToView.setOnClickListener(null);
        howToView = null;

        suggestionsView.setOnClickListener(null);
        suggestionsView = null;

        othersView.setOnClickListener(null);
        othersView = null;

        faqView.setOnClickListener(null);
        faqView = null;

        manualView.setOnClickListener(null);
        manualView = null;
    }
}
