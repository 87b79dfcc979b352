/*
 * Binds the menu layout's close icon and four text views to final fields. inflate builds
 * R.layout.fragment_menu and passes its root to bind. bind requires the root to be a
 * ConstraintLayout, looks up each child by id in order, and throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.m4.watchfaces.miband4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.m4.watchfaces.miband4.R;

public final class FragmentMenuBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView feedbackText;

  @NonNull
  public final TextView historyText;

  @NonNull
  public final TextView rateUsText;

  @NonNull
  public final TextView versionText;

  private FragmentMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView closeIcon,
      @NonNull TextView feedbackText, @NonNull TextView historyText, @NonNull TextView rateUsText,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.closeIcon = closeIcon;
    this.feedbackText = feedbackText;
    this.historyText = historyText;
    this.rateUsText = rateUsText;
    this.versionText = versionText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type fails with ClassCastException rather
      // than the missing-id error.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      // The field is closeIcon but the layout id is ivCloseFragment; renaming the id in the layout
      // means changing this line too.
      id = R.id.ivCloseFragment;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView feedbackText = rootView.findViewById(id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.tvHistory;
      TextView historyText = rootView.findViewById(id);
      if (historyText == null) {
        break missingId;
      }

      id = R.id.tvRateUs;
      TextView rateUsText = rootView.findViewById(id);
      if (rateUsText == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      return new FragmentMenuBinding((ConstraintLayout) rootView, constraintLayout, closeIcon,
          feedbackText, historyText, rateUsText, versionText);
    }
    // Reached only through a break; id still holds the failed lookup, for example R.id.tvHistory
    // if that view is absent, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
