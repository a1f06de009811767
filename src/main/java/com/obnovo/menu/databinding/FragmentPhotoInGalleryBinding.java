/*
 * Binds a layout whose root is itself a TouchImageView, so rootView and ivPhoto are one object.
 * inflate builds the tree and passes it to bind, which casts the root; getRoot returns that same
 * view.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.custom.components.touchimageview.TouchImageView;

public final class FragmentPhotoInGalleryBinding implements ViewBinding {
  @NonNull
  public final TouchImageView rootView;

  @NonNull
  public final TouchImageView ivPhoto;

  public FragmentPhotoInGalleryBinding(@NonNull TouchImageView rootView,
      @NonNull TouchImageView ivPhoto) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
  }

  @Override
  @NonNull
  public TouchImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoInGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout params but returns the inflated view, not
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_photo_in_gallery, parent, false);
    // If attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoInGalleryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    TouchImageView ivPhoto = (TouchImageView) rootView;

    return new FragmentPhotoInGalleryBinding((TouchImageView) rootView, ivPhoto);
  }
}
