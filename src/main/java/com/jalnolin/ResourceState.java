/*
 * An immutable pair of a Context and a resource id, both fixed at construction and read as public
 * final fields.
 */
package com.jalnolin;

import android.content.Context;

/** A resource an attribute points at (TypedArrayUtils.createTintInfo): the context and its id. */
public class ResourceState {
    public final Context context;
    public final int resId;

    public ResourceState(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
