/*
 * Names four raw keystore resource ids so code can open them by field; keystoreV1 and
 * keystoreV1Alt are separate resources.
 */
package com.jalnolin;

import com.jalnolin.ucombook.R;

/** Raw resources: the bank's keystores (placeholders here; SyncActivity catches a failed load). */
public final class RawRes {
    public static final int keystoreV1 = R.raw.keystore_v1;
    public static final int keystoreV1Alt = R.raw.keystore_v1_alt;
    public static final int keystoreV2 = R.raw.keystore_v2;
    public static final int keystoreV3 = R.raw.keystore_v3;

    private RawRes() {
    }
}
