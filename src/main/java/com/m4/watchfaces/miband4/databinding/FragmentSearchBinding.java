/*
 * Binds the search screen's input field, back icon, loading bar, result list, message text and
 * header to final fields. inflate builds R.layout.fragment_search and passes the root to bind.
 * bind casts the root to ConstraintLayout, looks up the six children in declaration order and
 * builds the binding only once all are found. A missing child stops the lookups and raises a
 * NullPointerException carrying that child's resource name.
 */
package com.m4.watchfaces.miband4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.R;

public final class FragmentSearchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as the private rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView messageText;

  /**
   * Found by vHeader and typed only as View, so only View methods are available without a cast.
   */
  @NonNull
  public final View header;

  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull EditText searchInput, @NonNull ImageView backIcon,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull TextView messageText, @NonNull View header) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.searchInput = searchInput;
    this.backIcon = backIcon;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.messageText = messageText;
    this.header = header;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to the parent only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup; a root of a different type throws ClassCastException
      // instead of the missing-id error.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.etSearch;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvFragment;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.vHeader;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      return new FragmentSearchBinding((ConstraintLayout) rootView, constraintLayout, searchInput,
          backIcon, progressBar, recyclerView, messageText, header);
    }
    // After a break, id is the lookup that failed; with etSearch absent, no further ids are tried
    // and the message names etSearch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
