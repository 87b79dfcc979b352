/*
 * Wraps the fragment_dialog_exit layout in an object whose final fields point at its root and nine
 * looked-up children. inflate creates the tree detached, attaches it to the parent only on
 * request, then calls bind. bind finds the children in a fixed order and fails fast with the name
 * of the first missing ID.
 */
package com.m4.watchfaces.miband4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.m4.watchfaces.miband4.R;

public final class ExitDialogBinding {
  private final ConstraintLayout rootView;

  public final Button noButton;

  public final Button yesButton;

  /**
   * Same object as rootView, obtained by casting the root rather than by lookup.
   */
  public final ConstraintLayout container;

  public final View fakeBottom;

  public final View fakeTop;

  /**
   * Found under R.id.ivBgDialog and typed as a plain View.
   */
  public final View background;

  public final TextView exitMessage;

  public final TextView rateMessage;

  public final TextView exitNote;

  public final View dottedLine;

  private ExitDialogBinding(ConstraintLayout rootView, Button noButton,
      Button yesButton, ConstraintLayout container, View fakeBottom,
      View fakeTop, View background, TextView exitMessage,
      TextView rateMessage, TextView exitNote, View dottedLine) {
    this.rootView = rootView;
    this.noButton = noButton;
    this.yesButton = yesButton;
    this.container = container;
    this.fakeBottom = fakeBottom;
    this.fakeTop = fakeTop;
    this.background = background;
    this.exitMessage = exitMessage;
    this.rateMessage = rateMessage;
    this.exitNote = exitNote;
    this.dottedLine = dottedLine;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ExitDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind sees this root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExitDialogBinding bind(View rootView) {
    int id;
    // Each lookup first stores its ID in id, so breaking out of this block leaves the failing ID
    // for the exception below.
    missingId: {
      id = R.id.btnNo;
      Button noButton = rootView.findViewById(id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.btnYes;
      Button yesButton = rootView.findViewById(id);
      if (yesButton == null) {
        break missingId;
      }

      // The cast follows the two button lookups, so a missing btnNo or btnYes is reported before a
      // non-ConstraintLayout root would throw ClassCastException.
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

      id = R.id.tvMessageExit;
      TextView exitMessage = rootView.findViewById(id);
      if (exitMessage == null) {
        break missingId;
      }

      id = R.id.tvMessageRate;
      TextView rateMessage = rootView.findViewById(id);
      if (rateMessage == null) {
        break missingId;
      }

      id = R.id.tvNoteExit;
      TextView exitNote = rootView.findViewById(id);
      if (exitNote == null) {
        break missingId;
      }

      id = R.id.vDotted;
      View dottedLine = rootView.findViewById(id);
      if (dottedLine == null) {
        break missingId;
      }

      return new ExitDialogBinding((ConstraintLayout) rootView, noButton, yesButton, container,
          fakeBottom, fakeTop, background, exitMessage, rateMessage, exitNote, dottedLine);
    }
    // If only vDotted is absent, all eight earlier lookups pass, id equals R.id.vDotted, and the
    // exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
