/*
 * An ActionbarUser with the up button hidden. After the parent binds its views, initViews hides
 * the up wrapper and sets the profile view's click listener.
 */
package com.miladex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ActionbarMe extends ActionbarUser {

    public ActionbarMe(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public ActionbarMe(Context paramContext) {
        this(paramContext, null);
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    @Override
    protected void initViews() {
        // Must run first, since upWrapper and userProfile stay null until the parent binds them.
        super.initViews();

        setUpButtonVis(View.GONE);
        userProfile.setOnClickListener(emptyClickListener);

    }

}
