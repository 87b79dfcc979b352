/*
 * Exposes the root and nine children of the fragment_dialog_permit_the_access layout as final
 * fields. inflate creates the tree detached, attaches it to the parent only on request, and passes
 * the root to bind. bind looks the children up in a fixed order and builds the binding only when
 * all are found; otherwise it throws naming the first missing ID.
 */
package com.m4.watchfaces.miband4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.m4.watchfaces.miband4.R;

public final class PermitAccessDialogBinding {
  private final ConstraintLayout rootView;

  public final Button noButton;

  public final Button tutorialButton;

  public final Button yesButton;

  /**
   * Same object as rootView, obtained by casting the root.
   */
  public final ConstraintLayout container;

  public final View fakeBottom;

  public final View fakeTop;

  /**
   * Found under R.id.ivBgDialog and typed as a plain View.
   */
  public final View background;

  /**
   * Found under R.id.ivThumbImg.
   */
  public final ImageView thumbImage;

  public final TextView headerTitle;

  public final TextView permitNote;

  private PermitAccessDialogBinding(ConstraintLayout rootView, Button noButton,
      Button tutorialButton, Button yesButton,
      ConstraintLayout container, View fakeBottom, View fakeTop,
      View background, ImageView thumbImage, TextView headerTitle,
      TextView permitNote) {
    this.rootView = rootView;
    this.noButton = noButton;
    this.tutorialButton = tutorialButton;
    this.yesButton = yesButton;
    this.container = container;
    this.fakeBottom = fakeBottom;
    this.fakeTop = fakeTop;
    this.background = background;
    this.thumbImage = thumbImage;
    this.headerTitle = headerTitle;
    this.permitNote = permitNote;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PermitAccessDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind runs on the new root; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_dialog_permit_the_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PermitAccessDialogBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block leaves the ID that returned
    // null.
    missingId: {
      id = R.id.btnNo;
      Button noButton = rootView.findViewById(id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.btnTutorial;
      Button tutorialButton = rootView.findViewById(id);
      if (tutorialButton == null) {
        break missingId;
      }

      id = R.id.btnYes;
      Button yesButton = rootView.findViewById(id);
      if (yesButton == null) {
        break missingId;
      }

      // The cast comes after the three button lookups, so a missing btnNo, btnTutorial or btnYes
      // is reported before a wrong root type would throw ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fakeBottomV;
      View fakeBottom = rootView.findViewById(id);
      if (fakeBottom == null) {
        break missingId;
      }

      id = R.id.fakeTopV;
      View fakeTop = rootView.findViewById(id);
      if (fakeTop == null) {
        break missingId;
      }

      id = R.id.ivBgDialog;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.ivThumbImg;
      ImageView thumbImage = rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.tvNotePermit;
      TextView permitNote = rootView.findViewById(id);
      if (permitNote == null) {
        break missingId;
      }

      return new PermitAccessDialogBinding((ConstraintLayout) rootView, noButton, tutorialButton,
          yesButton, container, fakeBottom, fakeTop, background, thumbImage, headerTitle,
          permitNote);
    }
    // If, say, tvNotePermit is absent, the eight earlier lookups pass, id equals
    // R.id.tvNotePermit, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
