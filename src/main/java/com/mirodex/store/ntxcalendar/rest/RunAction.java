/*
 * Base for one-shot network calls. start observes the action's LiveData under a lifecycle owner,
 * runs the action and registers it with the repository as active. The first value delivered
 * unregisters the observer and the active entry, then goes to the callback together with the
 * action.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public abstract class RunAction<N extends RestRepository.NetAction<R>, R> implements Observer<R> {
    N net;
    ResultCallback cb;

    public RunAction(N n, ResultCallback cb) {
        net = n;
        this.cb = cb;
    }

    public void start(LifecycleOwner owner) {
        net.getResponse().observe(owner, this);
        net.run();
        net.getRepo().activeCall_add(net);
    }

    @Override
    public void onChanged(R r) {
        // Removing the observer here means each start delivers at most one result to the callback.
        net.getResponse().removeObserver(this);
        net.getRepo().activeCall_remove(net);
        cb.onNotifyResult(net, r);
    }

    public void cancel() {
        net.cancel();
    }

    public Object getUserObj() {
        return net.getUserObj();
    }

    public void setUserObj(Object obj) {
        net.setUserObj(obj);
    }

    public interface ResultCallback<N, R> {
        void onNotifyResult(N net, R r);
    }

}
