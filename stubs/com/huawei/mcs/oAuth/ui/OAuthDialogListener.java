// Stand-in for the MCS SDK login page callback (com.huawei.mcs.oAuth.ui.OAuthDialogListener); the
// SDK is not served by any registry.
package com.huawei.mcs.oAuth.ui;

import android.os.Bundle;

/**
 * Outcome of the OAuth login page.
 */
public interface OAuthDialogListener {
    void onSuccess(String authorizationCode);

    /** errorInfo holds "error_code" and "error_description", or is null when unknown. */
    void onFail(Bundle errorInfo);

    void onCancel();
}
