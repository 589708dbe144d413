package com.fenrorel.android.gms.wearable;

import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Play services' DataItemBuffer under its short name: the data items a query found,
 * with the query's status in b; f_() is release().
 */
public class i implements Result, Iterable<g> {
    public final Status b;
    private List<g> items;

    public i(Status status, List<? extends g> items) {
        this.b = status;
        this.items = new ArrayList<g>(items);
    }

    @Override
    public Status getStatus() {
        return b;
    }

    @Override
    public Iterator<g> iterator() {
        if (items == null) {
            throw new IllegalStateException("Buffer was released");
        }
        return items.iterator();
    }

    public void f_() {
        items = null;
    }
}
