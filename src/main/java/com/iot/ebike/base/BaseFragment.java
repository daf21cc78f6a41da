/*
 * Base for fragments that tie work to the view lifecycle through RxFragment and that reach the
 * network through the current session. Both helpers look the session up through SessionManager on
 * each call, so a fragment never holds a stale session reference.
 */
package com.iot.ebike.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;

import com.iot.ebike.request.services.RequestServiceManager;
import com.iot.ebike.session.Session;
import com.iot.ebike.session.SessionManager;
import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    protected Session current() {
        return SessionManager.get().current();
    }

    /**
     * Resolves current() again on every call, so requests follow whichever session is current at
     * that moment.
     */
    public RequestServiceManager request() {
        return current().request();
    }

    /**
     * Binds the views here, so a subclass's onViewCreated finds them bound after calling super.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }
}
