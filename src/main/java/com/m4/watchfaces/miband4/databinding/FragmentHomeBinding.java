/*
 * Holds direct references to the views of the home layout so callers can reach them without
 * repeated lookups. inflate builds the layout from R.layout.fragment_home, optionally adds it to a
 * parent, and hands the root to bind. bind finds each required child by id and either returns a
 * fully populated binding or throws. Every public view field is final and set once in the private
 * constructor, so a binding never holds a partial set of views. The root must be a
 * CoordinatorLayout, and the same object is exposed both by getRoot and by the coordinatorLayout
 * field.
 */
package com.m4.watchfaces.miband4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.m4.watchfaces.miband4.R;

public final class FragmentHomeBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * Same object as coordinatorLayout; kept private and exposed through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Found by the id imageBgTempViewCollapsing, not by an id matching this field's name.
   */
  @NonNull
  public final ImageView imageBgTempView;

  @NonNull
  public final ImageView imageViewCollapsing;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView feedbackText;

  @NonNull
  public final TextView findInStoresText;

  @NonNull
  public final TextView newText;

  @NonNull
  public final TextView rateUsText;

  @NonNull
  public final TextView storeText;

  @NonNull
  public final TextView trendText;

  @NonNull
  public final TextView yoursText;

  @NonNull
  public final View bolderTopHeader;

  @NonNull
  public final View header;

  @NonNull
  public final ViewPager2 fragmentPager;

  /**
   * Private, so a binding can only come from bind, which has already checked that no argument is
   * null.
   */
  private FragmentHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView imageBgTempView,
      @NonNull ImageView imageViewCollapsing, @NonNull ImageView menuIcon,
      @NonNull ImageView searchIcon, @NonNull TextView feedbackText,
      @NonNull TextView findInStoresText, @NonNull TextView newText, @NonNull TextView rateUsText,
      @NonNull TextView storeText, @NonNull TextView trendText, @NonNull TextView yoursText,
      @NonNull View bolderTopHeader, @NonNull View header, @NonNull ViewPager2 fragmentPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.imageBgTempView = imageBgTempView;
    this.imageViewCollapsing = imageViewCollapsing;
    this.menuIcon = menuIcon;
    this.searchIcon = searchIcon;
    this.feedbackText = feedbackText;
    this.findInStoresText = findInStoresText;
    this.newText = newText;
    this.rateUsText = rateUsText;
    this.storeText = storeText;
    this.trendText = trendText;
    this.yoursText = yoursText;
    this.bolderTopHeader = bolderTopHeader;
    this.header = header;
    this.fragmentPager = fragmentPager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout parameters, then adds the
   * view itself when attachToParent is true; attachToParent true therefore needs a non-null
   * parent.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so when a lookup fails it still names the missing view after
    // the block is left.
    int id;
    // Each break leaves this block early and skips the return, falling through to the throw below;
    // only the first missing id in lookup order is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      // The root itself is used rather than a child lookup, so a root that is not a
      // CoordinatorLayout throws ClassCastException here before any later id is checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.imageBgTempViewCollapsing;
      ImageView imageBgTempView = rootView.findViewById(id);
      if (imageBgTempView == null) {
        break missingId;
      }

      id = R.id.imageViewCollapsing;
      ImageView imageViewCollapsing = rootView.findViewById(id);
      if (imageViewCollapsing == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      ImageView menuIcon = rootView.findViewById(id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView feedbackText = rootView.findViewById(id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.tvFindInStores;
      TextView findInStoresText = rootView.findViewById(id);
      if (findInStoresText == null) {
        break missingId;
      }

      id = R.id.tvNew;
      TextView newText = rootView.findViewById(id);
      if (newText == null) {
        break missingId;
      }

      id = R.id.tvRateUs;
      TextView rateUsText = rootView.findViewById(id);
      if (rateUsText == null) {
        break missingId;
      }

      id = R.id.tvStore;
      TextView storeText = rootView.findViewById(id);
      if (storeText == null) {
        break missingId;
      }

      id = R.id.tvTrend;
      TextView trendText = rootView.findViewById(id);
      if (trendText == null) {
        break missingId;
      }

      id = R.id.tvYours;
      TextView yoursText = rootView.findViewById(id);
      if (yoursText == null) {
        break missingId;
      }

      id = R.id.vBolderTopHeader;
      View bolderTopHeader = rootView.findViewById(id);
      if (bolderTopHeader == null) {
        break missingId;
      }

      id = R.id.vHeader;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.vpFragment;
      ViewPager2 fragmentPager = rootView.findViewById(id);
      if (fragmentPager == null) {
        break missingId;
      }

      return new FragmentHomeBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbarLayout, coordinatorLayout, imageBgTempView, imageViewCollapsing,
          menuIcon, searchIcon, feedbackText, findInStoresText, newText, rateUsText, storeText,
          trendText, yoursText, bolderTopHeader, header, fragmentPager);
    }
    // getResourceName turns the numeric id into its full resource name, so a missing tvNew gives a
    // message ending in "id/tvNew" rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent view is reported as a NullPointerException with that name, so a layout edit that
    // drops or renames one of these ids fails here at bind time instead of at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
