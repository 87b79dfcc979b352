/*
 * Gives typed access to the root and fifteen children of the fragment_download_data_and_open_app
 * layout. inflate builds the tree without attaching it, adds it to the parent if asked, and hands
 * the root to bind. bind looks up each child by ID in a fixed order, stops at the first one
 * missing and throws with its resource name. It builds the binding only when every lookup
 * succeeds.
 */
package com.m4.watchfaces.miband4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.R;

public final class DownloadDataBinding {
  private final ConstraintLayout rootView;

  public final Button downloadButton;

  public final Button tutorialButton;

  /**
   * Same object as rootView; it comes from casting the root, not from an ID lookup.
   */
  public final ConstraintLayout container;

  public final ImageView backButton;

  /**
   * Found under R.id.ivBgControl and typed as a plain View, so only View methods are reachable
   * without a cast.
   */
  public final View controlBackground;

  /**
   * Found under R.id.ivBgImg, also typed as a plain View.
   */
  public final View background;

  public final ImageView bookmarkIcon;

  public final ImageView currentThumb;

  public final ProgressBar loadingBar;

  public final RecyclerView languageList;

  public final TextView author;

  public final TextView description;

  public final TextView headerTitle;

  public final TextView languageLabel;

  /**
   * Found under R.id.vBgLanguage.
   */
  public final View languageBackground;

  public final View header;

  private DownloadDataBinding(ConstraintLayout rootView, Button downloadButton,
      Button tutorialButton, ConstraintLayout container,
      ImageView backButton, View controlBackground, View background,
      ImageView bookmarkIcon, ImageView currentThumb,
      ProgressBar loadingBar, RecyclerView languageList,
      TextView author, TextView description, TextView headerTitle,
      TextView languageLabel, View languageBackground, View header) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.tutorialButton = tutorialButton;
    this.container = container;
    this.backButton = backButton;
    this.controlBackground = controlBackground;
    this.background = background;
    this.bookmarkIcon = bookmarkIcon;
    this.currentThumb = currentThumb;
    this.loadingBar = loadingBar;
    this.languageList = languageList;
    this.author = author;
    this.description = description;
    this.headerTitle = headerTitle;
    this.languageLabel = languageLabel;
    this.languageBackground = languageBackground;
    this.header = header;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DownloadDataBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind runs on the new root; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_download_data_and_open_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DownloadDataBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so on a break it still holds the ID that came back
    // null.
    missingId: {
      id = R.id.btnDownload;
      Button downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.btnTutorial;
      Button tutorialButton = rootView.findViewById(id);
      if (tutorialButton == null) {
        break missingId;
      }

      // This cast comes after the two button lookups, so a missing btnDownload or btnTutorial is
      // reported before a wrong root type could throw ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ivBack;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivBgControl;
      View controlBackground = rootView.findViewById(id);
      if (controlBackground == null) {
        break missingId;
      }

      id = R.id.ivBgImg;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.ivIcBookmark;
      ImageView bookmarkIcon = rootView.findViewById(id);
      if (bookmarkIcon == null) {
        break missingId;
      }

      id = R.id.ivThumbCurrent;
      ImageView currentThumb = rootView.findViewById(id);
      if (currentThumb == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.rvLanguage;
      RecyclerView languageList = rootView.findViewById(id);
      if (languageList == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView languageLabel = rootView.findViewById(id);
      if (languageLabel == null) {
        break missingId;
      }

      id = R.id.vBgLanguage;
      View languageBackground = rootView.findViewById(id);
      if (languageBackground == null) {
        break missingId;
      }

      id = R.id.vHeader;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      // rootView and container both receive the same ConstraintLayout.
      return new DownloadDataBinding((ConstraintLayout) rootView, downloadButton, tutorialButton,
          container, backButton, controlBackground, background, bookmarkIcon, currentThumb,
          loadingBar, languageList, author, description, headerTitle, languageLabel,
          languageBackground, header);
    }
    // If, say, tvAuthor is absent, the nine lookups before it succeed, id equals R.id.tvAuthor,
    // and the message names that resource in package:id/tvAuthor form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
