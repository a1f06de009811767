// Part of the stand-in for com.androidadvance.topsnackbar (the TSnackbar library, not served by the registry): the
// library's resource ids that the app names. The id is the app's own snackbar_text (from the Material library), the
// id of the text view in TSnackbar's view.
package com.androidadvance.topsnackbar;

public final class R {
    private R() {}

    public static final class id {
        public static final int snackbar_text = com.obnovo.menu.R.id.snackbar_text;

        private id() {}
    }
}
