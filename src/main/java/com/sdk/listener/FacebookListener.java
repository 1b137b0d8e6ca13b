/*
 * Result callback for a Facebook share: code, ids and post id.
 */
package com.sdk.listener;

import java.util.List;

public interface FacebookListener {
    void onSuccess(int responseCode, List<String> IdList, String InviteID);
    void onFailed(int responseCode, String msg);
}
