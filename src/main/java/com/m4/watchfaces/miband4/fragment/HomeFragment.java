/*
 * Runs the home screen: a ViewPager2 of tab pages with a row of tab labels, a header image, menu
 * and search entry points, feedback and rating actions, and an exit dialog on back. Every page
 * change, whether swiped or started by tapping a label, reaches selectPage through onPageSelected.
 * selectPage unstyles the label of the previous currentPage, styles the new one and records the
 * position. Menu and search are opened through the NavController, with a toast if navigation
 * fails. Back presses are counted in backPressCount, which the back callback, handleBackPress and
 * the exit dialog listener share; the activity finishes once the count passes 1.
 */
package com.m4.watchfaces.miband4.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.m4.watchfaces.miband4.MainViewModel;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.adapter.PageFragmentAdapter;
import com.m4.watchfaces.miband4.callback.LoadCallback;
import com.m4.watchfaces.miband4.databinding.FragmentHomeBinding;
import com.m4.watchfaces.miband4.keys.DialogButton;
import com.m4.watchfaces.miband4.keys.HomeTab;
import com.m4.watchfaces.miband4.utils.AppStoreLauncher;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;
import com.m4.watchfaces.miband4.utils.IntentLauncher;
import com.m4.watchfaces.miband4.utils.StringUtils;

import java.util.Locale;

public class HomeFragment extends BaseFragment<MainViewModel> {
    FragmentHomeBinding binding;
    private PageFragmentAdapter pagerAdapter;

    /**
     * -1 means no page has been styled yet; selectPage reads this value to find the label it must
     * unstyle.
     */
    private int currentPage = -1;
    /**
     * Holds the tab last styled as selected by selectPage, or the target set by a label tap until
     * the pager reports the change.
     */
    private HomeTab selectedTab;
    /**
     * Counts back presses toward finishing: handleBackPress finishes above 1, a declined exit
     * dialog sets it to -1, and clearState returns it to 0.
     */
    private int backPressCount = 0;

    @Override
    protected void setupViews() {
        // Styles the new-items label through selectPage without moving the pager; selectPage
        // reassigns selectedTab from the code anyway.
        selectedTab = HomeTab.KEY_NEW_VIEW;
        selectPage(selectedTab.getCode());
    }

    @Override
    protected void clearState() {
        // Resetting the count lets a later exit sequence start from 0 again.
        backPressCount = 0;
        pagerAdapter = null;
        selectedTab = null;
    }

    @Override
    protected Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    protected void observeViewModel() {
    }

