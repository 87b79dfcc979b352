/*
 * Binds the views of the fragment_history layout into final fields. inflate builds the tree
 * detached, adds it to the parent only if asked, and passes the root to bind. bind checks six
 * children in a fixed order and throws with the resource name of the first one it cannot find.
 */
package com.m4.watchfaces.miband4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.R;

public final class HistoryFragmentBinding {
  private final ConstraintLayout rootView;

  /**
   * Same object as the root, set by casting rootView.
   */
  public final ConstraintLayout container;

  public final ImageView backButton;

  /**
   * Looked up under R.id.ivDeleteALl.
   */
  public final ImageView deleteAllButton;

  public final RecyclerView recyclerView;

  public final TextView headerTitle;

  public final TextView message;

  public final View header;

  private HistoryFragmentBinding(ConstraintLayout rootView,
      ConstraintLayout container, ImageView backButton,
      ImageView deleteAllButton, RecyclerView recyclerView,
      TextView headerTitle, TextView message, View header) {
    this.rootView = rootView;
    this.container = container;
    this.backButton = backButton;
    this.deleteAllButton = deleteAllButton;
    this.recyclerView = recyclerView;
    this.headerTitle = headerTitle;
    this.message = message;
    this.header = header;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static HistoryFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind sees the new root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HistoryFragmentBinding bind(View rootView) {
    int id;
    // id holds the ID of the latest lookup, so a break carries the failing ID to the error
    // message.
    missingId: {
      // The cast runs before any lookup, so a wrong root type throws ClassCastException rather
      // than the missing-ID error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ivBack;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivDeleteALl;
      ImageView deleteAllButton = rootView.findViewById(id);
      if (deleteAllButton == null) {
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

      id = R.id.tvMessage;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.vHeader;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      return new HistoryFragmentBinding((ConstraintLayout) rootView, container, backButton,
          deleteAllButton, recyclerView, headerTitle, message, header);
    }
    // E.g. a layout without tvMessage gets past ivBack, ivDeleteALl, rvFragment and tvHeaderTitle,
    // then breaks here with id equal to R.id.tvMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
