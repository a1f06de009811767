/*
 * Receives a matched deep link and its path id, or a null link and an empty id on fallback.
 */
package com.obnovo.menu.ui.main.deeplink;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@FunctionalInterface
public interface DeepLinkCatchListener {

    void OnCatch(@Nullable Uri uri, @NonNull String id);
}
