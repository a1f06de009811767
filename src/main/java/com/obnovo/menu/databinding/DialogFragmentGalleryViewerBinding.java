/*
 * Binds the dialog_fragment_gallery_viewer layout, holding its ConstraintLayout root together with
 * the iv_close ImageView and the pager_of_photos ViewPager2. Both inflate overloads end in bind,
 * which finds the two children by id and builds the binding only when both exist. Otherwise bind
 * throws a NullPointerException that names the first child it could not find.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obnovo.menu.R;

public final class DialogFragmentGalleryViewerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ViewPager2 pagerOfPhotos;

  /**
   * The constructor stores the views without checks. bind is the path that ensures both children
   * were found.
   */
  public DialogFragmentGalleryViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ViewPager2 pagerOfPhotos) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.pagerOfPhotos = pagerOfPhotos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentGalleryViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentGalleryViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root, which bind needs. With true,
    // LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_fragment_gallery_viewer, parent, false);
    // This branch calls addView on the parent, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentGalleryViewerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // iv_close is checked before pager_of_photos. If both are missing, the exception names
      // iv_close.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.pager_of_photos;
      ViewPager2 pagerOfPhotos = ViewBindings.findChildViewById(rootView, id);
      if (pagerOfPhotos == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a root of any other type throws
      // ClassCastException here.
      return new DialogFragmentGalleryViewerBinding((ConstraintLayout) rootView, ivClose,
          pagerOfPhotos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
