/*
 * Holds typed references to the views of the activity_main layout. inflate builds the view tree
 * without attaching it, adds it to the parent only on request, and passes the root to bind. bind
 * looks up each required child by ID, and either returns a binding holding all of them or throws
 * naming the first ID not found.
 */
package com.m4.watchfaces.miband4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.m4.watchfaces.miband4.R;

public final class ActivityMainBinding {
  private final ConstraintLayout rootView;

  /**
   * Looked up under R.id.adContainerView.
   */
  public final FrameLayout adContainer;

  public final FrameLayout frameLayoutContain;

  /**
   * Looked up under R.id.ivBgActivity.
   */
  public final ImageView bgImage;

  public final FragmentContainerView navMainFragment;

  private ActivityMainBinding(ConstraintLayout rootView, FrameLayout adContainer,
      FrameLayout frameLayoutContain, ImageView bgImage,
      FragmentContainerView navMainFragment) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.frameLayoutContain = frameLayoutContain;
    this.bgImage = bgImage;
    this.navMainFragment = navMainFragment;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating detached and calling addView separately lets bind run on the new root itself; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves the block with the ID that came back
    // null, ready for the error message.
    missingId: {
      id = R.id.adContainerView;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.frameLayoutContain;
      FrameLayout frameLayoutContain = rootView.findViewById(id);
      if (frameLayoutContain == null) {
        break missingId;
      }

      id = R.id.ivBgActivity;
      ImageView bgImage = rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.nav_main_fragment;
      FragmentContainerView navMainFragment = rootView.findViewById(id);
      if (navMainFragment == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; it runs only after all four
      // children are found.
      return new ActivityMainBinding((ConstraintLayout) rootView, adContainer, frameLayoutContain,
          bgImage, navMainFragment);
    }
    // For example, if ivBgActivity is absent, id equals R.id.ivBgActivity here and the message
    // ends with its name in package:id/ivBgActivity form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