    private void setupPager() {
        if (binding == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // Setup adapter
        pagerAdapter = new PageFragmentAdapter(HomeFragment.this);
        binding.fragmentPager.setAdapter(pagerAdapter);

        // Swipes, and the setCurrentItem calls in the select…Tab methods, both arrive here; a
        // negative position is ignored before selectPage runs.
        binding.fragmentPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position < 0) {
                    return;
                }

                selectPage(position);
            }
        });
    }

    private void bindViews() {
        if (binding == null) return;

        setupPager();

        // The format receives the store tab's label, so the search prompt names that tab.
        String findInStoresText = String.format(
                Locale.getDefault(),
                getString(R.string.str_search_in_the_stores_format),
                getString(R.string.str_store_tab_home));

        binding.findInStoresText.setText(findInStoresText);

        updateHeaderMargin();

        // Load the header background
        com.bumptech.glide.Glide.with(binding.imageViewCollapsing.getContext())
                .load(R.drawable.bg_header_v2)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(binding.imageViewCollapsing);

        setupNavigation();
    }

    private void setupNavigation() {
        if (binding == null) return;

        binding.menuIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                navigateToMenu();
            }
        });

        binding.findInStoresText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                navigateToSearch();
            }
        });

        binding.searchIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                navigateToSearch();
            }
        });

        // Label taps only move the pager; restyling happens afterwards when the pager reports the
        // page in onPageSelected.
        binding.newText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selectNewTab();
            }
        });

        binding.trendText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selectTrendTab();
            }
        });

        binding.yoursText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selectYoursTab();
            }
        });

        binding.storeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selectStoreTab();
            }
        });

        binding.feedbackText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendFeedbackEmail();
            }
        });

        binding.rateUsText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showRateDialog();
            }
        });
    }

    private void updateHeaderMargin() {
        if (getActivity() == null) {
            return;
        }

        if (binding == null) {
            return;
        }

        // The cast assumes the host activity is a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        int statusBarHeight = activity.getStatusBarHeight();

        // Push the menu icon below the status bar
        if (binding.menuIcon.getLayoutParams() != null) {
            // The cast assumes menuIcon sits in a ConstraintLayout. getDimension returns pixels as
            // a float and the cast truncates it before adding, so a 72 px status bar and 27.5 px
            // for dimen_10dp give a 99 px top margin.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                    binding.menuIcon.getLayoutParams();

            params.topMargin = statusBarHeight +
                    (int) binding.menuIcon.getResources().getDimension(R.dimen.dimen_10dp);
            binding.menuIcon.setLayoutParams(params);
        }
    }

    private void showRateDialog() {
        if (getActivity() == null) {
            return;
        }

        MainActivity activity = (MainActivity) getActivity();
        // Only the negative dialog button acts, opening this app's store page; a null button and
        // any error are ignored.
        activity.showRateDialog(new LoadCallback<DialogButton>() {
            @Override
            public void onSuccess(DialogButton data) {
                if (data == null) {
                    return;
                }

                if (data == DialogButton.KEY_NEGATIVE_BUTTON && getActivity() != null) {
                    AppStoreLauncher.getInstance().openOwnAppStore(getActivity());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    void navigateToMenu() {
        try {
            // navigate throws IllegalArgumentException or IllegalStateException when the action or
            // NavController is unavailable; the user gets a toast asking to reopen the app.
            NavHostFragment.findNavController(HomeFragment.this)
                    .navigate(R.id.action_homeFragment_to_menuFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showToast(getString(R.string.str_please_open_app_again));
            }
        }
    }

    void selectNewTab() {
        if (binding == null) return;

        selectedTab = HomeTab.KEY_NEW_VIEW;
        // Moving the pager to the tab's code fires onPageSelected, which restyles the labels and
        // reassigns selectedTab from the position.
        binding.fragmentPager.setCurrentItem(selectedTab.getCode());
    }

    void navigateToSearch() {
        try {
            NavHostFragment.findNavController(HomeFragment.this)
                    .navigate(R.id.action_homeFragment_to_searchFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showToast(getString(R.string.str_please_open_app_again));
            }
        }

    }

    void selectStoreTab() {
        if (binding == null) return;

        selectedTab = HomeTab.KEY_STORE_VIEW;
        binding.fragmentPager.setCurrentItem(selectedTab.getCode());
    }

    void selectTrendTab() {
        if (binding == null) return;

        selectedTab = HomeTab.KEY_TREND_VIEW;
        binding.fragmentPager.setCurrentItem(selectedTab.getCode());
    }

    void selectYoursTab() {
        if (binding == null) return;

        selectedTab = HomeTab.KEY_YOURS_VIEW;
        binding.fragmentPager.setCurrentItem(selectedTab.getCode());
    }

    private void sendFeedbackEmail() {
        if (getActivity() == null) {
            return;
        }

        MainActivity activity = (MainActivity) getActivity();
        activity.showFeedbackDialog(new LoadCallback<DialogButton>() {
            @Override
            public void onSuccess(DialogButton data) {
                if (data == null) {
                    return;
                }

                if (data == DialogButton.KEY_NEGATIVE_BUTTON && getActivity() != null) {
                    // Only the negative button sends mail: the address comes from the Remote
                    // Config key "email_v1", the subject fills its format with the app name and
                    // the feedback label, and a generated signature is passed along to
                    // IntentLauncher.
                    String toEmail = com.google.firebase
                            .remoteconfig.FirebaseRemoteConfig.getInstance().getString("email_v1");
                    String subject = String.format(getString(R.string.str_email_subject_format),
                            getString(R.string.app_mapp), getString(R.string.str_feedback));
                    String signature = StringUtils.getInstance().generateSignature(getContext(), "");

                    IntentLauncher.getInstance().
                            sendEmail(getActivity(), "", toEmail, subject, signature);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Every label gets white text either way, so the selected state shows only as the bottom-line
     * background; false leaves background null, which removes it.
     */
    private void styleTab(HomeTab tab, boolean selected) {
        try {
            if (getContext() == null) {
                return;
            }

            if (tab == null) {
                return;
            }

            int whiteColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_white_lol);
            android.graphics.drawable.Drawable background = null;
            if (selected) {
                background = androidx.core.content.ContextCompat.getDrawable(getContext(),
                        R.drawable.shape_line_bottom);
            }

            switch (tab) {
                case KEY_NEW_VIEW:
                    // binding is checked in each case because it is null between onDestroyView and
                    // the next onCreateView.
                    if (binding == null) return;
                    binding.newText.setTextColor(whiteColor);
                    binding.newText.setBackground(background);
                    break;

                case KEY_STORE_VIEW:
                    if (binding == null) return;
                    binding.storeText.setTextColor(whiteColor);
                    binding.storeText.setBackground(background);
                    break;

                case KEY_TREND_VIEW:
                    if (binding == null) return;
                    binding.trendText.setTextColor(whiteColor);
                    binding.trendText.setBackground(background);
                    break;

                case KEY_YOURS_VIEW:
                    if (binding == null) return;
                    binding.yoursText.setTextColor(whiteColor);
                    binding.yoursText.setBackground(background);
                    break;

                default:
                    // A HomeTab constant without a case throws here; the catch handles only
                    // Resources.NotFoundException, so this exception propagates.
                    throw new IllegalStateException("Unexpected value: " + tab);
            }
        } catch (Resources.NotFoundException e) {
            //ignore
        }
    }

    /**
     * Going from page 0 to page 2, the label for fromCode(0) loses its underline, the label for
     * fromCode(2) gains it, and currentPage becomes 2. On the very first call the unstyle step
     * receives fromCode(-1).
     */
    private void selectPage(int position) {
        if (position < 0) {
            return;
        }

        selectedTab = HomeTab.fromCode(currentPage);
        styleTab(selectedTab, false);

        selectedTab = HomeTab.fromCode(position);
        styleTab(selectedTab, true);

        currentPage = position;
    }

    private void showExitDialog() {
        // The class-name tag lets an exit dialog already added under it be found and removed in
        // the same transaction, so a second one does not pile up.
        String dialogTag = DialogExitFragment.class.getSimpleName();

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        Fragment prev = getChildFragmentManager().findFragmentByTag(dialogTag);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        // Recording the transaction on the back stack means popping it removes the dialog again.
        fragmentTransaction.addToBackStack(null);

        DialogExitFragment dialog = new DialogExitFragment();
        dialog.setListener(new DialogExitFragment.ExitListener() {
            @Override
            public void onChoice(boolean yes) {
                if(getActivity() == null || getActivity().isFinishing()) return;

                // The press that opened the dialog left the count at 1. Choosing yes or
                // dismissing raises it to 2 and finishes. Declining sets it to -1 and closes the
                // dialog if it is showing.
                if(yes) {
                    handleBackPress();
                } else {
                    backPressCount = -1;

                    if(dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onDismissed() {
                handleBackPress();
            }

            @Override
            public void onRateRequested() {
                if(getActivity() == null) return;

                AppStoreLauncher.getInstance().openOwnAppStore(getActivity());
            }
        });
        // Showing with the transaction adds the dialog under the tag and commits the removal and
        // the add together.
        dialog.show(fragmentTransaction, dialogTag);
    }

    private void handleBackPress() {
        // Finishes the activity from the second counted back press on
        backPressCount++;
        if (backPressCount > 1 && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The callback is enabled at creation and bound to this fragment as lifecycle owner, so it
        // receives back presses only while the fragment is at least started and is removed when
        // the fragment is destroyed. Each press is counted first and the exit dialog shown after,
        // so the first press only opens the dialog.
        androidx.activity.OnBackPressedCallback backPressCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
                showExitDialog();
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is set before bindViews because every helper it calls returns early on a null
        // binding.
        binding = com.m4.watchfaces.miband4.databinding.FragmentHomeBinding.inflate(inflater, container, false);
        bindViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Handlers that can run after this point check binding for null and skip their work.
        binding = null;
        super.onDestroyView();
    }
}
