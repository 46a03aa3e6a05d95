/*
 * Abstract base that hands a fragment and log tag to its parent, then rejects a null fragment.
 */
package com.jalnolin;

import androidx.fragment.app.Fragment;

public abstract class FragmentBridge extends FragmentRequestBase {

    public FragmentBridge(Fragment fragment, String _workflowLogCat) {
        super(fragment, _workflowLogCat);

        Validations.checkNotNull(fragment, "fragment");
    }

}
