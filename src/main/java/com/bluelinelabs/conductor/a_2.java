/*
 * Router bound to a host object and a container view: it exposes the host's activity and a copy of
 * the host's routers, and removes the host's request tags that match a transaction tag. The
 * transaction indexer's current index is written to and read from the saved-state bundle under one
 * key. F must be called before f or E, because both read h without a null check, while c tolerates
 * an unset host. Rebinding to a new host or container updates b and posts a rebind task to the
 * container.
 */
package com.bluelinelabs.conductor;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

import routing.RouterHost;
import routing.TransactionIndexer;
import tasks.RouterRebindTask;

/**
 * Router whose host is tied to an Activity; keeps track of the host and its container.
 */
public final class a_2 extends f_2 {

    /**
     * Saved by A and restored by z under the same bundle key, so the current index survives state
     * restoration.
     */
    private final TransactionIndexer transactionIndexer = new TransactionIndexer();

    public RouterHost h;

    @Override
    public final TransactionIndexer g() {
        return transactionIndexer;
    }

    @Override
    public final f_2 e() {
        return this;
    }

    @Override
    public final Activity c() {
        return h != null ? h.activity : null;
    }

    @Override
    public final ArrayList f() {
        // A fresh list is returned, so callers can add or remove entries without changing the
        // host's router map.
        return new ArrayList<>(h.routers.values());
    }

    @Override
    public final void o() {
        super.o();
    }

    @Override
    public final void E(String transactionTag) {
        RouterHost host = this.h;
        int index = host.requestTags.size();
        // Walks from the last index down, so removeAt never shifts an entry that has not been
        // checked yet; for example, with 3 tags, removing index 2 leaves indices 0 and 1 in place.
        while (--index >= 0) {
            SparseArray<String> requestTags = host.requestTags;
            // Calling equals on transactionTag means a null stored tag simply fails to match, but
            // transactionTag itself must be non-null.
            if (transactionTag.equals(requestTags.get(requestTags.keyAt(index)))) {
                host.requestTags.removeAt(index);
            }
        }
    }

    @Override
    public final void j(Activity activity) {
        super.j(activity);
        h = null;
    }

    @Override
    public final void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);
        // getInt yields 0 when the key is missing from the bundle.
        transactionIndexer.currentIndex = savedInstanceState.getInt("TransactionIndexer.currentIndex");
    }

    @Override
    public final void A(Bundle outState) {
        super.A(outState);
        outState.putInt("TransactionIndexer.currentIndex", transactionIndexer.currentIndex);
    }

    public final void F(RouterHost transactionHost, ChangeHandlerFrameLayout container) {
        // Nothing happens if both the host and the container are already the ones bound.
        if (this.h != transactionHost || this.g != container) {
            ViewGroup previousContainer = this.g;
            if (previousContainer instanceof d_2.d_3) {
                b.remove((d_2.d_3) previousContainer);
            }
            // The contains check stops the same container from being added to b twice.
            if (!b.contains(container)) {
                b.add(container);
            }

            this.h = transactionHost;
            this.g = container;

            // The rebind task runs later from the container's message queue, after h and g already
            // point at the new host and container.
            container.post(new RouterRebindTask(this));
        }
    }

}
