/*
 * Binds eight views of a PhotoCommentListActivity through ButterKnife: inject looks each one up by
 * its integer ID with findRequiredView, casts it with castView and stores it in the target field
 * of the same name, and reset sets those eight fields back to null. Every lookup is required, so a
 * view that cannot be found makes inject fail instead of leaving a null field, and the quoted
 * field text only labels that failure.
 */
package com.obnovo.menu.ui.mainwall;

import android.view.View;

import butterknife.ButterKnife;

public class PhotoCommentListActivity$$ViewInjector<T extends com.obnovo.menu.ui.mainwall.PhotoCommentListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131363511, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, 2131363511, "field 'mToolbar'");
        view = finder.findRequiredView(source, 2131362862, "field 'noCommentLayout'");
        target.noCommentLayout = finder.castView(view, 2131362862, "field 'noCommentLayout'");
        view = finder.findRequiredView(source, 2131362144, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, 2131362144, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, 2131363599, "field 'tvSend'");
        target.tvSend = finder.castView(view, 2131363599, "field 'tvSend'");
        view = finder.findRequiredView(source, 2131362142, "field 'commentEditText'");
        target.commentEditText = finder.castView(view, 2131362142, "field 'commentEditText'");
        view = finder.findRequiredView(source, 2131363406, "field 'mCardView'");
        target.mCardView = finder.castView(view, 2131363406, "field 'mCardView'");
        view = finder.findRequiredView(source, 2131363407, "field 'tagRecyclerView'");
        target.tagRecyclerView = finder.castView(view, 2131363407, "field 'tagRecyclerView'");
        view = finder.findRequiredView(source, 2131363958, "field 'tvShowMessage'");
        target.tvShowMessage = finder.castView(view, 2131363958, "field 'tvShowMessage'");
    }

    /**
     * Drops only the references inject assigned, so the target stops holding these views; its
     * other fields are left as they are.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.noCommentLayout = null;
        target.mRecyclerView = null;
        target.tvSend = null;
        target.commentEditText = null;
        target.mCardView = null;
        target.tagRecyclerView = null;
        target.tvShowMessage = null;
    }
}
