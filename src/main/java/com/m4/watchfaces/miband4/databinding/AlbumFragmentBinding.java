/*
 * Binds the views of the fragment_child_album layout into final fields. inflate builds the tree
 * detached, adds it to the parent only on request, and passes the root to bind. bind checks six
 * children in a fixed order and throws on the first one not found.
 */
package com.m4.watchfaces.miband4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.R;

public final class AlbumFragmentBinding {
  private final ConstraintLayout rootView;

  /**
   * Same object as the root; bind gets it by casting rootView, not by an ID lookup.
   */
  public final ConstraintLayout container;

  public final ImageView backButton;

  public final ImageView unfoldButton;

  public final ProgressBar loadingBar;

  public final RecyclerView recyclerView;

  public final TextView headerTitle;

  public final View header;

  private AlbumFragmentBinding(ConstraintLayout rootView,
      ConstraintLayout container, ImageView backButton,
      ImageView unfoldButton, ProgressBar loadingBar,
      RecyclerView recyclerView, TextView headerTitle, View header) {
    this.rootView = rootView;
    this.container = container;
    this.backButton = backButton;
    this.unfoldButton = unfoldButton;
    this.loadingBar = loadingBar;
    this.recyclerView = recyclerView;
    this.headerTitle = headerTitle;
    this.header = header;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AlbumFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind sees the new root; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_child_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AlbumFragmentBinding bind(View rootView) {
    int id;
    // id always holds the ID of the latest lookup, so each break carries the failing ID out to the
    // error message below.
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-ID error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ivBack;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivUnfold;
      ImageView unfoldButton = rootView.findViewById(id);
      if (unfoldButton == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.rvFragment;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.vHeader;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      return new AlbumFragmentBinding((ConstraintLayout) rootView, container, backButton,
          unfoldButton, loadingBar, recyclerView, headerTitle, header);
    }
    // Reached only by a break; e.g. if ivUnfold is missing, ivBack has already passed, id still
    // equals R.id.ivUnfold, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
